// Stand-in for the China Mobile one-key login SDK's logger (android.util.Log).
package com.cmic.sso.sdk.utils;

import android.util.Log;

public final class LogUtils {
    public static void v(String tag, String msg) { Log.v(tag, msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void verbose(String tag, String msg) { Log.v(tag, msg); }
}
