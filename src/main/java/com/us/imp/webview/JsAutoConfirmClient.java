package com.us.imp.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Answers every script dialog as if the user pressed OK and returns true, so no dialog is shown
 * and the script continues. Confirming beforeunload lets navigation away from the page proceed.
 */
final class JsAutoConfirmClient extends WebChromeClient {
    public final boolean onJsAlert(WebView view,
                                   String url, String message,
                                   JsResult result) {
        result.confirm();
        return true;
    }

    public final boolean onJsBeforeUnload(WebView view,
                                          String url,
                                          String message,
                                          JsResult result) {
        result.confirm();
        return true;
    }

    public final boolean onJsConfirm(WebView view,
                                     String url,
                                     String message,
                                     JsResult result) {
        result.confirm();
        return true;
    }

    public final boolean onJsPrompt(WebView view,
                                    String url,
                                    String message,
                                    String defaultValue,
                                    JsPromptResult result) {
        result.confirm();
        return true;
    }
}
