/*
 * Builds a type "1" report event for a news item being exposed in a scenario, including the item's
 * server time. The constructor copies the item's fields once, and toJson writes them with an
 * optional nested refer. Equality and hashing use only scenario and content id, so events for the
 * same item in the same scenario count as duplicates.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureEvent extends ReportEvent {
	private static final String TYPE_CODE = "1";

	private String eventTime;
	private ReferItem refer;
	private String scenario;
	private String contentId;
	private String cpack;
	private String ctype;
	private String serverTime;
	private String display;

	public ExposureEvent(ReferItem refer, ONews news, ONewsScenario scenario) {
		super(TYPE_CODE);

		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);

		this.refer = refer;
		this.contentId = news.contentid();
		// The item's stime value is kept as the server time, separate from the local event time.
		this.serverTime = news.stime();
		this.cpack = news.cpack();
		this.ctype = news.ctype();
		this.scenario = scenario.getStringValue();
		this.display = news.display();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("servertime", serverTime).put("cpack", cpack).put("eventtime", eventTime)
					.put("ctype", ctype).put("display", display);
			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ExposureEvent))
			return false;

		ExposureEvent that = (ExposureEvent) o;

		// Null-safe comparison: two null scenarios match, but a null and a non-null scenario do
		// not.
		if (scenario != null ? !scenario.equals(that.scenario) : that.scenario != null)
			return false;
		// The event time, cpack, ctype, display and refer are ignored, so two exposures of one
		// item in one scenario at different seconds are equal.
		if (contentId != null ? !contentId.equals(that.contentId) : that.contentId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Same fields as equals. For scenario "a" (hash 97) and contentId "b" (hash 98) the result
		// is 31*97+98 = 3105.
		int result = scenario != null ? scenario.hashCode() : 0;
		result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
		return result;
	}
}
