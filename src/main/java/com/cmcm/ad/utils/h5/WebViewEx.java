package com.cmcm.ad.utils.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.ad.webview.BaseWebView;

/**
 * WebView of the H5 market page.
 */
public class WebViewEx extends BaseWebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
