/*
 * Holds one parsed IP response (ip, expiry, geocode). fromJson builds it from a JSON string and
 * returns null whenever input is empty, malformed or lacks "ip".
 */
package com.cmcm.ad.data.dataProvider.ip.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ip 缓存实体类
 */

public class IpInfo {
    private String ip;
    private long expireTime;
    private String geocode;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getGeocode() {
        return geocode;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            this.ip = ip.replaceAll("X", ".");
        }
    }

    public static IpInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);

            IpInfo ipInfo = new IpInfo();
            // The ip is mandatory: an absent or null "ip" yields null. exptime and geocode are
            // optional and stay 0 and null.
            if (jsonObject.isNull("ip")) {
                return null;
            }
            ipInfo.setIp(jsonObject.getString("ip"));

            if (!jsonObject.isNull("exptime")) {
                ipInfo.setExpireTime(jsonObject.getLong("exptime"));
            }

            if (!jsonObject.isNull("geocode")) {
                ipInfo.setGeocode(jsonObject.getString("geocode"));
            }
            return ipInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
