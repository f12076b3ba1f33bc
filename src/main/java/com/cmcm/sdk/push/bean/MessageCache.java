/*
 * Process-wide holder for push state: a lazily created singleton keeps a set of seen strings, two
 * id lists and one RequestParams. Each getter hands out the shared object itself, so changes a
 * caller makes to it are seen by every other caller.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageCache {

    private static volatile MessageCache instance;
    private Set<String> seen = new HashSet<>();
    private ArrayList<String> pushIds;
    private ArrayList<String> msgIds;
    private RequestParams params;

    private MessageCache() {
    }

    /**
     * Built from the first context passed in; later calls return that same object and ignore their
     * context argument.
     */
    public RequestParams getParams(Context context) {
        if (params == null) {
            params = new RequestParams(context);
        }
        return params;
    }

    /**
     * Double-checked locking on the volatile field means at most one instance is created, even
     * when threads race on the first call.
     */
    public static MessageCache getInstance() {
        if (instance == null) {
            synchronized (MessageCache.class) {
                if (instance == null) {
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    public Set<String> getSeen() {
        return seen;
    }

    public ArrayList<String> getPushIds() {
        if (pushIds == null) {
            pushIds = new ArrayList<>();
        }
        return pushIds;
    }

    public ArrayList<String> getMsgIds() {
        if (msgIds == null) {
            msgIds = new ArrayList<>();
        }
        return msgIds;
    }
}
