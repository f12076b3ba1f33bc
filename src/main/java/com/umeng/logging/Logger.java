/*
 * Static wrapper around android.util.Log that formats messages, splits long ones into pieces and
 * adds stack traces, all behind one global switch. Every public entry point ends in one of
 * logVerbose to logError, which do nothing unless enabled is true, and those hand off to
 * logChunked, which picks the Log method by level. The Localized and Formatted variants build text
 * with java.util.Formatter and catch any failure, reporting it through errorThrowable at error
 * level. The default tag and the chunk length are static state shared by all calls.
 */
package com.umeng.logging;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;
import java.util.Locale;

public class Logger {
    /**
     * Starts false, so nothing reaches logcat until a caller sets it; the check sits only in the
     * logX methods, so the Localized and Formatted variants still format their text while logging
     * is off.
     */
    public static boolean enabled = false;
    private static String tag = "MobclickAgent";
    /**
     * Size of each logcat piece in characters; with the 100-piece cap in logChunked, text past
     * 200,000 characters is not written.
     */
    private static int maxChunkLength = 2000;

    /**
     * Values passed to logChunked to choose among Log.v, d, i, w and e; any other value logs
     * nothing.
     */
    private static final int levelVerbose = 1;
    private static final int levelDebug = 2;
    private static final int levelInfo = 3;
    private static final int levelWarn = 4;
    private static final int levelError = 5;

    /**
     * Private so the class is used only through its static methods.
     */
    private Logger() {
    }

