/*
 * Builds a type "8" report event for one news item in a scenario. The constructor snapshots the
 * item's content id, cpack and display values and the current time in seconds. toJson layers them
 * onto the base "act" object and adds the refer item when one is present.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayEvent extends ReportEvent {
	private static final String TYPE_CODE = "8";

	private String scenario;
	private String contentId;
	private String cpack;
	private String eventTime;
	private ReferItem refer;
	private String display;

	/**
	 * News and scenario are read immediately and must be non-null.
	 */
	public DisplayEvent(ONews news, ONewsScenario scenario, ReferItem refer) {
		super(TYPE_CODE);
		this.scenario = scenario.getStringValue();
		this.contentId = news.contentid();
		this.cpack = news.cpack();
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
		this.display = news.display();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("eventtime", eventTime).put("display", display);
			// A null refer omits the "refer" key entirely rather than writing an empty object.
			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}
}
