/*
 * Reads config values from one JSON object text. The section argument is ignored and each key is
 * looked up at the top level. Parsing happens once, in the constructor; if it fails, every getter
 * returns the caller's default.
 */
package com.cmcm.ad.data.cache.config.json;

import com.cmcm.ad.fetch.callback.ConfigReader;

import org.json.JSONObject;

public class JsonAdConfig implements ConfigReader {

    private JSONObject json = null;

    public JsonAdConfig(String jsonstr) {
        try {
            json = new JSONObject(jsonstr);
        } catch (Exception e) {
            json = null;
        }
    }

    @Override
    public boolean getBoolean(String section, String key, boolean defVal) {
        if (json != null) {
            // optBoolean also falls back to defVal when the key is missing or its value can't be
            // read as a boolean; the other getters handle their types the same way.
            return json.optBoolean(key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public int getInt(String section, String key, int defVal) {
        if (json != null) {
            return json.optInt(key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public long getLong(String section, String key, long defVal) {
        if (json != null) {
            return json.optLong(key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public String getString(String section, String key, String defVal) {
        if (json != null) {
            return json.optString(key, defVal);
        } else {
            return defVal;
        }
    }
}
