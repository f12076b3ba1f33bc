/*
 * Builds a type "7" report event for feedback on a news item. It records the reasons given: the
 * item's source and categories, plus caller-supplied keywords and other entries. toJson writes the
 * common content fields and a nested "reason" object built by buildReason, which turns each list
 * into a JSON array through toJsonArray. It nests the refer item when present.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackEvent extends ReportEvent {
	private static final String TYPE_CODE = "7";

	private String contentId;
	private String cpack;
	private String eventTime;
	private ReferItem refer;
	private String display;
	private String source;
	private List<String> categories;
	private List<String> keywords;
	private List<String> other;
	private String scenario;
	private String ctype;

	/**
	 * Keywords and other are stored as the caller's list references. Changes made to them before
	 * toJson runs appear in the output.
	 */
	public FeedbackEvent(ONews news, ONewsScenario scenario, ReferItem refer, List<String> keywords, List<String> other) {
		super(TYPE_CODE);

		this.scenario = scenario.getStringValue();
		this.contentId = news.contentid();
		this.cpack = news.cpack();
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
		this.display = news.display();
		this.source = news.source();
		this.categories = news.categoriesList();
		this.keywords = keywords;
		this.other = other;
		this.ctype = news.ctype();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario).put("contentid", contentId).put("cpack", cpack).put("eventtime", eventTime).put("display", display)
					.put("reason", buildReason()).put("ctype", ctype);

			if (refer != null) {
				json.put("refer", refer.toJson());
			}
		} catch (JSONException ignore) {
		}
		return json;
	}

	/**
	 * A failed put is printed and the object built so far is returned, so a reason object is
	 * always produced.
	 */
	private JSONObject buildReason() {
		JSONObject object = new JSONObject();
		try {
			// Source is the only reason entry skipped when null.
			if (source != null) {
				object.put("source", source);
			}
			// toJsonArray never returns null, so categories, keywords and other are always
			// written, as empty arrays when their list is null or empty.
			JSONArray array = toJsonArray(categories);
			if (array != null) {
				object.put("categories", array);
			}

			JSONArray array2 = toJsonArray(keywords);
			if (array2 != null) {
				object.put("keywords", array2);
			}

			JSONArray array3 = toJsonArray(other);
			if (array3 != null) {
				object.put("other", array3);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * A null or empty list gives an empty array; otherwise each string is appended in list order.
	 */
	private JSONArray toJsonArray(List<String> list) {
		JSONArray array = new JSONArray();

		if (list != null && !list.isEmpty()) {
			for (String reason : list) {
				array.put(reason);
			}
		}

		return array;
	}
}
