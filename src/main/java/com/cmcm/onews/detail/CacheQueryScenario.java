/*
 * Carries a query string for a cache lookup tied to a scenario; toString prints only the scenario
 * description, so the query itself never shows up in the logged text.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;

/**
 * 缓存查询操作场景
 */
public class CacheQueryScenario extends LoadRequest {
    private String query;

    public CacheQueryScenario(ONewsScenario scenario) {
        super(scenario);
    }

    @Override public String toString() {
        String result = "";
        result += String.format("[查询参数|缓存] %s\n", describeScenario());
        return result;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
