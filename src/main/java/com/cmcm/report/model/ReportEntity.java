package com.cmcm.report.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad a tracking report is about: package, scene id, style and click URL, plus the ad's own
 * extra parameters.
 */
public class ReportEntity {
    public String pkg;
    public int sceneId;
    public int style;
    public String clickUrl;
    public long time;
    private Map<String, String> extraParams = new LinkedHashMap<>();

    public ReportEntity(String pkg, int sceneId, int style, String clickUrl) {
        this.pkg = pkg;
        this.sceneId = sceneId;
        this.style = style;
        this.clickUrl = clickUrl;
    }

    /** Stamps the report time and turns null strings into empty ones. */
    public void prepare() {
        time = System.currentTimeMillis();
        if (pkg == null) {
            pkg = "";
        }
        if (clickUrl == null) {
            clickUrl = "";
        }
    }

    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
