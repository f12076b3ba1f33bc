/*
 * Pairs the clicked ONews with its scenario for listeners.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

public class NewsAdClickEvent extends Event {
	private ONewsScenario scenario;
	private ONews news;

	public NewsAdClickEvent(ONews news, ONewsScenario scenario) {
		super();
		this.news = news;
		this.scenario = scenario;
	}

	@Override
	public String toString() {
		// Unlike most events it omits timing data, and needs both fields non-null to build the
		// text.
		return String.format("EventNewsAdClick %s -> %s",
				this.scenario.getStringValue(), this.news.contentid());
	}

	public ONews getNews() {
		return this.news;
	}

	public ONewsScenario getScenario() {
		return this.scenario;
	}

}
