/*
 * Wraps android.util.Log so that every message is dropped unless the static debugEnabled flag is
 * true. The plain methods log under the fixed "ADSDK" tag, and the WithTag variants use a tag the
 * caller supplies.
 */
package com.us.utils;

import android.util.Log;

public final class AdLogger {

    /**
     * False at start, so nothing is logged until some caller sets it to true.
     */
    public static boolean debugEnabled = false;

    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i("ADSDK", message);
        }
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("ADSDK", message);
        }
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("ADSDK", message);
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void logDebugWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logErrorWithTag(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }
}
