package com.telbenex.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, that reports page loading to one
 * WebViewUiCallback.
 */
public class KWebView extends WebView {

    public interface WebViewUiCallback {
        void onHideLoading(boolean success);

        void onStartLoading(String url);

        void onReceivedTitle(String title);

        void onFinish();

        void onProgressChanged(int progress);

        void onShowCloseBtn();

        void onHideCloseBtn();

        void onLoadError();

        boolean onShouldOverrideUrlLoading(String url);
    }

    private WebViewUiCallback uiCallback;
    private boolean loadFailed;

    public KWebView(Context context) {
        this(context, null);
    }

    public KWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public KWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new UiWebViewClient());
        setWebChromeClient(new UiChromeClient());
    }

    public void setWebViewUiCallback(WebViewUiCallback callback) {
        uiCallback = callback;
    }

    /**
     * Whether a loading view is shown while a page loads.
     */
    public boolean shouldShowLoading() {
        return true;
    }

    /**
     * Drops the callback and the page, then destroys the view.
     */
    public void release() {
        uiCallback = null;
        stopLoading();
        loadUrl("about:blank");
        destroy();
    }

    private class UiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return uiCallback != null && uiCallback.onShouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            if (uiCallback != null) {
                uiCallback.onStartLoading(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (uiCallback != null) {
                uiCallback.onHideLoading(!loadFailed);
                if (view.canGoBack()) {
                    uiCallback.onShowCloseBtn();
                } else {
                    uiCallback.onHideCloseBtn();
                }
                uiCallback.onFinish();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request == null || request.isForMainFrame()) {
                loadFailed = true;
                if (uiCallback != null) {
                    uiCallback.onLoadError();
                }
            }
        }
    }

    private class UiChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (uiCallback != null) {
                uiCallback.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (uiCallback != null) {
                uiCallback.onReceivedTitle(title);
            }
        }
    }
}
