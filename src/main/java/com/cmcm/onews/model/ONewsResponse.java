package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A news list or detail answer: the header and the items of "data".
 */
public class ONewsResponse implements ITransformer {
    private ONewsScenario scenario;
    private final ONewsResponseHeader header = new ONewsResponseHeader();
    private final List<ONews> newsList = new ArrayList<ONews>();
    private boolean needJson;
    private boolean enableDebug;
    private String reponseJson;

    @Override
    public void fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            header.fromJSONObject(root);
            header.scenario(scenario);
            if (needJson) {
                reponseJson = json;
            }
            JSONArray data = root.optJSONArray("data");
            if (header.success() && data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        newsList.add(new ONews().fromJSONObject(item));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ONewsScenario scenario() { return scenario; }

    public ONewsResponse scenario(ONewsScenario s) {
        scenario = s;
        header.scenario(s);
        return this;
    }

    public ONewsResponseHeader header() { return header; }
    public List<ONews> newsList() { return newsList; }

    public ONewsResponse newsList(List<ONews> list) {
        newsList.clear();
        if (list != null) {
            newsList.addAll(list);
        }
        return this;
    }
    public ONewsResponse needJson(boolean need) { needJson = need; return this; }
    public void setEnableDebug(boolean debug) { enableDebug = debug; }
    public boolean isEnableDebug() { return enableDebug; }
    public void setReponseJson(String json) { reponseJson = json; }
    public String getReponseJson() { return reponseJson; }

    @Override
    public String toString() {
        return "ONewsResponse{" + header + " news=" + newsList.size() + "}";
    }
}
