/*
 * Thin wrappers over android.util.Log that write only while the static debugEnabled flag is true;
 * DeviceInfo.enableDebugLog is what sets it.
 */
package com.drarivik.cloudconfig.util;

import android.util.Log;

public class DebugLog {
    /**
     * Off by default, so all four methods stay silent until something sets it.
     */
    public static boolean debugEnabled = false;

    public static void logError(String tag, String content) {
        if (debugEnabled) {
            Log.e(tag, content);
        }
    }

    public static void logDebug(String tag, String content) {
        if (debugEnabled) {
            Log.d(tag, content);
        }
    }

    public static void logVerbose(String tag, String content) {
        if (debugEnabled) {
            Log.v(tag, content);
        }
    }

    public static void logWarn(String tag, String content) {
        if (debugEnabled) {
            Log.w(tag, content);
        }
    }
}
