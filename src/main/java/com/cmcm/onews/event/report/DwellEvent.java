/*
 * Builds a report holding one event for time spent in a scenario, with no news item attached. The
 * upack is read from the scenario's stored header, so construction can throw.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsDataManager;
import com.google.gson.JsonObject;

/**
 * 停留事件
 * 
 * 
 */
public class DwellEvent extends EventRequest {

	public DwellEvent(ONewsScenario scenario, String scenarioDwellTime) throws Exception {
		String upack = NewsDataManager.getInstance().getHeader(scenario).upack();

		addDeviceParams();
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		// Only scenario, dwell time and event time are sent. ScenarioDwellEvent uses the same
		// action code but takes the scenario as a ready-made string.
		json.addProperty("act", "3");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("dwelltime", scenarioDwellTime);
		json.addProperty("eventtime", System.currentTimeMillis() + "");

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
