/*
 * Lazily created, process-wide singleton that uses double-checked locking on a volatile field. It
 * keeps one DeviceParams, whose context is replaced on every getDeviceParams call, together with
 * the pushid and msgid history lists that PushMessage uses for de-duplication. It also holds a set
 * of strings that is handed out as a live reference.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 推送状态单例，缓存设备参数和已收到的pushid/msgid
 */

public class PushStateHolder {

    private Set<String> seenSet = new HashSet<>();
    private ArrayList<String> pushIdHistory;
    private ArrayList<String> msgIdHistory;
    private static volatile PushStateHolder instance;
    private DeviceParams deviceParams;

    private PushStateHolder() {
    }

    /**
     * Only the first call creates the object. Later calls keep the same instance, with its
     * channel, extras and token, and only swap in the new context.
     */
    public DeviceParams getDeviceParams(Context context) {
        if (deviceParams == null) {
            deviceParams = new DeviceParams(context);
        } else {
            deviceParams.setContext(context);
        }
        return deviceParams;
    }


    public static PushStateHolder getInstance() {
        if (null == instance) {
            synchronized (PushStateHolder.class) {
                if (null == instance) {
                    instance = new PushStateHolder();
                }
            }
        }
        return instance;
    }


    public Set<String> getSeenSet() {
        return seenSet;
    }


    /**
     * Returns the same mutable list each time. PushMessage adds to and removes from it directly,
     * capped at 20 ids.
     */
    public ArrayList<String> getPushIdHistory() {
        if (null == pushIdHistory) {
            pushIdHistory = new ArrayList<>();
        }
        return pushIdHistory;
    }

    public ArrayList<String> getMsgIdHistory() {
        if (null == msgIdHistory) {
            msgIdHistory = new ArrayList<>();
        }
        return msgIdHistory;
    }
}
