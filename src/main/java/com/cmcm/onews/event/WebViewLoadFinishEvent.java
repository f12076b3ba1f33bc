/*
 * Carries the URL whose load finished; a null URL prints as null in the log text.
 */
package com.cmcm.onews.event;

public class WebViewLoadFinishEvent extends Event {//加载完成
	private String url;

	public WebViewLoadFinishEvent(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	public String toString() {
		return String.format("EventWebViewLoadFinish %s -> %s",
				super.toString(), String.valueOf(this.url));
	}
}
