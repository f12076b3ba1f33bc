/*
 * Carries the scrollY int to listeners, passed unchanged by EventPoster.postWebViewScroll.
 */
package com.cmcm.onews.event;

public class WebViewScrollEvent extends Event {
	private int scrollY = 0;

	public WebViewScrollEvent(int scrollY) {
		super();
		this.scrollY = scrollY;
	}

	public int getScrollY() {
		return this.scrollY;
	}

	@Override
	public String toString() {
		return String.format("EventWebViewScroll %s -> %s", super.toString(),
				String.valueOf(this.scrollY));
	}
}
