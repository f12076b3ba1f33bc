package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An answer whose "data" is kept as a plain string.
 */
public class ONewsSimpleResponse implements ITransformer {
    private String data;

    @Override
    public void fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("ret", -1) == 0) {
                data = root.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String data() {
        return data;
    }
}
