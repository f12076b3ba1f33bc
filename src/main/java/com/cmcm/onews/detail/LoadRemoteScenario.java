/*
 * Builds a url-type remote request for a scenario once, in the constructor. Callers can then set
 * its content id through setUrl and its last-update time through setParameter before taking it
 * from getRequest. The url field is kept alongside, so getUrl returns what was set, while toString
 * logs the request's own URL and the mode.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.SdkLogger;

/**
 * 远程加载对象
 */
public class LoadRemoteScenario extends LoadRequest {
    public static final String DEFAULT_MODE = "1";
    RequestParams request = null;
    /**
     * Starts empty; setUrl stores it here and also writes it to the request as the content id.
     */
    private String url = "";
    String modeParam = "1";

    private static final int DEFAULT_LIMIT = 100;

    public boolean cacheEnabled = true;

    /**
     * The request is built once here, with act "1", a count of 100 and the mode held in modeParam.
     * Later changes to modeParam do not reach the request.
     */
    public LoadRemoteScenario(ONewsScenario scenario) {
        super(scenario);
        request = RequestParams.createUrl();
        request.setAct("1");
        request.setScenario(scenario.getStringValue());
        request.setCount(DEFAULT_LIMIT);
        request.setMode(modeParam);
        request.setCtype(scenario.getSupportedCType());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        request.setContentId(url);
    }

    /**
     * The parameter string goes into the request's last-update-time field unchanged.
     */
    public void setParameter(String parameter) {
        request.setLastUpdateTime(parameter);
    }

    public String getMode() {
        return modeParam;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[LOAD_REMOTE]").append(scenario).append("\n");
        sb.append("    * URL         : ").append("\n");
        sb.append(
            SdkLogger.joinUrl(null, request != null ? request.getUrl() : "", "&", 2))
            .append("\n");
        sb.append("    * MODE        : ").append(modeParam).append("\n");
        return sb.toString();
    }

    public RequestParams getRequest() {
        return request;
    }

}
