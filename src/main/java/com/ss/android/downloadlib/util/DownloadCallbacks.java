/*
 * Keeps permission callbacks in a synchronized map keyed by a timestamp string, then passes that
 * key and the permissions to TTDelegateActivity. Later, notifySuccess or dispatchResult removes
 * the callback by the same key and runs it, so each stored callback fires at most once. canHandle
 * asks the DialogManager instance whether a permission id is already handled.
 */
package com.ss.android.downloadlib.util;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.downloadlib.controller.DialogManager;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadCallbacks {
    private static Map<String, Callback> callbacks =
            Collections.synchronizedMap(new HashMap<String, Callback>());

    public interface Callback {
        void onSuccess();

        void onResult(String result);
    }

    public static void register(String[] permissions, Callback callback) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        // The key is the current time in milliseconds as a string. It is stored before the request
        // starts, so the callback is already there when a result comes back.
        final String key = String.valueOf(System.currentTimeMillis());
        // A null callback is not stored, but the permission request still goes out and nothing is
        // notified.
        store(key, callback);
        TTDelegateActivity.requestPermissions(key, permissions);
    }

    public static void notifySuccess(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // take removes the entry, so a second call with the same key finds null and does nothing.
        Callback callback = take(key);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void dispatchResult(String key, String result) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Callback callback = take(key);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private static void store(String key, Callback callback) {
        if (TextUtils.isEmpty(key) || callback == null) {
            return;
        }
        callbacks.put(key, callback);
    }

    // Removes and returns the callback registered under the key.
    private static Callback take(String key) {
        return TextUtils.isEmpty(key) ? null : callbacks.remove(key);
    }

    public static boolean canHandle(String permissionId) {
        Context context = DialogManager.getContext();
        return DialogManager.getInstance().isHandled(context, permissionId);
    }
}
