/*
 * Wraps WebView lifecycle calls so callers can use them on any SDK level. On level 11 and above
 * they are called directly; below it, the same-named methods are reached through MethodInvoker,
 * and its failures are ignored. pause can first stop the page and replace it with an empty URL,
 * and disableJsDialogs installs a chrome client that settles each JavaScript dialog itself.
 */
package com.cmcm.ad.webview;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Helper for calling WebView methods that require API Level >= 11.
 */
public class WebViewHelper {

    public static void resume(WebView webView) {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        } else {
            try {
                // This catch never receives anything from the reflective call, because
                // invokeMethod already catches every Exception.
                MethodInvoker.invokeMethod(webView, "onResume");
            } catch (Exception ignored) {}
        }
    }

    public static void pause(WebView webView, boolean loadEmpty) {
        // When loadEmpty is true, the current load is stopped and the page is replaced with an
        // empty URL before the WebView is paused.
        if (loadEmpty) {
            webView.stopLoading();
            webView.loadUrl("");
        }

        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        } else {
            try {
                MethodInvoker.invokeMethod(webView, "onPause");
            } catch (Exception ignored) {}
        }
    }

    /**
     * Confirms every JS dialog right away so that none is displayed.
     */
    public static void disableJsDialogs(WebView webView) {
        // This replaces any chrome client set earlier on the WebView, so that client's other
        // callbacks no longer run.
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
            public boolean onJsPrompt(WebView view,
                                      String url,
                                      String message,
                                      String defaultValue,
                                      JsPromptResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view,
                                            String url,
                                            String message,
                                            JsResult result) {
                // Confirming the before-unload dialog lets the page be left without asking the
                // user.
                result.confirm();
                return true;
            }
        });
    }
}
