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
    public final boolean onJsAlert(WebView paramWebView,
                                   String paramString1, String paramString2,
                                   JsResult paramJsResult) {
        paramJsResult.confirm();
        return true;
    }

    public final boolean onJsBeforeUnload(WebView paramWebView,
                                          String paramString1,
                                          String paramString2,
                                          JsResult paramJsResult) {
        paramJsResult.confirm();
        return true;
    }

    public final boolean onJsConfirm(WebView paramWebView,
                                     String paramString1,
                                     String paramString2,
                                     JsResult paramJsResult) {
        paramJsResult.confirm();
        return true;
    }

    public final boolean onJsPrompt(WebView paramWebView,
                                    String paramString1,
                                    String paramString2,
                                    String paramString3,
                                    JsPromptResult paramJsPromptResult) {
        paramJsPromptResult.confirm();
        return true;
    }
}
