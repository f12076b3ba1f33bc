/*
 * Builds a type "3" report event recording a dwell time for a scenario, without any content
 * identifiers. Both constructors store the scenario as a string and stamp the creation time in
 * seconds. toJson adds scenario, dwelltime and eventtime to the base "act" object.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class DwellEvent extends ReportEvent {
    private static final String TYPE_CODE = "3";

    private String scenario;
    private String dwellTime;
    private String eventTime;

    /**
     * Takes the scenario as a ready-made string, so callers without an ONewsScenario can still
     * report dwell.
     */
    public DwellEvent(String scenario, String dwellTime) {
        super(TYPE_CODE);

        this.scenario = scenario;
        this.dwellTime = dwellTime;
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
    }
    public DwellEvent(ONewsScenario scenario, ONews news, String dwelltime) {
        super(TYPE_CODE);

        // The scenario is converted to its string value here, so it must be non-null.
        this.scenario = scenario.getStringValue();
        this.dwellTime = dwelltime;
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("scenario", scenario)
                    .put("dwelltime", dwellTime)
                    .put("eventtime", eventTime);
        } catch (JSONException ignore) {
        }

        return json;
    }
}
