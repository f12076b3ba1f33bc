/*
 * Builds a type "10" report event with only a scenario string and a creation timestamp. Three
 * constructors accept the scenario as a string, with or without a refer, or as an ONewsScenario.
 * Serialisation and equality depend on the scenario alone.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleEvent extends ReportEvent {
	private static final String TYPE_CODE = "10";

	private String scenario;
	private String eventTime;
	// Stored but not included in the JSON output
	private ReferItem refer;

	/**
	 * The scenario string is stored unchanged.
	 */
	public SimpleEvent(String scenario, ReferItem refer) {
		super(TYPE_CODE);

		this.scenario = scenario;
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
		this.refer = refer;
	}

	public SimpleEvent(String scenario) {
		super(TYPE_CODE);

		this.scenario = scenario;
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("scenario", scenario)
					.put("eventtime", eventTime);
		} catch (JSONException ignore) {
		}

		return json;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SimpleEvent))
			return false;

		SimpleEvent that = (SimpleEvent) o;

		// Equality depends on scenario only, so two events for the same scenario are equal even
		// when created at different seconds or with different refers.
		if (scenario != null ? !scenario.equals(that.scenario) : that.scenario != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null scenario hashes to 0, otherwise it is the string's own
		// hash.
		return scenario != null ? scenario.hashCode() : 0;
	}

	public SimpleEvent(ONewsScenario scenario, ONews news) {
		super(TYPE_CODE);

		// Only the scenario's string value is taken, and the scenario must be non-null.
		this.scenario = scenario.getStringValue();
		this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
	}
}
