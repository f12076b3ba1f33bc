// Stand-in for the Xiaomi account OpenAuth SDK's AuthorizeActivityBase: a web view that loads the authorize URL
// handed in the intent ("url" extra) and reports loading state to the subclass.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class AuthorizeActivityBase extends Activity {
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DONE = 3;

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (isWebViewSkipped()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String u) {
                hideProgressBar();
                hideRefreshItem();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgressBar();
                showRefreshItem();
            }
        });
        webView.loadUrl(url);
    }

    protected boolean isWebViewSkipped() {
        return TextUtils.isEmpty(url);
    }

    protected WebView getWebView() {
        return webView;
    }

    protected void reloadPage() {
        if (webView != null) {
            showProgressBar();
            webView.reload();
        }
    }

    protected abstract void showRefreshItem();

    protected abstract void hideRefreshItem();

    protected abstract void updateProgress(int progress);

    protected abstract void hideProgressBar();

    protected abstract void showProgressBar();
}
