/*
 * Drives a WebView's pause and resume and its JavaScript dialogs. The lifecycle helpers call the
 * public onResume or onPause from API 11 on, and below that fall back to ReflectiveInvoker by
 * method name, ignoring any failure. disableJsDialogs installs a WebChromeClient that answers
 * every JavaScript dialog automatically.
 */
package com.cmcm.ad.webview;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * Invoke the onResume method of the WebView, through reflection below
     * API level 11.
     */
    public static void callOnResume(final WebView webView) {
        // API 11 is the level where WebView.onResume and onPause became public.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        } else {
            try {
                ReflectiveInvoker.invokeMethod(webView, "onResume");
            } catch (Exception e) {
            }
        }
    }

    public static void callOnPause(final WebView webView, boolean stopPage) {
        // Only when stopPage is true, the current load is halted and an empty URL is requested,
        // both before the pause call.
        if (stopPage) {
            webView.stopLoading();
            webView.loadUrl("");
        }

        if (Build.VERSION.SDK_INT >= 11) {
            // Same API 11 split as in callOnResume.
            webView.onPause();
        } else {
            try {
                ReflectiveInvoker.invokeMethod(webView, "onPause");
            } catch (Exception e) {
            }
        }
    }

    public static void disableJsDialogs(WebView webview) {
        // Replaces any WebChromeClient already set on this view.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Calling confirm and returning true marks the dialog as handled, so no dialog is
                // shown and the script carries on as if OK was chosen.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
                // Confirming beforeunload lets the page leave without asking.
                result.confirm();
                return true;
            }
        });
    }
}
