/*
 * Gates debug and warn output by comparing a static level against android.util.Log priority
 * constants.
 */
package com.ss.android.downloadlib.util;

import android.util.Log;

public class DownloadLogger {
    /**
     * Log.VERBOSE is 2, so by default both debug and warn messages pass the check.
     */
    static int logLevel = 2;

    /**
     * 日志等级为debug才会打印
     */
    public static boolean isLoggable() {
        return logLevel <= Log.DEBUG;
    }

    public static void debug(String msg) {
        debugWithTag("Logger", msg);
    }

    /**
     * 日志等级为debug才会打印
     */
    public static void debugWithTag(String tag, String msg) {
        if (msg != null && logLevel <= android.util.Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * 日志等级为warn及以上才会打印
     */
    public static void warn(String tag, String msg, Throwable throwable) {
        // A warning prints when either the message or the throwable is present.
        if ((msg != null || throwable != null)
                && logLevel <= android.util.Log.WARN) {
            Log.w(tag, msg, throwable);
        }
    }
}
