/*
 * Wraps android.util.Log with five levels and a default tag, and prints nothing unless the public
 * static flag enabled is true. Every public logging method funnels into one of printVerbose
 * through printError, which checks enabled and hands off to emit. emit writes the message in
 * slices of at most maxChunkLength characters, then writes the Throwable's stack trace as one more
 * entry at the same level. In the Formatted and Localized variants, format failures are caught and
 * passed to error instead of being thrown.
 */
package com.umeng.logging;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;
import java.util.Locale;

public class LogUtil {

    /**
     * These five constants only serve as emit's switch keys; a level outside 1 to 5 would match no
     * case and log nothing.
     */
    private static final int levelVerbose = 1;
    private static final int levelDebug = 2;
    private static final int levelInfo = 3;
    private static final int levelWarn = 4;
    private static final int levelError = 5;

    private LogUtil() {

    }

    /**
     * The printX methods check this switch before emitting. It starts false, so nothing reaches
     * logcat until a caller sets it.
     */
    public static boolean enabled = false;

    /**
     * Tag used by the convenience methods. The printX methods take their own tag, so callers can
     * bypass this one.
     */
    private static String tag = "ULog";

    /**
     * With emit's cap of 100 slices, at most 100 × 2000 = 200,000 characters of a message are
     * written.
     */
    private static int maxChunkLength = 2000;

