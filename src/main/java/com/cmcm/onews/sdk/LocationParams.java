/*
 * Builds a string map of location request parameters. Each chained `with…` call adds one key
 * through `BaseParams.putParam` with `SdkConstants.BLANK_VALUE`, and callers read the resulting
 * map from `getParams`.
 */
package com.cmcm.onews.sdk;

import com.cmcm.onews.request2.BaseParams;

import java.util.HashMap;
import java.util.Map;

public class LocationParams {
    /**
     * `getParams` returns this same map object, so changes the caller makes show up here.
     */
    private Map<String, String> params;

    public LocationParams() {
        params = new HashMap<String, String>();
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Each `with…` method returns `this` so calls can chain: `new
     * LocationParams().withLat().withLon()` adds the keys `lat` and `lon`.
     */
    public LocationParams withCountryCode() {
        BaseParams.putParam(params, "ccode", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withLac() {
        BaseParams.putParam(params, "lac", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withCell() {
        BaseParams.putParam(params, "cell", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withLon() {
        BaseParams.putParam(params, "lon", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withLat() {
        BaseParams.putParam(params, "lat", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withAlt() {
        BaseParams.putParam(params, "alt", SdkConstants.BLANK_VALUE);
        return this;
    }

    public LocationParams withMac() {
        BaseParams.putParam(params, "mac", SdkConstants.BLANK_VALUE);
        return this;
    }

    /**
     * Stores the given language under `lan`. It returns void, so it cannot be chained like the
     * `with…` methods.
     */
    public void setLanguage(String mLanguage) {
        BaseParams.putParam(params, "lan", mLanguage);
    }
}
