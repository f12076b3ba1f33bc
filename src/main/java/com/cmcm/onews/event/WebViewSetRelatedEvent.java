/*
 * Carries an ONews and a byte flag; both are passed through from
 * EventPoster.postWebViewSetRelated.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONews;

/**
 * 用于webview上报相关新闻id
 */
public class WebViewSetRelatedEvent extends Event {
	private ONews news;
	private byte flag;

	public WebViewSetRelatedEvent(ONews news, byte flag) {
		super();
		this.news = news;
		this.flag = flag;
	}

	public ONews getNews() {
		return this.news;
	}

	public byte getFlag() {
		return this.flag;
	}

	@Override
	public String toString() {
		// Logs only timing, not the news or flag.
		return String.format("EventWebViewSetRelated %s",
				super.toString());
	}
}
