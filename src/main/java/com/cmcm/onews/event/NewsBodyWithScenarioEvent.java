/*
 * Carries a title and summary with a scenario; EventPoster has no helper for it, so senders build
 * it directly.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONewsScenario;

public class NewsBodyWithScenarioEvent extends Event {// 推送主题对象事件
	/**
	 * Empty-string defaults are overwritten by the constructor, even with null.
	 */
	private String title = "";
	private String summary = "";
	private ONewsScenario scenario;

	public NewsBodyWithScenarioEvent(String title, String summary,
			ONewsScenario scenario) {
		super();
		this.title = title;
		this.scenario = scenario;
		this.summary = summary;
	}

	public String getTitle() {
		return this.title;
	}

	public ONewsScenario getScenario() {
		return this.scenario;
	}

	public String getSummary() {
		return summary;
	}

	@Override
	public String toString() {
		// Shares the EventNewsBody prefix with NewsBodyEvent, so the two look alike in logs.
		return String.format("EventNewsBody %s %s %s-> %s", super.toString(),
				this.title, this.summary, this.scenario.getStringValue());
	}
}
