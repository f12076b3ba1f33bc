/*
 * A WebView that pauses every video in its page once it stops being visible, and exposes the full
 * scroll width and height of its content. It also keeps a loaded flag that only callers set.
 */
package com.cm.olympic.webviewrelevant;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class OlympicNewsWebView extends WebView {

	private boolean urlLoaded = false;

	public OlympicNewsWebView(Context context) {
		super(context);
	}

	public OlympicNewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getScrollWidth() {
		return computeHorizontalScrollRange();
	}

	public int getScrollHeight() {
		return computeVerticalScrollRange();
	}

	public void setUrlLoaded(boolean loaded) {
		urlLoaded = loaded;
	}

	public boolean isUrlLoaded() {
		return urlLoaded;
	}

	/**
	 * Any state other than VISIBLE, whether INVISIBLE or GONE, pauses the page's videos before the
	 * superclass handles the change.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility != View.VISIBLE) {
			pauseVideos();
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	public void pauseVideos() {
		// Runs the pause script in the current page through a javascript: URL instead of
		// navigating away.
		loadUrl("javascript:var vs=document.getElementsByTagName('video');var i=0;for(i=0;i<vs.length;i++){var v=vs[i];if(v!=null){v.pause()}}");
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
