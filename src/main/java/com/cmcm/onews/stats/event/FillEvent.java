/*
 * Builds a type "12" report event about filling, with ad and fill counts for a scenario. All
 * values arrive as strings and are stored unchanged alongside a seconds timestamp. toJson adds
 * them to the base "act" object under underscore-style keys.
 */
package com.cmcm.onews.stats.event;

import org.json.JSONException;
import org.json.JSONObject;

public class FillEvent extends ReportEvent {
    private static final String TYPE_CODE = "12";
    /**
     * Public string values for callers to pass as arguments. The class itself never reads them.
     */
    public static final String ZERO_CODE = "0";
    public static final String ONE_CODE = "1";
    
    private String scenario;
    private String adCount;
    private String fillCount;
    private String fillType;
    private String eventTime;

    /**
     * The counts are not parsed or checked, so whatever text is passed is reported as is.
     */
    public FillEvent(String scenario, String adCount, String fillCount, String fillType) {
        super(TYPE_CODE);

        this.scenario = scenario;
        this.adCount = adCount;
        this.fillCount = fillCount;
        this.fillType = fillType;
        // Stamped once at construction in whole seconds.
        eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("scenario", scenario)
                    .put("ad_count", adCount)
                    .put("fill_count", fillCount)
                    .put("fill_type", fillType)
                    .put("eventtime", eventTime);
        } catch (JSONException ignore) {
        }

        return json;
    }
}
