/*
 * Carries a scenario and a string to listeners.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONewsScenario;

public class NewsReadEvent extends Event {
	private ONewsScenario scenario;
	private String title;

	/**
	 * EventPoster.postNewsRead passes a content id here, so title holds that id.
	 */
	public NewsReadEvent(ONewsScenario scenario, String title) {
		this.scenario = scenario;
		this.title = title;
	}

	public ONewsScenario getScenario() {
		return this.scenario;
	}

	public String getTitle() {
		return this.title;
	}

	@Override
	public String toString() {
		// scenario must be non-null for the log text.
		return String.format("EventNewsRead %s %s -> %s", super.toString(),
				this.scenario.getStringValue(), this.title);
	}
}
