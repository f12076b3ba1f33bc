/*
 * Builds a report holding one event saying how much of a news detail was read. The caller supplies
 * the upack, the dwell time and a percentage.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.google.gson.JsonObject;

/**
 * 阅读完成
 * 
 * 
 */
public class ReadCompleteEvent extends EventRequest {

	public ReadCompleteEvent(ONewsScenario scenario, ONews news, String detailDwellTime,
			String upack, int percent) throws Exception {
		// Percent is capped at 100 but has no lower bound: 150 becomes "100", 42 becomes "42", and
		// -5 stays "-5".
		String completeness = percent >= 100 ? "100" : percent + "";

		addDeviceParams();
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		json.addProperty("act", "5");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("contentid", news.contentid());
		json.addProperty("display", news.display());
		json.addProperty("ctype", news.ctype());
		json.addProperty("completeness", completeness);
		json.addProperty("dwelltime", detailDwellTime);
		json.addProperty("eventtime", System.currentTimeMillis() + "");

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
