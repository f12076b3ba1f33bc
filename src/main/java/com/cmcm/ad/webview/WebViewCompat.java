/*
 * Wraps WebView lifecycle calls and JavaScript dialog handling so callers need not check the
 * platform level themselves. resumeWebView and pauseWebView call onResume and onPause directly
 * from Honeycomb on, and otherwise call them by name through MethodInvoker. pauseWebView can first
 * stop the current load. confirmJsDialogs installs a chrome client that answers every page dialog
 * on its own.
 */
package com.cmcm.ad.webview;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewCompat {
    public static void resumeWebView(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        } else {
            // Below Honeycomb any exception from the call by name is swallowed, so resuming there
            // is best effort.
            try {
                MethodInvoker.invokeMethod(webView, "onResume");
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    public static void pauseWebView(WebView webView, boolean stopLoading) {
        // The load is cancelled before the pause, so the view pauses only after its current load
        // has been stopped.
        if (stopLoading) {
            webView.stopLoading();
            webView.loadUrl("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            try {
                MethodInvoker.invokeMethod(webView, "onPause");
            } catch (Exception e) {
                // Ignore.
            }
        }
    }

    /**
     * Replaces any chrome client already set on the view. Each handler confirms at once and
     * returns true, so the page gets a positive answer and no dialog is shown.
     */
    public static void confirmJsDialogs(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }
        });
    }
}
