/*
 * Carries a URL with an int progress value, passed through from EventPoster unchanged.
 */
package com.cmcm.onews.event;

public class WebViewLoadProgressEvent extends Event {//加载进度
	private String url;
	private int  progress;

	public WebViewLoadProgressEvent(String url,int progress) {
		super();
		this.url = url;
		this.progress = progress;
	}

	public String getUrl() {
		return this.url;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public String toString() {
		// %d takes the int progress; the URL goes through String.valueOf so null prints as null.
		return String.format("EventWebViewLoadProgress %s -> %s, %d",
				super.toString(), String.valueOf(this.url),this.progress);
	}
}
