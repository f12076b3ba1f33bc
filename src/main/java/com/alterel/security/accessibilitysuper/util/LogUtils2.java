/*
 * Wraps android.util.Log at four levels, each writing only while the shared static flag
 * debugEnabled is true; the flag starts true and any caller can switch it off.
 */
package com.alterel.security.accessibilitysuper.util;

import android.util.Log;

public class LogUtils2 {
    public static boolean debugEnabled = true;

    public static void logVerbose(String tag, String text) {
        if(debugEnabled) {
            Log.v(tag, text);
        }
    }

    public static void logDebug(String tag, String text) {
        if(debugEnabled) {
            Log.d(tag, text);
        }
    }

    public static void logInfo(String tag, String text) {
        if (debugEnabled) {
            Log.i(tag, text);
        }
    }

    public static void logError(String tag, String text) {
        if (debugEnabled) {
            Log.e(tag, text);
        }
    }
}
