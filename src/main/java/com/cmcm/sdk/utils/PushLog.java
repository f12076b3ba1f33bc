package com.cmcm.sdk.utils;

import android.util.Log;

/**
 * Log output of the push SDK, all under one tag.
 */
public class PushLog {
    private static final String TAG = "cmpush";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
