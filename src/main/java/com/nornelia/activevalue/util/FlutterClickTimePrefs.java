/*
 * Reads and writes a single long click time under the key "flutter.lastClickTime" in the private
 * "FlutterSharedPreferences" file. A fresh SharedPreferences handle is fetched on every call, and
 * nothing is cached here.
 */
package com.nornelia.activevalue.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FlutterClickTimePrefs {

    private static final String TAG = "FlutterPreferencesUtils";

    private static final String PREFS_NAME = "FlutterSharedPreferences";
    private static final String LAST_CLICK_KEY = "flutter.lastClickTime";

    public static long getLastClickTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time has been stored yet.
        long last = prefs.getLong(LAST_CLICK_KEY, 0);
        return last;
    }

    public static void setLastClickTime(Context context, long clickTime) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_CLICK_KEY, clickTime);
        // commit() writes synchronously and returns whether it succeeded. The result is only
        // logged, so a failed write is not reported to the caller.
        boolean result = editor.commit();
        LogUtils2.logDebug(TAG, "setFlutterWatchVideoLastClickTime result=" + result + " clickTime=" + clickTime);
    }
}
