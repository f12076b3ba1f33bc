/*
 * Builds one click event like ClickEvent, plus a refer object naming by content id the news item
 * the click came from. The caller supplies the upack, so no storage lookup happens and no
 * exception is declared.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.google.gson.JsonObject;

/**
 * 来源点击
 * 
 * 
 */
public class ReferClickEvent extends EventRequest {

	public ReferClickEvent(ONewsScenario scenario, ONews news, String referContentId, String upack) {
		addDeviceParams();
		addUpackParams(upack);

		// Nested JSON object with type fixed to "contentid", e.g.
		// {"type":"contentid","id":referContentId}.
		JsonObject refer = new JsonObject();
		refer.addProperty("type", "contentid");
		refer.addProperty("id", referContentId);

		JsonObject json = new JsonObject();
		json.addProperty("act", "2");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("contentid", news.contentid());
		json.addProperty("cpack", news.cpack());
		json.addProperty("eventtime", System.currentTimeMillis() + "");
		json.addProperty("ctype", news.ctype());
		json.addProperty("servertime", news.stime());
		json.add("refer", refer);

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
