/*
 * Builds a type "9" report event recording that a news item was shared through a given channel.
 * The constructor stores the channel as the share type, along with the item's identifiers, display
 * and ctype values and a seconds timestamp. toJson writes them on top of "act" and nests refer
 * when present.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEvent extends ReportEvent {
	private static final String TYPE_CODE = "9";

	private String scenario;
	private String contentId;
	private String cpack;
	private String shareType;
	private String eventTime;
	private ReferItem refer;
	private String display;
	private String ctype;

	/**
	 * The share type is the caller's channel string, stored unchanged; news and scenario must be
	 * non-null.
	 */
	public ShareEvent(ONews news, ONewsScenario scenario, String shareType, ReferItem refer) {
		super(TYPE_CODE);
		this.scenario = scenario.getStringValue();
		this.contentId = news.contentid();
		this.cpack = news.cpack();
		this.shareType = shareType;
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
		this.display = news.display();
		this.ctype = news.ctype();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// A null shareType leaves the "sharetype" key out, since putting null removes the key
			// in org.json.
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("sharetype", shareType).put("eventtime", eventTime)
					.put("display", display).put("ctype", ctype);
			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}
}
