/*
 * Builds a report holding one click event for a news item in a scenario. The upack string comes
 * from that scenario's stored header, so construction can throw. Nothing is sent until
 * EventRequest.flushEvents puts the event array into params and calls send.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsDataManager;
import com.google.gson.JsonObject;

/**
 * 点击
 * 
 * 
 */
public class ClickEvent extends EventRequest {

	public ClickEvent(ONewsScenario scenario, ONews news) throws Exception {
		// If getHeader returns null, calling upack on it throws out of the constructor before any
		// params are added.
		String upack = NewsDataManager.getInstance().getHeader(scenario).upack();
		
		addDeviceParams();
		addUpackParams(upack);

		JsonObject json = new JsonObject();
		json.addProperty("act", "2");
		json.addProperty("scenario", scenario.hexOxString());
		json.addProperty("contentid", news.contentid());
		json.addProperty("cpack", news.cpack());
		// Epoch milliseconds, turned into a string by concatenation.
		json.addProperty("eventtime", System.currentTimeMillis() + "");
		json.addProperty("ctype", news.ctype());
		json.addProperty("servertime", news.stime());

		events.add(json);
	}

	@Override
	void send() {
		// Reached only through flushEvents, after params holds the "data" entry, and hands the
		// request to enqueue with the shared sender callback.
		ApiClient.getService().report(params).enqueue(sender);
	}

}
