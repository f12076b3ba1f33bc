/*
 * Sends every http or https navigation in the WebView back through loadUrl on the holder's
 * WebView, and leaves every other scheme to the WebView itself. It also records when each page
 * starts loading. After a load error, it replaces the per-instance retry flag with the shared
 * static default.
 */
package com.cmcm.ad.webview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义webviewClient,若加载的是一个url则重新设置loadUrl.
 */
public class BrowserWebViewClient extends WebViewClient {
    public static final String TAG = "BrowserWebViewClient";

    /**
     * Read by the field initializer of retryOnError when each client is constructed, so changing
     * it later only affects clients built afterwards.
     */
    public static boolean enabled = true;

    /**
     * Copied into retryOnError every time onReceivedError fires.
     */
    public static boolean defaultRetry = false;

    private long pageStartTime;

    private boolean retryOnError = BrowserWebViewClient.enabled;

    @NonNull
    private WebViewHolder webViewHolder;

    /**
     * The client asks this holder for its WebView at navigation time, and getWebView may return
     * null.
     */
    public interface WebViewHolder {
        WebView getWebView();
    }

    public BrowserWebViewClient(@NonNull WebViewHolder webViewHolder) {
        this.webViewHolder = webViewHolder;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (webViewHolder != null && webViewHolder.getWebView() != null) {
                webViewHolder.getWebView().loadUrl(url);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The start time is stamped before the framework callback runs.
        recordPageStart();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Runs after the framework handling, so the flag becomes defaultRetry, which is false
        // unless the static field has been changed.
        this.retryOnError = defaultRetry;
    }

    private void recordPageStart() {
        this.pageStartTime = System.currentTimeMillis();
    }

    /**
     * Gives milliseconds since the last onPageStarted, or the full current epoch time if no page
     * has started yet.
     */
    private long elapsedSincePageStart() {
        return System.currentTimeMillis() - this.pageStartTime;
    }
}
