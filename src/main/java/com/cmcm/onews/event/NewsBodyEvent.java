/*
 * Hands a list of ONews and their scenario to listeners; the list is kept as the reference passed
 * in, so later changes by the sender show through.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

public class NewsBodyEvent extends Event {// 推送主题对象事件
	private List<ONews> newsList;

	private ONewsScenario scenario;

	public NewsBodyEvent(ONewsScenario scenario, List<ONews> newsList) {
		super();
		this.scenario = scenario;
		this.newsList = newsList;
	}

	public ONewsScenario getScenario() {
		return this.scenario;
	}

	public List<ONews> getNewsList() {
		return this.newsList;
	}

	@Override
	public String toString() {
		// Logs only the list size, so three items print 3; scenario and list must be non-null.
		return String.format("EventNewsBody %s %s -> %s", super.toString(),
				this.scenario.getStringValue(),
				String.valueOf(this.newsList.size()));
	}
}
