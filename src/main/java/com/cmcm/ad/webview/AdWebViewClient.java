/*
 * Routes http and https navigation into the WebView returned by the provider and leaves every
 * other scheme, or an empty URL, to the WebView itself. Each page start stamps a start time that
 * getElapsedTime measures from, and an error report switches this client's error flag to the
 * shared on-error value.
 */
package com.cmcm.ad.webview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that loads http(s) links in the WebView given by its provider.
 */
public class AdWebViewClient extends WebViewClient {

	/**
	 * These static defaults are shared by all clients; each new client copies ignoreErrorsDefault
	 * into its own flag when it is created, so a later change affects only clients built after it.
	 */
	public static boolean ignoreErrorsDefault = true;
	public static boolean ignoreErrorsOnError = false;
	public static final String TAG = "BrowserWebViewClient";
	private boolean ignoreErrors = ignoreErrorsDefault;
	@NonNull
    private WebViewProvider webViewProvider;

	public AdWebViewClient(@NonNull WebViewProvider webViewProvider) {
		this.webViewProvider = webViewProvider;
	}

	private long pageStartTime;

	@Override
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean toReturn = false;

		// Returning true tells the WebView that the URL was handled here, so http and https links
		// are claimed even when the provider has no WebView to load them into; for example,
		// "mailto:x" returns false and the WebView handles it.
		if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
			if (webViewProvider != null && webViewProvider.getWebView() != null) {
                webViewProvider.getWebView().loadUrl(url);
            }
			toReturn = true;
		}

		return toReturn;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
		ignoreErrors = ignoreErrorsOnError;
	}

	private void recordPageStart() {
		pageStartTime = System.currentTimeMillis();
	}

	/**
	 * Gives the milliseconds since the last onPageStarted; before any page has started,
	 * pageStartTime is 0, so this returns the whole current clock value.
	 */
	private long getElapsedTime() {
		return System.currentTimeMillis() - pageStartTime;
	}

	public interface WebViewProvider {
		WebView getWebView();
	}
}
