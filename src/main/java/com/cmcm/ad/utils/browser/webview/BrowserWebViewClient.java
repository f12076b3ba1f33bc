/*
 * Handles navigation and page events for the in-app browser's WebView. It hands some URLs to other
 * apps as intents and keeps the activity's back and forward arrow images in step with the history.
 * onPageStarted greys the forward arrow and stamps a start time, and onPageFinished then picks an
 * enabled or greyed image for each arrow from canGoBack and canGoForward. onReceivedError switches
 * errorFlag from DEFAULT_FLAG to ERROR_FLAG.
 */
package com.cmcm.ad.utils.browser.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.ad.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class BrowserWebViewClient extends WebViewClient{

	private boolean errorFlag = DEFAULT_FLAG;
	public static boolean DEFAULT_FLAG = true;
	public static boolean ERROR_FLAG = false;

	@NonNull
	private CmInnerBrowser browser;
	private long pageStartTime;
	
	public BrowserWebViewClient(@NonNull CmInnerBrowser browser) {
		this.browser = browser;
	}
	
	/**
	 * Returning false lets the WebView load the URL itself; an empty URL always does, and any
	 * other URL is decided by handleIntentUrl.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		if (TextUtils.isEmpty(url)) {
			result = false;
		}
		else if (!TextUtils.isEmpty(url))
		{
			result = handleIntentUrl(url);
		}
		else
        {  
			browser.getWebView().loadUrl(url);
            result = true;
        } 
		
		return result;
	}
	
	
	public boolean handleIntentUrl(final String url) {
		boolean result = false;
		Intent intent = null;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		
		} catch (URISyntaxException e1) {
			return result;
		} 
		
		if (intent != null) {
			// Restricts targets to browsable activities and drops any component or selector named
			// in the URI, so resolution uses only action, data and categories.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);

			List<String> matchProtocol = new ArrayList<String>();
			matchProtocol.add("mms://");
			matchProtocol.add("tbopen://");

			for (String protocol : matchProtocol) {
				if (intent.getDataString() != null && intent.getDataString().startsWith(protocol)) {
					return result;
				}
			}
			if (intent.getDataString() != null && intent.getDataString().startsWith("rtsp://")) {
				return true;
			}
			if (Intent.ACTION_VIEW.equals(intent.getAction())
					&& (url.startsWith("file://")
							|| url.startsWith("ftp://"))) {
				return result;
			} else if (Intent.ACTION_VIEW.equals(intent.getAction())
					&& (url.startsWith("http://") || url.startsWith("https://"))) {
				return result;
			}

			try {
				if (browser.startActivityIfNeeded(intent, -1)) {
					return true;
				}
			} catch (Exception e) {
				return result;
			}
		}
		return result;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// pageStartTime is what getElapsedTime measures from.
		recordPageStart();
		super.onPageStarted(view, url, favicon);
		// gray the forward arrow while the page is loading.
		browser.getForwardButton().setImageDrawable(browser.getResources().getDrawable(R.drawable.browser_unright_arrow));
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		if (view.canGoBack()) {
			browser.getBackButton().setImageDrawable(browser.getResources().getDrawable(R.drawable.browser_left_arrow));
		} else {
			browser.getBackButton().setImageDrawable(browser.getResources().getDrawable(R.drawable.browser_unleft_arrow));
		}

		if (view.canGoForward()) {
			browser.getForwardButton().setImageDrawable(browser.getResources().getDrawable(R.drawable.browser_right_arrow));
		} else {
			browser.getForwardButton().setImageDrawable(browser.getResources().getDrawable(R.drawable.browser_unright_arrow));
		}
		if (errorFlag == DEFAULT_FLAG) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		errorFlag = ERROR_FLAG;
	}

    private void recordPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    private long getElapsedTime() {
        return System.currentTimeMillis() - pageStartTime;
    }
}
