package com.cmcm.ad.data.vast;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The WebView's default user agent, or the system http.agent when WebView is unavailable.
 */
public class UserAgentProvider {

    public static String getAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }
}
