/*
 * Wraps Android logging behind a static switch and a minimum level; each method logs only when
 * enabled is true and its level is at least level, except logThrowable, which checks only the
 * switch. With these defaults nothing is logged, and even when enabled the WARN threshold drops
 * debug and info.
 */
package com.ishumei.util;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;
    private static int level = Log.WARN;

    /**
     * Replaces any String[] argument in the caller's own array with bracketed text, formats, then
     * prefixes the thread id: on thread 12, "%s" with {"a","b"} gives "[12] [a, b]".
     */
    private static String formatMessage(String logFormat, Object... logParams) {
        for (int i = 0; i < logParams.length; i++) {
            if (logParams[i] instanceof String[]) {
                logParams[i] = arrayToString((String[])logParams[i]);
            }
        }

        String content = String.format(logFormat, logParams);

        long tid = Thread.currentThread().getId();
        return new StringBuilder().append("[").append(tid).append("] ").append(content).toString();
    }

    private static String arrayToString(String[] array) {
        if (array.length == 0) return "[]";

        StringBuilder builder = new StringBuilder("[");
        // The last element is appended after the loop so no trailing separator is written.
        int last = array.length - 1;
        for (int i = 0; i < last; i ++) {
            builder.append(array[i]).append(", ");
        }

        return builder.append(array[last]).append("]").toString();
    }

    public static void debug(String tag, String msg) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void errorFormatted(String tag, String logFormat, Object... logParams) {

        if (enabled && level <= Log.ERROR) {
            Log.e(tag, formatMessage(logFormat, logParams));
        }
    }

    public static void logThrowable(Throwable t) {
        if (enabled) t.printStackTrace();
    }

    public static void warn(String tag, String msg) {
        if (enabled && level <= Log.WARN) Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled && level <= Log.INFO) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled && level <= Log.ERROR) Log.e(tag, msg);
    }

}
