/*
 * Builds a type "11" report event for a view of a news item in a scenario. The constructor
 * snapshots the item's content id, cpack, display and ctype values, the scenario string and the
 * creation second. toJson adds these to the base "act" object and nests the refer item only when
 * it is non-null.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewEvent extends ReportEvent {
	private static final String TYPE_CODE = "11";

	private String display;
	private String ctype;
	private String contentId;
	private String scenario;
	private String cpack;
	private String eventTime;

	private ReferItem refer;

	/**
	 * News and scenario are dereferenced at once; refer is optional.
	 */
	public ViewEvent(ONews news, ONewsScenario scenario, ReferItem refer) {
		super(TYPE_CODE);
		this.scenario = scenario.getStringValue();
		this.contentId = news.contentid();
		this.cpack = news.cpack();
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
		this.display = news.display();
		this.ctype = news.ctype();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("eventtime", eventTime).put("display", display)
					.put("ctype", ctype);
			// Without a refer, the output has no "refer" key at all.
			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}
}
