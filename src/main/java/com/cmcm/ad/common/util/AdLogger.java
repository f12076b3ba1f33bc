/*
 * Debug-only logging helpers around android.util.Log. Each call first reads the isDebug flag of
 * the app info from AdServiceLocator's SDK and logs nothing while it is false. Null messages are
 * logged as empty strings.
 */
package com.cmcm.ad.common.util;

import android.util.Log;

import com.cmcm.ad.AdServiceLocator;

public class AdLogger {
    private static final boolean ENABLED = true;
    private static final String TAG = "ADLogger";

    /**
     * Read again on every call rather than cached, so logging follows the flag's current value.
     */
    private static boolean isEnabled() {
        return AdServiceLocator.getSdk().getAppInfo().isDebug();
    }

    public static void verbose(String tag, String msg) {
        // Unlike the other levels, verbose prefixes the message text with "ADLogger"; the caller's
        // tag is still used as the log tag.
        if (isEnabled())
            Log.v(tag, TAG + nullToEmpty(msg));
    }

    public static void debug(String tag, String msg) {
        if (isEnabled())
            Log.d(tag, nullToEmpty(msg));
    }

    public static void info(String tag, String msg) {
        if (isEnabled())
            Log.i(tag, nullToEmpty(msg));
    }

    public static void warning(String tag, String msg) {
        if (isEnabled())
            Log.w(tag, nullToEmpty(msg));
    }

    public static void error(String tag, String msg) {
        if (isEnabled())
            Log.e(tag, nullToEmpty(msg));
    }

    /**
     * A null throwable is ignored, and the trace goes through printStackTrace, not through Log.
     */
    public static void logException(Throwable t) {
        if (isEnabled() && t != null) {
            t.printStackTrace();
        }
    }

    private static String nullToEmpty(String str) {
        String result = str;
        if (result == null)
            result = "";
        return result;
    }
}
