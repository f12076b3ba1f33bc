/*
 * Builds one report holding an exposure event for each recommended news item not yet marked in
 * KeyMarkerCache. All events share one scenario, one event time and one refer object naming the
 * source content id. The scenario's stored header supplies the upack, so construction can throw.
 */
package com.cmcm.onews.event.report;

import com.cmcm.onews.cache.KeyMarkerCache;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsDataManager;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 推荐新闻曝光
 * 
 * 
 */
public class ReferExposureBatch extends EventRequest {

	public ReferExposureBatch(List<ONews> newsList, ONewsScenario scenario, String referContentId)
			throws Exception {
		String upack = NewsDataManager.getInstance().getHeader(scenario).upack();

		addDeviceParams();
		addUpackParams(upack);

		int size = newsList.size();
		String eventTime = System.currentTimeMillis() + "";

		// Built once and added to every event. It is not changed afterwards, so every event
		// serializes the same refer value.
		JsonObject refer = new JsonObject();
		refer.addProperty("type", "contentid");
		refer.addProperty("id", referContentId);

		for (int i = 0; i < size; i++) {
			ONews news = newsList.get(i);
			String contentId = news.contentid();
			// Marked ids are skipped, and marking inside the loop makes a repeated id appear once.
			// For example, [a,a,b] gives events for a and b only.
			if (KeyMarkerCache.isMarked(contentId)) continue;

			JsonObject json = new JsonObject();
			json.addProperty("act", "1");
			json.addProperty("scenario", scenario.hexOxString());
			json.addProperty("contentid", contentId);
			json.addProperty("eventtime", eventTime);
			json.addProperty("ctype", news.ctype());
			json.addProperty("cpack", news.cpack());
			json.addProperty("display", news.display());
			json.addProperty("servertime", news.stime());
			json.add("refer", refer);

			events.add(json);
			
			KeyMarkerCache.mark(contentId);
		}
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
