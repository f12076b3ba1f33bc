/*
 * Builds one scenario dwell event where the scenario is already a string and the caller supplies
 * the upack.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ScenarioDwellEvent extends EventRequest {

	public ScenarioDwellEvent(String scenario, String dwelltime, String scenarioAllDwellTime, String upack)
			throws Exception {
		addDeviceParams();
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		json.addProperty("act", "3");
		json.addProperty("scenario", scenario);
		json.addProperty("dwelltime", dwelltime);
		// eventtime is filled from scenarioAllDwellTime rather than the clock, so the caller
		// decides the value sent.
		json.addProperty("eventtime", scenarioAllDwellTime);

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
