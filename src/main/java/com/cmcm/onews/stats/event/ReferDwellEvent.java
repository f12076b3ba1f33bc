/*
 * Builds a type "4" report event that pairs a dwell time with a specific news item and optional
 * refer. It captures the item's content id, cpack, ctype and display values, the scenario string
 * and the creation second. toJson adds them after the base "act" key. Unlike the plain dwell
 * event, it carries content fields.
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferDwellEvent extends ReportEvent {
    private static final String TYPE_CODE = "4";

    private String dwellTime;
    private ReferItem refer;
    private String scenario;
    private String contentId;
    private String cpack;
    private String ctype;
    private String eventTime;
    private String display;

    /**
     * The dwell time is taken as a string and reported unchanged; news and scenario must be
     * non-null.
     */
    public ReferDwellEvent(String dwellTime, ReferItem refer, ONews news, ONewsScenario scenario) {
        super(TYPE_CODE);

        this.dwellTime = dwellTime;
        this.refer = refer;
        this.scenario = scenario.getStringValue();
        this.contentId = news.contentid();
        this.cpack = news.cpack();
        this.ctype = news.ctype();
        this.eventTime = String.valueOf(System.currentTimeMillis() / 1000L);
        this.display = news.display();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("scenario", scenario)
                    .put("contentid", contentId)
                    .put("cpack", cpack)
                    .put("dwelltime", dwellTime)
                    .put("ctype", ctype)
                    .put("eventtime", eventTime).put("dispaly", display);
            // The refer object is serialised through its own toJson, so it appears as a nested
            // object with type and id.
            if (refer != null){
                json.put("refer", refer.toJson());
            }
        } catch (JSONException ignore) {
        }
        return json;
    }
}
