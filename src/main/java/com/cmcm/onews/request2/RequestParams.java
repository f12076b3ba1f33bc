/*
 * Builds the query parameters for news service requests on top of BaseParams, which turns them
 * into getUrl and getCacheKey. The constructor fills the host and the product, device, network,
 * carrier and language parameters, then merges the SDK default-config params last, so those
 * replace any same-named keys. Each static factory differs only in the path it takes from
 * ONewsSdk. The setters each put one key into the shared params map.
 */
package com.cmcm.onews.request2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.DeviceInfo2;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.util.Locale;

public class RequestParams extends BaseParams {

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    /**
     * When the SDK has no context, the one from DeviceInfoHelper is used for the device id and
     * network type. Integer.parseInt throws NumberFormatException if the default timeout string is
     * not numeric, which aborts construction.
     */
    public RequestParams() {
        host = ONewsSdk.INSTANCE.getNewsHost();

        Context ctx = ONewsSdk.INSTANCE.getContext();
        if(ctx ==null){
            ctx = DeviceInfoHelper.getContext();
        }

        setPid(ONewsSdk.INSTANCE.getProductId());
        setDeviceId(ONewsSdk.INSTANCE.getReporter().getDeviceId(ctx));
        setNetworkType(ONewsSdk.INSTANCE.getReporter().getNetworkType(ctx));

        setSimOperatorCode(DeviceInfo2.getSimOperatorCode());
        setSimOperatorNumber(DeviceInfo2.getSimOperatorNumber());
        setDefaultTimeout(Integer.parseInt(DeviceInfoHelper.getDefaultTimeout()));
        setDeviceLanguage(DeviceInfo2.getLanguage());
        setCarrier(DeviceInfo2.getCarrierName());
        // uuid is only set when the padded device id is non-empty, so the key may be absent from
        // the URL.
        String padDeviceId = DeviceInfo2.getPaddedDeviceId();
        if (!TextUtils.isEmpty(padDeviceId)) {
            setUuid(padDeviceId);
        }
        setLanguage(getLanguage());
        params.putAll(ONewsSdk.INSTANCE.getDefaultConfig().getParams());

    }

    /**
     * Appends the "act" parameter to the path, so path "/news" with act "2" gives "/news/2".
     */
    public String buildPath() {
        StringBuilder sb = new StringBuilder(path);
        sb.append("/");
        String act = getParam("act");
        sb.append(act);
        return sb.toString();
    }

    /**
     * Each factory builds a fresh instance and assigns path only after the constructor has run, so
     * the constructor cannot rely on path.
     */
    public static RequestParams createAct() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getRefreshPath();
        return rp;
    }

    public static RequestParams createDetail() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getDetailPath();
        return rp;
    }

    public static RequestParams createMode() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getEurocupDetailPath();
        return rp;
    }


    public static RequestParams createPid() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getInterestPath();
        return rp;
    }

    public static RequestParams createContent() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getRelatedPath();
        return rp;
    }

    public static RequestParams createUrl() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getAlbumPath();
        return rp;
    }

    public static RequestParams createInterest() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getVideoUrlPath();
        return rp;
    }

    public static RequestParams createCity() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getCityPath();
        return rp;
    }

    public static RequestParams createLocation() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getRssConfPath();
        return rp;
    }

    public static RequestParams createCell() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getEurocupHomePath();
        return rp;
    }

    public static RequestParams createMac() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getVoteStatusPath();
        return rp;
    }

    public static RequestParams createSdkCity() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getVotePath();
        return rp;
    }

    public static RequestParams createSimple() {
        RequestParams rp = new RequestParams();
        rp.path = ONewsSdk.INSTANCE.getChannelsPath();
        return rp;
    }

    public static String SDK_VERSION = "11";

    public static int TIMEOUT_SECONDS = 10;

    public void setVoteId(String voteId) {
        put("voteid", voteId);
    }

    public void setTeam(String team) {
        put("team", team);
    }

    public void setAppLang(String appLang) {
        put("app_lang", appLang);
    }


    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    /**
     * Formats as language_country with Locale.US, so "en" and "US" give "en_US". An empty country
     * yields a trailing underscore, as in "en_".
     */
    public static String getLocaleString(Context context) {
        Resources resources = context.getResources();

        Configuration config = resources.getConfiguration();
        final Locale locale = config.locale;

        String countryCode = locale.getCountry();
        final String language = locale.getLanguage();
        return String.format(Locale.US, "%s_%s", language, countryCode);
    }

    public void setScenario(String scenario) {
        put("scenario", scenario);
    }

    public void setCtype(String ctype) {
        put("ctype", ctype);
    }

    public void setAct(String act) {
        put("act", act);
    }

    /**
     * Stored as a decimal string, so 20 becomes "20".
     */
    public void setCount(int count) {
        put("count", String.valueOf(count));
    }

    public void setOffset(String offsetId) {
        put("offset", offsetId);
    }

    public void setMode(String mode) {
        put("mode", mode);
    }

    public void setPid(String pid) {
        put("pid", pid);
    }

    public void setContentId(String cid) {
        put("contentid", cid);
    }

    public void setUrl(String u) {
        put("url", u);
    }

    public void setInterest(String i) {
        put("interest", i);
    }

    public void setLastUpdateTime(String localTime) {
        put("lastupdatetime", localTime);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    /**
     * Appends act, count and ctype with no separators. For example, act "1", count "10" and ctype
     * "3" add "act=1count=10ctype=3". A key that is absent is concatenated as the text "null".
     */
    @Override
    public String getCacheKey() {
        StringBuilder sb = new StringBuilder(super.getCacheKey());

        try {
            sb.append("act=" + params.get("act") + "count="
                    + params.get("count") + "ctype=" + params.get("ctype"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Falls back to "en" when the SDK locale value is null or empty.
     */
    public String getLanguage() {
        String lang = ONewsSdk.INSTANCE.getLocaleValue();
        if(TextUtils.isEmpty(lang)){
            lang = "en";
        }
        return lang;
    }


    public void setLac(String lac) {
        put("lac", lac);
    }


    public void setCell(String cell) {
        put("cell", cell);
    }

    /**
     * Longitude and latitude go into two separate keys, "lon" and "lat".
     */
    public void setLonLat(String lon, String lat) {
        put("lon", lon);
        put("lat", lat);
    }


    public void setMac(String mac) {
        put("mac", mac);
    }


    public void setSdkCity(String city) {
        put("sdk_city", city);
    }


    public void setServerCity(String city) {
        put("server_city", city);
    }



    public void setUserCity(String city) {
        put("user_city", city);
    }

    /**
     * Set by NewsRequest.requestNewsDetail only for flagged score boards, which use the createMode
     * path.
     */
    public void setDetailType(String type) {
        put("detail_type", type);
    }
}
