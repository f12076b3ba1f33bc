package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One news channel from the server's channel list (news/channels): its id (the scenario's
 * category) and the name shown on its tab.
 */
public class ChannelModel {
    private String id;
    private String displayname;

    public String id() {
        return id;
    }

    public String displayname() {
        return displayname;
    }

    /** A JSON array of {id, displayname}; bad or empty text gives an empty list. */
    public static List<ChannelModel> fromJsonStr(String json) {
        List<ChannelModel> list = new ArrayList<ChannelModel>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    ChannelModel m = new ChannelModel();
                    m.id = o.optString("id");
                    m.displayname = o.optString("displayname");
                    list.add(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
