/*
 * Builds a report holding one event for how long a news detail was read. The caller supplies the
 * dwell time and the upack string. Unlike ClickEvent, it does no storage lookup and declares no
 * exception.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.google.gson.JsonObject;

/**
 * 阅读事件
 * 
 * 
 */
public class DetailStayEvent extends EventRequest {

	/**
	 * @param dwellTime
	 *            停留时间
	 */
	public DetailStayEvent(ONewsScenario scenario, ONews news, String dwellTime,
			String upack) {
		addDeviceParams();
		// An empty upack leaves params without an "upack" entry.
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		json.addProperty("act", "4");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("contentid", news.contentid());
		json.addProperty("display", news.display());
		json.addProperty("ctype", news.ctype());
		// dwellTime is passed through as given, with no unit or range check here.
		json.addProperty("dwelltime", dwellTime);
		json.addProperty("eventtime", System.currentTimeMillis() + "");

		events.add(json);
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
