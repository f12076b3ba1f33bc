/*
 * Carries a height that EventPoster may already have raised by 6 for one device check.
 */
package com.cmcm.onews.event;

public class WebViewHeightEvent extends Event {//高度变化
	private int height;

	public WebViewHeightEvent(int height) {
		super();
		this.height = height;
	}

	public int getHeight() {
		return this.height;
	}

	@Override
	public String toString() {
		return String.format("EventSetWebViewHeight %s -> %s",
				super.toString(), this.height);
	}
}
