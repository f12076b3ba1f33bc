package com.cmcm.ad.data.core.sdk.manager.log;

import android.util.Log;

/**
 * Log of the ad stats SDK; statsEnabled is switched on when stats reporting starts.
 */
public class SdkLog {

    public static boolean statsEnabled = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }
}
