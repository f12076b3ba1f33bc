/*
 * Abstract base for all stats report events. It holds the numeric action code and writes it as
 * "act" in the JSON object that each subclass extends in its own toJson. Its static factories
 * construct the concrete event types and return them under this base type. toString serialises
 * through the subclass's toJson.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request.JsonSource;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEvent implements JsonSource {
	/**
	 * Set by each subclass from its type code: 1 exposure, 2 impression, 3 dwell, 4 refer dwell, 5
	 * completeness, 6 display type, 7 feedback, 8 display, 9 share, 10 simple, 11 view, 12 fill,
	 * 13 loading.
	 */
	private String action;

	public ReportEvent(String action) {
		this.action = action;
	}

	@Override
	public JSONObject toJson() {
		// A fresh object is built on every call. Subclasses call super.toJson first so "act" comes
		// before their own keys.
		JSONObject object = new JSONObject();
		try {
			object.put("act", action);
		} catch (JSONException ignore) {
		}
		return object;
	}

	@Override
	public String toString() {
		// Uses dynamic dispatch, so a subclass's full JSON is printed, not just "act".
		return toJson().toString();
	}

	public static ReportEvent createExposure(ReferItem refer, ONews news, ONewsScenario scenario) {
		return new ExposureEvent(refer, news, scenario);
	}

	public static ReportEvent createImpression(ReferItem refer, ONews news, ONewsScenario scenario) {
		return new ImpressionEvent(refer, news, scenario);
	}

	/**
	 * Takes a plain scenario string, for callers without an ONewsScenario.
	 */
	public static ReportEvent createDwell(String scenario, String dwellTime) {
		return new DwellEvent(scenario, dwellTime);
	}

	public static ReportEvent createDwellFromScenario(ONewsScenario value, ONews news, String dwellTime) {
		return new DwellEvent(value, news, dwellTime);
	}
	public static ReportEvent createReferDwell(String value, ReferItem refer, ONews news, ONewsScenario scenario) {
		return new ReferDwellEvent(value, refer, news, scenario);
	}

	/**
	 * The value argument is the completeness string passed straight to the event.
	 */
	public static ReportEvent createCompleteness(String value, ReferItem refer, ONews news, ONewsScenario scenario) {
		return new CompletenessEvent(value, refer, news, scenario);
	}

	public static ReportEvent createDisplayType(ONews news, ONewsScenario scenario, ReferItem refer) {
		return new DisplayTypeEvent(news, scenario, refer);
	}

	public static ReportEvent createView(ONews news, ONewsScenario scenario, ReferItem refer) {
		return new ViewEvent(news, scenario, refer);
	}

	/**
	 * Reasons become the event's keywords list, and others becomes its other list.
	 */
	public static ReportEvent createFeedback(ONews news, ONewsScenario scenario, ReferItem refer, List<String> reasons, List<String> others) {
		return new FeedbackEvent(news, scenario, refer, reasons, others);
	}

	public static ReportEvent createDisplay(ONews news, ONewsScenario scenario, ReferItem refer) {
		return new DisplayEvent(news, scenario, refer);
	}

	public static ReportEvent createShare(ONews news, ONewsScenario scenario, String channel, ReferItem refer) {
		return new ShareEvent(news, scenario, channel, refer);
	}

	public static ReportEvent createSimple(String action) {
		return new SimpleEvent(action);
	}

	public static ReportEvent createSimpleRefer(String action,ReferItem refer) {
		return new SimpleEvent(action,refer);
	}

	public static ReportEvent createSimpleScenario(ONewsScenario scenario, ONews news) {
		return new SimpleEvent(scenario,news);
	}

	/**
	 * Builds exactly the same FeedbackEvent as createFeedback with the same arguments.
	 */
	public static ReportEvent createFeedbackAlt(ONews news, ONewsScenario scenario, ReferItem refer, List<String> reasons, List<String> others) {
		return new FeedbackEvent(news, scenario, refer, reasons, others);
	}

	/**
	 * All four arguments are strings and are stored unchanged.
	 */
	public static ReportEvent createFill(String scenario, String adCount, String fillCount, String fillType) {
		return new FillEvent(scenario, adCount, fillCount, fillType);
	}

	public static ReportEvent createLoading(ONews news, ONewsScenario scenario, String loadingTime, ReferItem refer) {
		return new LoadingEvent(news,  scenario,loadingTime,refer);
	}
}
