/*
 * Wraps android.util.Log with a single threshold, logLevel: a call writes only when logLevel is at
 * or below that call's own level constant, and otherwise returns 0 without formatting anything.
 * Every tag gets the fixed prefix, and the plain variants turn a null message into an empty
 * string. Because startupTimingEnabled is false when the class initialises, logLevel starts at
 * LEVEL_NONE and nothing is written until setLogLevel lowers it. logStartupElapsed stands apart:
 * it ignores logLevel and reports the time between its successive calls.
 */
package com.telbenex.keyboard.commonutils;

import android.util.Log;

/*
 * Level-filtered logging; also tracks down startup time costs.
 */
public class KeyboardLogger {
    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int LEVEL_DEBUG = 3;

    /**
     * Priority constant for the println method; use Log.v.
     */
    public static final int LEVEL_VERBOSE = 2;

    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int LEVEL_INFO = 4;

    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int LEVEL_WARN = 5;

    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int LEVEL_ERROR = 6;

    /**
     * Priority constant for the println method.
     */
    public static final int LEVEL_ASSERT = 7;
    
    
    /**
     * Threshold values for setLogLevel: 0 lets every method through, while 65535 sits above
     * LEVEL_ERROR, so every call is filtered.
     */
    public static final int LEVEL_ALL = 0;
    
    public static final int LEVEL_NONE = 65535;
    
    private static final String TAG_PREFIX = "CMKeyboard: ";

    public static boolean startupTimingEnabled = false;

    private static int logLevel;
    static {
        // Read once at class load; setting startupTimingEnabled afterwards does not change the
        // level.
        logLevel = startupTimingEnabled ? LEVEL_DEBUG:LEVEL_NONE;
    }
    
    
    /*
     * Set log level
     */
    public static void setLogLevel(final int lvl) {
        // For example, setLogLevel(LEVEL_WARN) keeps warn and error calls, while debug, verbose
        // and info calls return 0.
        logLevel = lvl;
    }
    
    public static int debug(final String tag, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_DEBUG ? Log.d(TAG_PREFIX + tag, msg2) : 0;
    }

    public static int debug(final String tag, final String msg, final Throwable tr) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_DEBUG ? Log.d(TAG_PREFIX + tag, msg2, tr) : 0;
    }
    
    /**
     * The format variants run String.format only after the level check passes, and they pass msg
     * through unchanged rather than replacing a null with an empty string.
     */
    public static int debugFormat(final String tag, final String msg,
            final Object... args) {
        return logLevel <= LEVEL_DEBUG ? Log.d(TAG_PREFIX + tag,
                String.format(msg, args)) : 0;
    }
    
    public static int error(final String tag, final Exception tr, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_ERROR ? Log.e(TAG_PREFIX + tag, msg2, tr) : 0;
    }

    public static int error(final String tag, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_ERROR ? Log.e(TAG_PREFIX + tag, msg2) : 0;
    }
    
    public static int errorFormat(final String tag, final String msg,
            final Object... args) {
        return logLevel <= LEVEL_ERROR ? Log.e(TAG_PREFIX + tag,
                String.format(msg, args)) : 0;
    }
    
    public static int error(final String tag, final String msg, final Throwable tr) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_ERROR ? Log.e(TAG_PREFIX + tag, msg2, tr) : 0;
    }

    public static int info(final String tag, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_INFO ? Log.i(TAG_PREFIX + tag, msg2) : 0;
    }
    
    public static int infoFormat(final String tag, final String msg,
            final Object... args) {
        return logLevel <= LEVEL_INFO ? Log.i(TAG_PREFIX + tag,
                String.format(msg, args)) : 0;
    }

    public static int warn(final String tag, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_WARN ? Log.w(TAG_PREFIX + tag, msg2) : 0;
    }
    
    public static int warnFormat(final String tag, final String msg,
            final Object... args) {
        return logLevel <= LEVEL_WARN ? Log.w(TAG_PREFIX + tag,
                String.format(msg, args)) : 0;
    }
    
    public static int warn(final String tag, final String msg, final Throwable tr) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_WARN ? Log.w(TAG_PREFIX + tag, msg2, tr) : 0;
    }

    public static int verbose(final String tag, final String msg) {
        final String msg2 = msg == null ? "" : msg;
        return logLevel <= LEVEL_VERBOSE ? Log.v(TAG_PREFIX + tag, msg2) : 0;
    }


    /**
     * Time of the previous logStartupElapsed call, or -1 before the first one.
     */
    private static long lastStartupTime = -1L;

    public static void logStartupElapsed() {
        if (startupTimingEnabled) {
            long currentTime = System.currentTimeMillis();
            // The first call measures from itself, so it reports an elapsed time of 0.
            if (lastStartupTime == -1L) {
                lastStartupTime = currentTime;
            }
            try {
                // frame 3 is the caller of this method
                StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
                String[] traces = traceElement.getClassName().split("\\.");
                String methodName = traceElement.getMethodName();
                int line = traceElement.getLineNumber();
                // Logs the caller's simple class name, method and line at error priority under its
                // own tag, with neither TAG_PREFIX nor the logLevel check applied.
                Log.e("StartUp", traces[traces.length -1] + "::"  + methodName + ", line:"
                        + line + ", elapsed:" + (currentTime - lastStartupTime));
            } catch (Exception e){
            }
            // Updated even when the stack lookup fails, so the next interval always starts from
            // this call.
            lastStartupTime = currentTime;
        }
    }

}
