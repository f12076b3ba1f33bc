package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list answer: "data" holds {id, name} entries.
 */
public class ONewsCityResponse implements ITransformer {

    public static class City {
        private final String id;
        private final String displayName;

        public City(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public static City fromJSONObject(JSONObject obj) {
            return obj == null ? null : new City(obj.optString("id"), obj.optString("name"));
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private int ret = -1;
    private final List<City> cities = new ArrayList<City>();

    @Override
    public void fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            ret = root.optInt("ret", -1);
            JSONArray data = root.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    City c = City.fromJSONObject(data.optJSONObject(i));
                    if (c != null) {
                        cities.add(c);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean success() {
        return ret == 0;
    }

    public List<City> cities() {
        return cities;
    }
}
