/*
 * Parses a server reply that resolves a news item to its URLs. The shared response header supplies
 * the status code and message. The content id, url and vpurl are read from "data" only when the
 * header reports success, and each getter returns an empty string rather than null.
 */
package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ONewsUrlResponse implements ITransformer {
    private String url;
    private String contentId;
    private String vpurl;
    private int ret;
    private String msg;

    ONewsResponseHeader header = new ONewsResponseHeader();

    @Override
    public void fromJson(String json) {
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // The header fills ret and msg whether or not the call succeeded, so getMsg can
                // show a server error text.
                header.fromJSONObject(object);
                ret = header.ret();
                msg = header.msg();
                if (header.success() && object.has("data")) {
                    JSONObject data = object.getJSONObject("data");
                    // getString throws if a key is missing. The fields are set in order, so if
                    // "url" is absent, contentId keeps its value while url and vpurl stay null and
                    // read back as "".
                    contentId = data.getString("contentid");
                    url = data.getString("url");
                    vpurl = data.getString("vpurl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getUrl() {
        return null != url ? url : "";
    }

    public String getVpurl() {
        return null != vpurl ? vpurl : "";
    }

    public String getMsg() {
        return null != msg ? msg : "";
    }

    public int getRet() {
        // Returns 0 if fromJson was never called, since the int field is not given any other
        // starting value.
        return ret;
    }

    public String getContentId() {
        return null != contentId ? contentId : "";
    }
}
