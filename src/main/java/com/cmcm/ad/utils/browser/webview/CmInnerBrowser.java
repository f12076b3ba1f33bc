/*
 * Activity that shows one URL, passed through the URL extra by start, in a JavaScript-enabled
 * WebView with back, forward, refresh and close image buttons. onCreate inflates the layout before
 * initViews looks up the views, and the later init steps rely on those fields being set.
 * BrowserWebViewClient takes over navigation and reads the arrow buttons back through the getters,
 * while a WebChromeClient drives the window title and progress bar. Cookie syncing starts with
 * onResume and stops with onPause.
 */
package com.cmcm.ad.utils.browser.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.webview.BaseWebView;
import com.cmcm.ad.webview.WebViewHelper;
import com.cmcm.ad.widget.ClassLoaderInflater;

/**
 * 内置浏览器
 */
public class CmInnerBrowser extends Activity implements OnClickListener {

	/**
	 * Set in initViews and cleared in onDestroy.
	 */
	private BaseWebView webView;

	public static final String URL_EXTRA = "URL";
	public static final String WORMHOLE_NAME = "Wormhole";

	private ImageView backButton, forwardButton, refreshButton, closeButton;
	private LinearLayout panel;

	/**
	 * @return 返回键
	 */
	@NonNull
	public ImageView getBackButton() {
		return backButton;
	}

	/**
	 * @return 前进键
	 */
	@NonNull
	public ImageView getForwardButton() {
		return forwardButton;
	}

	/**
	 * @return 内置的WebView
	 */
	@NonNull
	public WebView getWebView() {
		return webView;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
	 * context, start the browser.
	 */
	public static void start(Context context, String url) {
		Intent browserIntent = new Intent(context, CmInnerBrowser.class);
		browserIntent.putExtra(URL_EXTRA, url);
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setResult(RESULT_OK);

		// Window features must be requested before setContentView, otherwise the window throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		// The layout is inflated with an inflater tied to this class's class loader instead of the
		// activity's default inflater.
		setContentView(ClassLoaderInflater.getInflater(this, getClass().getClassLoader()).inflate(R.layout.cm_inner_browser, null));
		initViews();
		initWebView();
		initButtons();
		initCookies();
	}

	private void initViews() {

		panel = (LinearLayout)findViewById(R.id.panel_ll);
		backButton = (ImageView)findViewById(R.id.browser_back);
		forwardButton = (ImageView)findViewById(R.id.browser_forward);
		closeButton = (ImageView)findViewById(R.id.browser_close);
		refreshButton = (ImageView)findViewById(R.id.browser_refresh);
		panel.setBackgroundDrawable(getResources().getDrawable(R.drawable.browser_background));
		backButton.setImageDrawable(getResources().getDrawable(R.drawable.browser_left_arrow));
		forwardButton.setImageDrawable(getResources().getDrawable(R.drawable.browser_right_arrow));
		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.browser_close));
		refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.browser_refresh));

        webView = (BaseWebView) findViewById(R.id.webview);
	}

	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);

		final String initaialUrl = getIntent().getStringExtra(URL_EXTRA);
		webView.loadUrl(initaialUrl);
		webView.setWebViewClient(new BrowserWebViewClient(this));

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Show "Loading..." and the progress while the page loads
				setTitle("Loading...");
				// Activity.setProgress uses a 0 to 10000 scale, so progress 37 becomes 3700; at
				// 100 the title changes from Loading... to the page URL.
				setProgress(progress * 100);
				// Show the page URL as title after finish loading
				if(progress == 100) {
					setTitle(view.getUrl());
				}

			}
		});

		// Page scripts see this object as the global Wormhole; onDestroy removes it again.
		webView.addJavascriptInterface(new JavaScriptWormholeInterface(), WORMHOLE_NAME);
	}

	private void initButtons() {

		styleButton(backButton);
		styleButton(forwardButton);
		styleButton(refreshButton);
		styleButton(closeButton);
	}

	private void styleButton(ImageView imageView) {

		if ( imageView != null ) {

			// Color 0 is fully transparent, clearing the view's background behind the icon.
			imageView.setBackgroundColor(0);
			imageView.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched against the four buttons by hash code; a view matching none
		// of them is ignored.
		final int viewHashCode = v.hashCode();
		if ( backButton.hashCode() == viewHashCode ) {

			if (webView.canGoBack()) {
				webView.goBack();
			}

		} else if ( forwardButton.hashCode() == viewHashCode ) {
			if (webView.canGoForward()) {
				webView.goForward();
			}

		} else if ( refreshButton.hashCode() == viewHashCode) {
            webView.reload();
		} else if ( closeButton.hashCode() == viewHashCode) {
			finish();
		}
	}

	private void initCookies() {

		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}


	public class JavaScriptWormholeInterface {
		@JavascriptInterface
		public void onWormholeClick(final String url) {
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

		// getInstance works only after createInstance in initCookies, which onCreate runs before
		// the first onPause.
		CookieSyncManager.getInstance().stopSync();

        // isFinishing() tells WebViewHelper whether the activity is closing rather than just going
        // to the background.
        WebViewHelper.pause(webView,isFinishing());

	}

	@Override
	protected void onResume() {

		super.onResume();

		CookieSyncManager.getInstance().startSync();

        WebViewHelper.resume(webView);
	}

	@Override
	public void finish() {
		// remove all the child views from the decor view.
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
		super.finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		webView.destroy();
		webView.removeJavascriptInterface(WORMHOLE_NAME);
		// Dropping the reference after destroy lets the WebView be collected.
		webView = null;
	}
}
