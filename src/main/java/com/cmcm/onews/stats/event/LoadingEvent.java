/*
 * Builds a type "13" report event carrying how long a news item took to load in a scenario. The
 * constructor takes the loading time as a caller-supplied string and reads the item's identifiers,
 * type and display values. toJson emits these with the creation timestamp, then the refer item if
 * one was supplied.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingEvent extends ReportEvent {
	private static final String TYPE_CODE = "13";

	private String scenario;
	private String contentId;
	private String cpack;
	private String loadingTime;
	private String ctype;
	private String eventTime;
	private String display;
	private ReferItem refer;

	/**
	 * The loading time is stored unparsed, so its unit and format are whatever the caller passes.
	 */
	public LoadingEvent(ONews news, ONewsScenario scenario, String loadingTime, ReferItem refer) {
		super(TYPE_CODE);
		this.scenario = scenario.getStringValue();
		this.contentId = news.contentid();
		this.ctype = news.ctype();
		this.display = news.display();
		this.loadingTime = loadingTime;
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
		this.cpack = news.cpack();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Keys are written in this order. Any JSONException stops the chain and returns the
			// object built so far.
			json.put("scenario", scenario)
				.put("contentid", contentId)
				.put("ctype", ctype)
				.put("display", display)
				.put("loading_time", loadingTime)
				.put("eventtime", eventTime)
				.put("cpack", cpack);

			if(refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		
		return json;
	}
}