    public static void infoLocalized(Locale locale, String messageFormat, Object... messageArgs) {
        try {
            // The locale controls number and date formatting, so %.2f of 1.5 gives "1,50" under
            // Locale.GERMANY. Formatting runs even when enabled is false, because the flag is only
            // checked inside printInfo. A malformed pattern lands in the catch.
            String message = new Formatter(locale).format(messageFormat, messageArgs).toString();
            printInfo(tag, message, null);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public static void debugLocalized(Locale locale, String messageFormat,
                                      Object... messageArgs) {
        try {
            String message = new Formatter(locale)
                    .format(messageFormat, messageArgs).toString();
            printDebug(tag, message, null);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public static void errorLocalized(Locale locale, String messageFormat,
                                      Object... messageArgs) {
        try {
            String message = new Formatter(locale).format(messageFormat, messageArgs).toString();
            printError(tag, message, null);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public static void verboseLocalized(Locale locale, String messageFormat,
                                        Object... messageArgs) {
        try {
            String message = new Formatter(locale)
                    .format(messageFormat, messageArgs).toString();
            printVerbose(tag, message, null);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public static void warnLocalized(Locale locale, String messageFormat,
                                     Object... messageArgs) {
        try {
            String message = new Formatter(locale)
                    .format(messageFormat, messageArgs).toString();
            printWarn(tag, message, null);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    public static void infoFormatted(String messageFormat, Object... messageArgs) {
        try {
            // Without a % in messageFormat, messageFormat becomes the tag and the first argument
            // becomes the message. For example, infoFormatted("Net", "ok") logs "ok" under tag
            // "Net".
            if (messageFormat.contains("%")) {
                String message = new Formatter().format(messageFormat, messageArgs)
                        .toString();
                printInfo(tag, message, null);
            } else {
                // Called with no arguments, messageArgs is an empty array rather than null, so [0]
                // throws. A non-String first argument throws ClassCastException. The catch below
                // logs either failure through error.
                printInfo(messageFormat, messageArgs != null ? (String) messageArgs[0] : "", null);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    /**
     * Same branching as infoFormatted at debug level, including the tag swap when no % is present.
     */
    public static void debugFormatted(String messageFormat, Object... messageArgs) {
        try {
            if (messageFormat.contains("%")) {
                String message = new Formatter().format(messageFormat, messageArgs)
                        .toString();
                printDebug(tag, message, null);
            } else {
                printDebug(messageFormat, messageArgs != null ? (String) messageArgs[0] : "", null);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    /**
     * Same branching as infoFormatted at error level. A failure here is reported through error as
     * well.
     */
    public static void errorFormatted(String messageFormat, Object... messageArgs) {
        try {
            if (messageFormat.contains("%")) {
                String message = new Formatter().format(messageFormat, messageArgs)
                        .toString();
                printError(tag, message, null);
            } else {
                printError(messageFormat, messageArgs != null ? (String) messageArgs[0] : "", null);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    /**
     * Same branching as infoFormatted at verbose level.
     */
    public static void verboseFormatted(String messageFormat, Object... messageArgs) {
        try {
            if (messageFormat.contains("%")) {
                String message = new Formatter().format(messageFormat, messageArgs)
                        .toString();
                printVerbose(tag, message, null);
            } else {
                printVerbose(messageFormat, messageArgs != null ? (String) messageArgs[0] : "", null);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    /**
     * Same branching as infoFormatted at warn level.
     */
    public static void warnFormatted(String messageFormat, Object... messageArgs) {

        try {
            if (messageFormat.contains("%")) {
                String message = new Formatter().format(messageFormat, messageArgs)
                        .toString();
                printWarn(tag, message, null);
            } else {
                printWarn(messageFormat, messageArgs != null ? (String) messageArgs[0] : "", null);
            }
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    /**
     * With a null message, emit skips the text part and writes only the stack trace.
     */
    public static void info(Throwable t) {
        printInfo(tag, null, t);
    }

    public static void verbose(Throwable t) {
        printVerbose(tag, null, t);
    }

    public static void warn(Throwable t) {
        printWarn(tag, null, t);
    }

    public static void debug(Throwable t) {
        printDebug(tag, null, t);
    }

    public static void error(Throwable t) {
        printError(tag, null, t);
    }

    /**
     * The message slices are written first, then the stack trace as a separate entry.
     */
    public static void info(String message, Throwable t) {
        printInfo(tag, message, t);
    }

    public static void verbose(String message, Throwable t) {
        printVerbose(tag, message, t);
    }

    public static void warn(String message, Throwable t) {
        printWarn(tag, message, t);
    }

    public static void debug(String message, Throwable t) {
        printDebug(tag, message, t);
    }

    public static void error(String message, Throwable t) {
        printError(tag, message, t);
    }

    /**
     * No Throwable, so emit writes only the message slices.
     */
    public static void verbose(String message) {
        printVerbose(tag, message, null);
    }

    public static void debug(String message) {
        printDebug(tag, message, null);
    }

    public static void info(String message) {
        printInfo(tag, message, null);
    }

    public static void warn(String message) {
        printWarn(tag, message, null);
    }

    public static void error(String message) {
        printError(tag, message, null);
    }

    /**
     * Verbose
     */
    public static void printVerbose(String tag, String message, Throwable t) {
        // This check sits in each printX method, so calling them directly with a custom tag still
        // respects the global switch.
        if (enabled) {
            emit(levelVerbose, tag, message, t);
        }
    }

    /**
     * Debug
     */
    public static void printDebug(String tag, String message, Throwable t) {
        if (enabled) {
            emit(levelDebug, tag, message, t);
        }
    }

    /**
     * Info
     */
    public static void printInfo(String tag, String message, Throwable t) {
        if (enabled) {
            emit(levelInfo, tag, message, t);
        }
    }

    /**
     * Warn
     */
    public static void printWarn(String tag, String message, Throwable t) {
        if (enabled) {
            emit(levelWarn, tag, message, t);
        }
    }

    /**
     * Error
     */
    public static void printError(String tag, String message, Throwable t) {
        if (enabled) {
            emit(levelError, tag, message, t);
        }
    }

    // Splits long messages into chunks of maxChunkLength, at most 100 chunks.
    private static void emit(final int printLevel, final String tag, final String message, final Throwable throwable) {

        // A null or empty message skips the slicing entirely, but a Throwable is still printed
        // below.
        if (!TextUtils.isEmpty(message)) {
            int length = message.length();
            int max = maxChunkLength;
            int min = 0;
            // Take a 4500-character message. Pass 0 writes [0,2000), pass 1 writes [2000,4000),
            // and pass 2 reaches the else branch and writes [4000,4500). A message of exactly 2000
            // characters goes straight to the else branch and is written whole.
            for (int i = 0; i < 100; i++) {
                if (length > max) {
                    switch (printLevel) {
                        case levelVerbose:
                            Log.v(tag, message.substring(min, max));
                            break;
                        case levelDebug:
                            Log.d(tag, message.substring(min, max));
                            break;
                        case levelInfo:
                            Log.i(tag, message.substring(min, max));
                            break;
                        case levelWarn:
                            Log.w(tag, message.substring(min, max));
                            break;
                        case levelError:
                            Log.e(tag, message.substring(min, max));
                            break;
                    }
                    // Advance the window: the next slice starts where this one ended.
                    min = max;
                    max += maxChunkLength;
                } else {
                    switch (printLevel) {
                        case levelVerbose:
                            Log.v(tag, message.substring(min, length));
                            break;
                        case levelDebug:
                            Log.d(tag, message.substring(min, length));
                            break;
                        case levelInfo:
                            Log.i(tag, message.substring(min, length));
                            break;
                        case levelWarn:
                            Log.w(tag, message.substring(min, length));
                            break;
                        case levelError:
                            Log.e(tag, message.substring(min, length));
                            break;
                    }
                    // This break sits outside the switch, so it leaves the for loop once the final
                    // slice has been written.
                    break;
                }
            }
        }
        // The stack trace is written in one piece, without the chunking applied to the message.
        if (throwable != null) {
            String stackTrace = stackTraceOf(throwable);
            // stackTraceOf returns an empty string when rendering fails, in which case nothing is
            // written.
            if (!TextUtils.isEmpty(stackTrace)) {
                switch (printLevel) {
                    case levelVerbose:
                        Log.v(tag, stackTrace);
                        break;
                    case levelDebug:
                        Log.d(tag, stackTrace);
                        break;
                    case levelInfo:
                        Log.i(tag, stackTrace);
                        break;
                    case levelWarn:
                        Log.w(tag, stackTrace);
                        break;
                    case levelError:
                        Log.e(tag, stackTrace);
                        break;
                }
            }
        }
    }

    /**
     * Stack trace.
     *
     * @param t Exception.
     * @return String stack trace descr.
     */
    public static String stackTraceOf(Throwable t) {
        // Renders t.printStackTrace into a string through a PrintWriter over a StringWriter. Any
        // failure, including a NullPointerException when t is null, is swallowed, and the result
        // stays "".
        String stackTrace = "";

        java.io.StringWriter sw = null;
        java.io.PrintWriter pw = null;

        try {
            sw = new java.io.StringWriter();
            pw = new java.io.PrintWriter(sw);
            t.printStackTrace(pw);
            // Flushing before toString makes sure buffered PrintWriter output has reached the
            // StringWriter.
            pw.flush();
            sw.flush();

            stackTrace = sw.toString();
        } catch (Throwable ignored) {
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (Throwable ignored) {
                }
            }

            if (pw != null) {
                pw.close();
            }
        }

        return stackTrace;
    }
}
