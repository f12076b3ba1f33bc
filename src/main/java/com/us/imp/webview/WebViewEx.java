package com.us.imp.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the market and landing pages. init() applies the SDK's settings (JavaScript, DOM
 * storage, the SDK user agent) and returns the view.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        String ua = com.us.imp.internal.loader.AdConfig.getUserAgent();
        if (ua != null && ua.length() > 0) {
            getSettings().setUserAgentString(ua);
        }
        return this;
    }
}
