/*
 * Carries a related id string from EventPoster.postWebViewStartRelatedNews to listeners.
 */
package com.cmcm.onews.event;

/**
 * 用于webview上报相关新闻id
 */
public class WebViewStartRelatedNewsEvent extends Event {
	private String relatedId;

	public WebViewStartRelatedNewsEvent(String relatedId) {
		super();
		this.relatedId = relatedId;
	}

	public String getRelatedId() {
		return this.relatedId;
	}

	@Override
	public String toString() {
		// relatedId is formatted directly by %s, which prints null as null.
		return String.format("EventWebViewStartRelatedNews %s -> %s",
				super.toString(), this.relatedId);
	}
}
