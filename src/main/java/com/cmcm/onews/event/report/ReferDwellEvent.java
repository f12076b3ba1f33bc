/*
 * Builds one dwell event for a news item opened from another one. It carries the DetailStayEvent
 * fields plus cpack and a refer object holding the source content id. The caller supplies the
 * upack and the dwell time.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.google.gson.JsonObject;

/**
 * 来源新闻停留
 * 
 * 
 */
public class ReferDwellEvent extends EventRequest {

	public ReferDwellEvent(ONewsScenario scenario, ONews news, String referContentId, String upack,
			String dwelltime) {
		addDeviceParams();
		addUpackParams(upack);

		JsonObject refer = new JsonObject();
		refer.addProperty("type", "contentid");
		refer.addProperty("id", referContentId);

		JsonObject json = new JsonObject();
		// Same action code as DetailStayEvent. The added refer object, and cpack in place of
		// nothing, are what set this event apart.
		json.addProperty("act", "4");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("contentid", news.contentid());
		json.addProperty("cpack", news.cpack());
		json.addProperty("ctype", news.ctype());
		json.addProperty("eventtime", System.currentTimeMillis() + "");
		json.addProperty("dwelltime", dwelltime);
		json.addProperty("display", news.display());
		json.add("refer", refer);

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}
}
