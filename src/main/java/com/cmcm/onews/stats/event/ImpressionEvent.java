/*
 * Builds a type "2" report event for an impression of a news item in a scenario. The constructor
 * records the item's cpack, content id, ctype and display values, the scenario string and the
 * creation second. toJson writes them over the base "act" key and nests the refer item only when
 * it is non-null.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionEvent extends ReportEvent {
	private static final String TYPE_CODE = "2";

	private ReferItem refer;
	private String contentId;
	private String cpack;
	private String ctype;
	private String eventTime;
	private String scenario;
	private String display;

	/**
	 * Refer may be null, but news and scenario are dereferenced and must not be.
	 */
	public ImpressionEvent(ReferItem refer, ONews news, ONewsScenario scenario) {
		super(TYPE_CODE);
		// Stamped first, before the other fields are read, in whole seconds.
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);

		this.refer = refer;
		this.cpack = news.cpack();
		this.contentId = news.contentid();
		this.ctype = news.ctype();
		this.scenario = scenario.getStringValue();
		this.display = news.display();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("eventtime", eventTime)
					.put("ctype", ctype).put("dispaly", display);

			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}
}