    /**
     * Formats with the given locale, so %.2f of 3.14159 under a German locale gives "3,14"; a bad
     * template or mismatched arguments are caught and logged as an error-level stack trace instead
     * of being thrown.
     */
    public static void infoLocalized(Locale locale, String template, Object... args) {
        try {
            String m = new Formatter(locale).format(template, args).toString();
            logInfo(tag, m, null);
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    /**
     * Same flow as infoLocalized at debug level; errorLocalized, verboseLocalized and
     * warnLocalized differ only in the level they pass on.
     */
    public static void debugLocalized(Locale locale, String template, Object... args) {
        try {
            String m = new Formatter(locale).format(template, args).toString();
            logDebug(tag, m, null);
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void errorLocalized(Locale locale, String template, Object... args) {
        try {
            String m = new Formatter(locale).format(template, args).toString();
            logError(tag, m, null);
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void verboseLocalized(Locale locale, String template, Object... args) {
        try {
            String m = new Formatter(locale).format(template, args).toString();
            logVerbose(tag, m, null);
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void warnLocalized(Locale locale, String template, Object... args) {
        try {
            String m = new Formatter(locale).format(template, args).toString();
            logWarn(tag, m, null);
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }


    // Without a '%' the template is used as the tag and the first argument as the message.
    public static void infoFormatted(String template, Object... args) {
        try {
            // Example: infoFormatted("Net", "up") logs "up" under tag Net, while
            // infoFormatted("n=%d", 3) logs "n=3" under the default tag. A null args array gives
            // an empty message; an empty array fails on args[0] and a non-String first argument
            // fails on the cast, and both end in the catch below.
            if (template.contains("%")) {
                String m = new Formatter().format(template, args).toString();
                logInfo(tag, m, null);
            } else {
                logInfo(template, (args != null) ? (String) args[0] : "", null);
            }
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    /**
     * The debug, error, verbose and warn variants repeat infoFormatted's branch at their own
     * level.
     */
    public static void debugFormatted(String template, Object... args) {
        try {
            if (template.contains("%")) {
                String m = new Formatter().format(template, args).toString();
                logDebug(tag, m, null);
            } else {
                logDebug(template, (args != null) ? (String) args[0] : "", null);
            }
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void errorFormatted(String template, Object... args) {
        try {
            if (template.contains("%")) {
                String m = new Formatter().format(template, args).toString();
                logError(tag, m, null);
            } else {
                logError(template, (args != null) ? (String) args[0] : "", null);
            }
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void verboseFormatted(String template, Object... args) {
        try {
            if (template.contains("%")) {
                String m = new Formatter().format(template, args).toString();
                logVerbose(tag, m, null);
            } else {
                logVerbose(template, (args != null) ? (String) args[0] : "", null);
            }
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    public static void warnFormatted(String template, Object... args) {
        try {
            if (template.contains("%")) {
                String m = new Formatter().format(template, args).toString();
                logWarn(tag, m, null);
            } else {
                logWarn(template, (args != null) ? (String) args[0] : "", null);
            }
        } catch (Throwable th) {
            errorThrowable(th);
        }
    }

    /**
     * Passes a null message, so logChunked skips the text part and writes only the trace.
     */
    public static void infoThrowable(Throwable th) {
        logInfo(tag, null, th);
    }

    public static void verboseThrowable(Throwable th) {
        logVerbose(tag, null, th);
    }

    public static void warnThrowable(Throwable th) {
        logWarn(tag, null, th);
    }

    public static void debugThrowable(Throwable th) {
        logDebug(tag, null, th);
    }

    public static void errorThrowable(Throwable th) {
        logError(tag, null, th);
    }

    /**
     * Writes the message pieces first and then the whole trace as one separate entry.
     */
    public static void infoWithThrowable(String msg, Throwable th) {
        logInfo(tag, msg, th);
    }

    public static void verboseWithThrowable(String msg, Throwable th) {
        logVerbose(tag, msg, th);
    }

    public static void warnWithThrowable(String msg, Throwable th) {
        logWarn(tag, msg, th);
    }

    public static void debugWithThrowable(String msg, Throwable th) {
        logDebug(tag, msg, th);
    }

    public static void errorWithThrowable(String msg, Throwable th) {
        logError(tag, msg, th);
    }

    public static void verbose(String msg) {
        logVerbose(tag, msg, null);
    }

    public static void debug(String msg) {
        logDebug(tag, msg, null);
    }

    public static void info(String msg) {
        logInfo(tag, msg, null);
    }

    public static void warn(String msg) {
        logWarn(tag, msg, null);
    }

    public static void error(String msg) {
        logError(tag, msg, null);
    }

    /**
     * Public so callers can supply their own tag; each level method checks enabled before
     * logChunked does any work.
     */
    public static void logVerbose(String tag, String msg, Throwable th) {
        if (enabled) {
            logChunked(levelVerbose, tag, msg, th);
        }
    }

    public static void logDebug(String tag, String msg, Throwable th) {
        if (enabled) {
            logChunked(levelDebug, tag, msg, th);
        }
    }

    public static void logInfo(String tag, String msg, Throwable th) {
        if (enabled) {
            logChunked(levelInfo, tag, msg, th);
        }
    }

    public static void logWarn(String tag, String msg, Throwable th) {
        if (enabled) {
            logChunked(levelWarn, tag, msg, th);
        }
    }

    public static void logError(String tag, String msg, Throwable th) {
        if (enabled) {
            logChunked(levelError, tag, msg, th);
        }
    }

    // Writes the message in pieces of maxChunkLength characters (at most 100 pieces), then the stack trace.
    private static void logChunked(int level, String tag, String msg, Throwable th) {
        // TextUtils.isEmpty treats null and "" alike, so a call without a message goes straight to
        // the stack trace.
        if (!TextUtils.isEmpty(msg)) {
            int start = 0;
            int len = msg.length();
            int end = maxChunkLength;
            // Example with maxChunkLength 2000 and a 4,500-character message: pieces 0–2000 and
            // 2000–4000 go out on the first two passes, then 4000–4500 on the third, which breaks.
            // A message of exactly 2,000 characters goes out whole on the first pass, since len >
            // end is false.
            for (int i = 0; i < 100; ++i) {
                if (len > end) {
                    switch (level) {
                        case levelVerbose:
                            Log.v(tag, msg.substring(start, end));
                            break;
                        case levelDebug:
                            Log.d(tag, msg.substring(start, end));
                            break;
                        case levelInfo:
                            Log.i(tag, msg.substring(start, end));
                            break;
                        case levelWarn:
                            Log.w(tag, msg.substring(start, end));
                            break;
                        case levelError:
                            Log.e(tag, msg.substring(start, end));
                            break;
                    }
                    start = end;
                    end += maxChunkLength;
                } else {
                    switch (level) {
                        case levelVerbose:
                            Log.v(tag, msg.substring(start, len));
                            break;
                        case levelDebug:
                            Log.d(tag, msg.substring(start, len));
                            break;
                        case levelInfo:
                            Log.i(tag, msg.substring(start, len));
                            break;
                        case levelWarn:
                            Log.w(tag, msg.substring(start, len));
                            break;
                        case levelError:
                            Log.e(tag, msg.substring(start, len));
                            break;
                    }
                    break;
                }
            }
        }
        if (th != null) {
            // The trace is logged as a single entry without chunking, unlike the message.
            String trace = stackTraceToString(th);
            if (!TextUtils.isEmpty(trace)) {
                switch (level) {
                    case levelVerbose:
                        Log.v(tag, trace);
                        break;
                    case levelDebug:
                        Log.d(tag, trace);
                        break;
                    case levelInfo:
                        Log.i(tag, trace);
                        break;
                    case levelWarn:
                        Log.w(tag, trace);
                        break;
                    case levelError:
                        Log.e(tag, trace);
                        break;
                }
            }
        }
    }


    /**
     * Renders what printStackTrace would print into a string; any failure yields an empty string,
     * which logChunked then skips.
     */
    public static String stackTraceToString(Throwable th) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();
            sw.flush();
            return sw.toString();
        } catch (Throwable ignore) {

        } finally {
            // Runs on both success and failure; closing the PrintWriter also closes the
            // StringWriter beneath it.
            if (sw != null) {
                try {
                    sw.close();
                } catch (Throwable ignore) {

                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        return "";
    }
}
