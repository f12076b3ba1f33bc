/*
 * Builds a type "5" report event that carries a completeness value for one news item. The
 * constructor copies the item's identifiers, display and type strings and the scenario's string
 * value, and stamps the time once. toJson adds these to the base object that holds "act", and
 * nests the refer item only when one was given.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletenessEvent extends ReportEvent {
	private static final String TYPE_CODE = "5";

	private ReferItem refer;
	private String contentId;
	private String cpack;
	private String completeness;
	private String ctype;
	private String eventTime;
	private String scenario;
	private String display;

	/**
	 * The news and scenario arguments are dereferenced here, so neither may be null; refer may be
	 * null.
	 */
	public CompletenessEvent(String completeness, ReferItem refer, ONews news, ONewsScenario scenario) {
		super(TYPE_CODE);
		this.completeness = completeness;
		this.refer = refer;
		this.contentId = news.contentid();
		this.cpack = news.cpack();
		this.ctype = news.ctype();
		this.scenario = scenario.getStringValue();
		// Whole seconds since the epoch: integer division drops the milliseconds, so 12345678 ms
		// becomes "12345".
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.display = news.display();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("completeness", completeness).put("ctype", ctype)
					.put("eventtime", eventTime).put("dispaly", display);
			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}
}
