/*
 * Static wrappers around android.util.Log for the SDK, where every method first checks the shared
 * debugEnabled flag through isDebugOn and writes nothing when it is false. Calls without a tag
 * fall back to AdUrls.SDK_NAME. Each level (debug, error, info, verbose, warn) has the same four
 * overloads, so the single flag controls every level at once, verbose and error included.
 */
package com.cmcm.ad.data.core2;

import android.content.Context;
import android.util.Log;

/**
 * Android logging tool class.
 */
public final class AdLog
{

    /**
     * Public and mutable, so any caller can switch all logging of this class on or off at run
     * time; it starts as true.
     */
    public static boolean debugEnabled = true;
    public static boolean verboseEnabled = true;

    /**
     * Looks up a string resource named adsdk_debug_enabled in the calling app's package;
     * getIdentifier returns 0 when no such resource exists, which makes the result false. The
     * value is compared ignoring case, so "TRUE" counts. The result is only returned and is not
     * stored into debugEnabled here.
     */
    public static boolean readDebugFlag(Context context)
    {
        int id = context.getResources().getIdentifier("adsdk_debug_enabled", "string", context.getPackageName());

        return id != 0  &&  context.getResources().getString(id).equalsIgnoreCase("true");
    }

    private static boolean isDebugOn()
    {
        return debugEnabled;
    }

    public static void debug(String msg)
    {
        debug(AdUrls.SDK_NAME, msg);
    }

    public static void debug(String tag, String msg)
    {
        if (isDebugOn())
        {
            // A null Throwable is passed so that this overload and the one taking a Throwable
            // share one Log call shape; no stack trace is printed.
            Log.d(tag, msg, null);
        }
    }

    public static void debug(String tag, String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.d(tag, msg, tr);
        }
    }

    public static void debug(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.d(AdUrls.SDK_NAME, msg, tr);
        }
    }

    public static void error(String msg)
    {
        error(AdUrls.SDK_NAME, msg);
    }

    public static void error(String tag, String msg)
    {
        if (isDebugOn())
        {
            Log.e(tag, msg, null);
        }
    }

    public static void error(String tag, String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.e(tag, msg, tr);
        }
    }

    public static void error(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.e(AdUrls.SDK_NAME, msg, tr);
        }
    }

    public static void info(String msg)
    {
        info(AdUrls.SDK_NAME, msg);
    }

    public static void info(String tag, String msg)
    {
        if (isDebugOn())
        {
            Log.i(tag, msg, null);
        }
    }

    public static void info(String tag, String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.i(tag, msg, tr);
        }
    }

    public static void info(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.i(AdUrls.SDK_NAME, msg, tr);
        }
    }

    public static void verbose(String msg)
    {
        verbose(AdUrls.SDK_NAME, msg);
    }

    public static void verbose(String tag, String msg)
    {
        if (isDebugOn())
        {
            Log.v(tag, msg, null);
        }
    }

    public static void verbose(String tag, String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.v(tag, msg, tr);
        }
    }

    public static void verbose(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.v(AdUrls.SDK_NAME, msg, tr);
        }
    }

    public static void warn(String msg)
    {
        warn(AdUrls.SDK_NAME, msg);
    }

    public static void warn(String tag, String msg)
    {
        if (isDebugOn())
        {
            Log.w(tag, msg, null);
        }
    }

    public static void warn(String tag, String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.w(tag, msg, tr);
        }
    }

    public static void warn(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.w(AdUrls.SDK_NAME, msg, tr);
        }
    }

    /**
     * Logs only the throwable's toString, with no stack trace, at info level under the SDK tag; a
     * null argument logs " null".
     */
    public static void infoException(Throwable tr)
    {
        if (isDebugOn())
        {
            Log.i(AdUrls.SDK_NAME, " " + tr);
        }
    }

    /**
     * The first argument is used as the log tag, not as message text; the message is just the
     * throwable's toString.
     */
    public static void infoException(String msg, Throwable tr)
    {
        if (isDebugOn())
        {
            Log.i(msg, " " + tr);
        }
    }
}
