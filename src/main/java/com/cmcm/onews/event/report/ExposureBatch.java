/*
 * Builds one report holding an exposure event for each news item not yet marked in KeyMarkerCache.
 * Each item is marked as it is added, so later batches skip it. newsList and batchScenarioList are
 * read at the same index, so the scenario list must be at least as long as the news list. The
 * scenario argument only selects the stored header for the upack.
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
 * 曝光
 * 
 * 
 */
public class ExposureBatch extends EventRequest {

	public ExposureBatch(List<ONews> newsList, List<ONewsScenario> batchScenarioList, ONewsScenario scenario)
			throws Exception {
		String upack = NewsDataManager.getInstance().getHeader(scenario).upack();

		addDeviceParams();
		addUpackParams(upack);

		int size = newsList.size();
		// Taken once, so every event in the batch carries the same timestamp.
		String eventTime = System.currentTimeMillis() + "";

		for (int i = 0; i < size; i++) {
			ONews news = newsList.get(i);
			String contentId = news.contentid();
			// Skipping by index keeps the two lists aligned. For example, news [a,b,c] with b
			// marked yields events for a and c, using scenarios 0 and 2.
			if (KeyMarkerCache.isMarked(contentId)) continue;
			
			ONewsScenario _scenario = batchScenarioList.get(i);

			JsonObject json = new JsonObject();
			json.addProperty("act", "1");
			json.addProperty("scenario", _scenario.hexOxString());
			json.addProperty("contentid", news.contentid());
			json.addProperty("eventtime", eventTime);
			json.addProperty("ctype", news.ctype());
			json.addProperty("cpack", news.cpack());
			json.addProperty("display", news.display());
			json.addProperty("servertime", news.stime());

			events.add(json);
			
			// Marking happens while the batch is built, before any request, which also keeps a
			// repeated id later in the same list from being added twice.
			KeyMarkerCache.mark(contentId);
		}
	}

	@Override
	void send() {
		ApiClient.getService().report(params).enqueue(sender);
	}

}
