/*
 * Callback contract for WebView events: loading progress, console messages, new-window requests,
 * client-certificate and HTTP authentication, SSL errors, URL loading and JavaScript dialogs.
 * Every method receives the WebView involved and returns a boolean to its caller.
 */
package com.cmcm.onews.sdk;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/*web view事件的接口回调*/
public interface WebViewEvents {
    boolean onWebProgress(WebView webView, int progress);

    boolean onWebMessage(WebView view, int level, String message, String sourceID);

    boolean onWebWindowRequest(WebView webView, Message dialog, Message resultMsg);

    /*处理web对客户端验证的回调请求*/
    boolean onClientCertRequest(WebView webView, ClientCertRequest request);

    /*处理Web的验证请求回调*/
    boolean onHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm);

    /**
     * Through the SslErrorHandler, the implementation can let the load proceed or cancel it.
     */
    boolean onSslErrorPrompt(WebView webView, SslErrorHandler handler, SslError error);

    boolean onWebUrlLoad(WebView webView, String url);

    boolean onJsAlertDialog(WebView webView, String url, String message, JsResult result);

    boolean onJsConfirmDialog(WebView webView, String url, String message, String defaultValue);

    /**
     * Through the JsPromptResult, the implementation answers the page's prompt with a value or
     * cancels it.
     */
    boolean onJsPromptDialog(WebView webView, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result);

}
