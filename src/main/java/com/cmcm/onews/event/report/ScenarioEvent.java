/*
 * Builds one event with action "10" that carries only a scenario string and an event time. Nothing
 * is read from storage.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ScenarioEvent extends EventRequest {

	public ScenarioEvent(String scenario, String scenarioAllDwellTime, String upack)
			throws Exception {
		addDeviceParams();
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		json.addProperty("act", "10");
		json.addProperty("scenario", scenario);
		// As in ScenarioDwellEvent, the event time is whatever the caller passes in
		// scenarioAllDwellTime.
		json.addProperty("eventtime", scenarioAllDwellTime);

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
