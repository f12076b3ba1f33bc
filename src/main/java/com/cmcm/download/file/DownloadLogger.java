/*
 * Wraps android.util.Log at five levels, passing the tag unchanged and prefixing only the message;
 * logException just prints the stack trace.
 */
package com.cmcm.download.file;

import android.util.Log;

public class DownloadLogger {

    private static final String TAG_PREFIX = "DLogger";
    private static final boolean LOG_ENABLED = true;

    public static void logVerbose(String tag, String msg) {
        // The prefix is added by buildTag: "x" logs as "DLogger_x", and null
        // logs as "".
        Log.v(tag, buildTag(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, buildTag(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, buildTag(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, buildTag(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, buildTag(msg));
    }

    public static void logException(Throwable e) {
        // A null Throwable is ignored; otherwise the trace goes to standard error rather than
        // through Log.
        if (e != null) {
            e.printStackTrace();
        }
    }

    private static String buildTag(String msg) {
        if (msg == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(TAG_PREFIX).append("_").append(msg);

        return builder.toString();
    }

    public static boolean isLogEnabled() {
        // Reports the LOG_ENABLED constant, which is true.
        return LOG_ENABLED;
    }
}
