package com.cmcm.onews.sdk;

import android.util.Log;

/**
 * The news SDK's log. The flags say whether to log at all (ONewsSdk.setLogEnabled); level is the
 * least level written.
 */
public class SdkLogger {
    private static final String TAG = "ONewsSdk";

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean ENABLED = false;
    private static int level = 0;

    public static void setEnabled(boolean enable) {
        DEBUG = enable;
        debug = enable;
        enabled = enable;
        ENABLED = enable;
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static void log(String msg) { log(msg, Log.DEBUG); }

    public static void log(String msg, int pri) {
        if (enabled && pri >= level) {
            Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, pri)), TAG, String.valueOf(msg));
        }
    }

    public static void logWithLevel(String msg, int pri) { log(msg, pri); }
    public static void debug(String msg) { log(msg, Log.DEBUG); }
    public static void info(String msg) { log(msg, Log.INFO); }
    public static void warn(String msg) { log(msg, Log.WARN); }
    public static void w(String msg) { log(msg, Log.WARN); }
    public static void error(String msg) { log(msg, Log.ERROR); }
    public static void logDebug(String msg) { log(msg, Log.DEBUG); }
    public static void logInfo(String msg) { log(msg, Log.INFO); }
    public static void logWarn(String msg) { log(msg, Log.WARN); }
    public static void logMessage(String msg) { log(msg, Log.DEBUG); }
    public static void logProvider(String msg) { log("[provider] " + msg, Log.DEBUG); }
    public static void logService(String msg) { log("[service] " + msg, Log.DEBUG); }

    public static void logError(String msg) { log(msg, Log.ERROR); }

    public static void logError(StackTraceElement[] trace) { logStackTrace(trace); }
    public static void errorStackTrace(StackTraceElement[] trace) { logStackTrace(trace); }
    public static void printStackTrace(StackTraceElement[] trace) { logStackTrace(trace); }

    public static void logStackTrace(StackTraceElement[] trace) {
        if (enabled && trace != null) {
            for (StackTraceElement e : trace) {
                Log.e(TAG, "    at " + e);
            }
        }
    }

    /**
     * Splits url's query at sep and puts each part on its own line, indented by indent tabs, for
     * the load tasks' dumps; prefix (when not null) goes first.
     */
    public static String joinUrl(String prefix, String url, String sep, int indent) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (url == null) {
            return sb.toString();
        }
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            pad.append('\t');
        }
        String[] parts = url.split(java.util.regex.Pattern.quote(sep));
        for (int i = 0; i < parts.length; i++) {
            sb.append(pad).append(i == 0 ? "" : sep).append(parts[i]).append('\n');
        }
        return sb.toString();
    }
}
