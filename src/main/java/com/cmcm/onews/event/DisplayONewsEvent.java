/*
 * Carries one ONews to listeners; EventPoster sends it after a 200 ms delay.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONews;

public class DisplayONewsEvent extends Event {
	private ONews news;

	public DisplayONewsEvent(ONews news) {
		this.news = news;
	}

	public ONews getNews() {
		return this.news;
	}

	@Override
	public String toString() {
		// Needs news to be non-null, since it reads the content id for the log text.
		return String
				.format("EventDisplayONews %s -> %s",
						super.toString(), this.news.contentid());
	}
}
