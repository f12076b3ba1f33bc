package com.cmcm.onews.request2;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;

import java.util.Map;
import java.util.TreeMap;

/**
 * The query of one news request: host + path (which ends with '?') + the sorted parameters.
 */
public class BaseParams {
    protected String host = "";
    protected String path = "";
    protected final Map<String, String> params = new TreeMap<String, String>();
    private int defaultTimeout;

    /** An empty value is kept as "", a null value is not put. */
    public static void putParam(Map<String, String> map, String key, String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    public void put(String key, String value) {
        putParam(params, key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Merges other's parameters into this request; key (e.g. "act") is taken from other even when
     * this request already has one.
     */
    public void setPair(BaseParams other, String key) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, String> e : other.params.entrySet()) {
            if (!params.containsKey(e.getKey()) || e.getKey().equals(key)) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    public void setBasePath(String basePath) {
        this.path = basePath;
    }

    public void setDeviceId(String id) { put("aid", id); }
    public void setNetworkType(String net) { put("net", net); }
    public void setSimOperatorCode(String mcc) { put("mcc", mcc); }
    public void setSimOperatorNumber(String mnc) { put("mnc", mnc); }
    public void setDeviceLanguage(String lang) { put("lang", lang); }
    public void setCarrier(String carrier) { put("carrier", carrier); }
    public void setLanguage(String lan) { put("lan", lan); }

    public void setDefaultTimeout(int millis) {
        defaultTimeout = millis;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    public String getTitle() {
        return "onews_sdk_" + ONewsSdk.sdkVersion;
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder(host == null ? "" : host).append(path == null ? "" : path);
        boolean first = sb.length() == 0 || sb.charAt(sb.length() - 1) == '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /** The path and the parameters that pick the content, not the device. */
    public String getCacheKey() {
        String scenario = params.get("scenario");
        return (path == null ? "" : path) + (TextUtils.isEmpty(scenario) ? "" : "scenario=" + scenario);
    }
}
