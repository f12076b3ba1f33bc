/*
 * Holds an ad delivered as JSON on top of AdInfo, keeping per-ad flags and deriving values from
 * the extraJson string. parseExtra copies selected fields from the incoming ad object into
 * extraJson through putExtra, decoding the html field first. The readers re-parse extraJson on
 * each call, except getH5ResUrl, which caches its value. adCode decides both the extra expiry
 * codes and the material show type. Most of the overrides at the end return null, zero or false,
 * or do nothing.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.common.util.encode.EncodeUtil;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.manager.model.DownloadInfo;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.model.info.AdInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 普通广告
 */
public class JsonAdBean extends AdInfo {

    /**
     * The constructor sets this to true, while the other fields keep their defaults of false, zero
     * or null.
     */
    private boolean clickable;
    private boolean videoCached;
    private int creativeType;
    private int layoutType;
    private String h5ResUrl;
    private String sourcePosId;

    /**
     * Among the adCode values, 50011 and 70012 select show types in getMaterialShowType, and 50006
     * and 70008 count as expired in isExpiredCode.
     */
    public static final int CREATIVE_TYPE_CODE_50011 = 50011;

    public static final int EXPIRED_CODE_50006 = 50006;

    public static final int CREATIVE_TYPE_CODE_70012 = 70012;
    public static final int EXPIRED_CODE_70008 = 70008;

    public static final int ERROR_CODE_105 = 105;
    public static final int ERROR_CODE_71 = 71;
    public static final int ERROR_CODE_98 = 98;
    public static final int ERROR_CODE_73 = 73;
    public static final int ERROR_CODE_302 = 302;
    public static final int ERROR_CODE_110 = 110;
    public static final int ERROR_CODE_90 = 90;
    public static final int ERROR_CODE_108 = 108;
    public static final int ERROR_CODE_121212 = 121212;

    /**
     * These are public static but not final, so they can be reassigned at runtime.
     * getMaterialShowType returns them, plus a literal 4 for code 70012.
     */
    public static int SHOW_TYPE_UNKNOWN = 0;     // 未知
    public static int SHOW_TYPE_IMAGE = 1;        // 单图
    public static int SHOW_TYPE_GIF = 2;          // 单GIF
    public static int SHOW_TYPE_GROUP = 3;

    @Override
    public AdInfo newAdInfo() {
        return createInstance();
    }

    public JsonAdBean createInstance() {
        return new JsonAdBean();
    }

    public static JsonAdBean parse(String ad_data) {
        JsonAdBean ad = new JsonAdBean();
        return fillFromJson(ad, ad_data);
    }

    public interface JsonKeys {
        String HTML = "html";
        String MIUI_DOWNLOAD_URL = "miui_download_url";
        String H5_RES_URL = "h5_res_url";
        String LAND_URL = "land_url";
        String LANDINGPAGE_URL = "landingpage_url";
    }

    public JsonAdBean() {
        clickable = true;
    }


    public boolean isVideoCached() {
        return videoCached;
    }

    public void setVideoCached(boolean videoCached) {
        this.videoCached = videoCached;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setSourcePosId(String sourcePosId) {
        this.sourcePosId = sourcePosId;
    }

    @Override
    public String getSourcePosId() {
        return sourcePosId;
    }

    /**
     * Parses extraJson on every call. It returns null when extraJson is empty or malformed, and an
     * empty string when the JSON is valid but has no html key.
     */
    public String getHtml() {
        String html = null;
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                html = jsonObject.optString(JsonKeys.HTML, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return html;
    }

    /**
     * JSON 格式广告对象解析
     *
     * @param jAd 广告数据对象
     */
    @Override
    protected void parseExtra(JSONObject jAd) throws JSONException {

        // isNull is true for both a missing key and a JSON null, so either one skips the field. An
        // empty string is skipped as well.
        if (!jAd.isNull(JsonKeys.HTML)) {
            String html = jAd.optString(JsonKeys.HTML);
            if (!TextUtils.isEmpty(html)) {
                // The stored html is the decoded form produced by EncodeUtil.decode, not the raw
                // value from the incoming JSON.
                putExtra(JsonKeys.HTML, new String(EncodeUtil.decode(html)));
            }
        }

        if (!jAd.isNull(JsonKeys.MIUI_DOWNLOAD_URL)) {
            String downloadUrl = jAd.optString(JsonKeys.MIUI_DOWNLOAD_URL);
            if (!TextUtils.isEmpty(downloadUrl)) {
                putExtra(JsonKeys.MIUI_DOWNLOAD_URL, downloadUrl);
            }
        }

        if (!jAd.isNull(JsonKeys.LAND_URL)) {
            String landingUrl = jAd.optString(JsonKeys.LAND_URL);
            if (!TextUtils.isEmpty(landingUrl)) {
                // The incoming land_url is stored under the landingpage_url key, so readers of
                // extraJson must look for landingpage_url.
                putExtra(JsonKeys.LANDINGPAGE_URL, landingUrl);
            }
        }
    }

    /**
     * Performs a read-modify-write of extraJson: existing keys are kept, and the given key is
     * added or overwritten. For example, {"a":"1"} plus html gives {"a":"1","html":...}. If
     * extraJson does not parse, the exception is printed and extraJson is left unchanged.
     */
    private void putExtra(String key, String value) {
        JSONObject json;
        try {
            if (!TextUtils.isEmpty(extraJson)) {
                json = new JSONObject(extraJson);
            } else {
                json = new JSONObject();
            }
            json.put(key, value);
            setExtraJson(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getH5ResUrl() {
        // The first non-empty value is cached. An empty or null result is looked up again on the
        // next call.
        if (!TextUtils.isEmpty(h5ResUrl)) {
            return h5ResUrl;
        } else {
            h5ResUrl = getExtraString(JsonKeys.H5_RES_URL);
            return h5ResUrl;
        }
    }

    @Override
    public boolean isExpiredCode() {
        // Adds 50006 and 70008 to whatever the base class already treats as an expired code.
        return super.isExpiredCode() || adCode == EXPIRED_CODE_50006 || adCode == EXPIRED_CODE_70008;
    }

    public int getMaterialShowType() {
        String coverImage = getPicUrl();

        // The codes are checked before the cover, so 50011 gives group (3) and 70012 gives 4 even
        // without a cover image. Otherwise an empty cover gives unknown, a URL ending in gif gives
        // GIF, and anything else gives a single image.
        if (adCode == CREATIVE_TYPE_CODE_50011) {
            return SHOW_TYPE_GROUP;
        }

        if (adCode == CREATIVE_TYPE_CODE_70012) {
            return 4;
        }

        if (TextUtils.isEmpty(coverImage)) {
            return SHOW_TYPE_UNKNOWN;
        }
        if (coverImage.endsWith("gif")) {
            return SHOW_TYPE_GIF;
        }

        return SHOW_TYPE_IMAGE;
    }

    public int getAppId() {
        int appId = 0;

        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject json = new JSONObject(extraJson);
                // A missing appid, an empty or malformed extraJson, or a non-integer appid all
                // give 0.
                if (json.has("appid")) {
                    appId = json.getInt("appid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appId;
    }

    public String getButtonUrl() {
        String buttonUrl = null;

        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject json = new JSONObject(extraJson);
                JSONArray buttons = null;
                if (json.has("buttons")) {
                    buttons = json.getJSONArray("buttons");
                }

                // Returns the btn_url of the first button that has touched.btn_url. If there is no
                // buttons array, the loop throws and the catch leads to a null return, the same
                // result as finding no matching button.
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject button = buttons.getJSONObject(i);

                    if(button.has("touched")) {
                        JSONObject touched = button.getJSONObject("touched");
                        if (touched.has("btn_url")) {
                            return touched.getString("btn_url");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buttonUrl;
    }

    public static void initAdSrcType(JsonAdBean ad) {
        // adSrcType is only filled while it is still 0, so a value that is already set wins over
        // extraJson. A missing ad_src_type key leaves it at 0.
        if (ad.adSrcType == 0) {
            String adListString = ad.extraJson;
            if (!TextUtils.isEmpty(adListString)) {
                try {
                    JSONObject jAd = new JSONObject(adListString);
                    ad.adSrcType = jAd.optInt("ad_src_type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void setShowType(int showType) {

    }

    @Override
    public String getPosId() {
        return null;
    }

    @Override
    public void setAdEventContext(Context context) {

    }

    @Override
    public int getAdResouceType() {
        return 0;
    }

    @Override
    public int getOriginalAdShowType() {
        return 0;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdDesc() {
        // The description is delegated to the inherited getDesc, so it is the only content getter
        // in this block that returns ad data.
        return getDesc();
    }

    @Override
    public List<String> getAdExtPics() {
        return null;
    }

    @Override
    public void onAdShow(View view) {

    }

    @Override
    public void onAdUnShow() {

    }

    @Override
    public int getAdBehaviorType() {
        return 0;
    }

    @Override
    public DownloadProgress getDownloadInfo() {
        return null;
    }

    @Override
    public void setDownloadInfo(DownloadProgress info) {

    }

    @Override
    public DownloadInfo getBaseDownloadInfo() {
        return null;
    }

    @Override
    public void setBaseDownloadInfo(DownloadInfo info) {

    }

    @Override
    public String getPkgSize() {
        return null;
    }

    @Override
    public AdItem getVastModel() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // This always returns false, so for these beans expiry is expressed only through adCode in
        // isExpiredCode.
        return false;
    }

    @Override
    public void onAdClick(Object extra) {

    }

    @Override
    public void setInvalid() {

    }

    @Override
    public boolean isNeedShowAdTag() {
        return false;
    }

    @Override
    public int getAdSourceType() {
        return 0;
    }

    @Override
    public Object getExtAttribute(String key) {
        return null;
    }

    @Override
    public String getLocalCachedResourcePath() {
        return null;
    }

    @Override
    public String getAdButtonText() {
        return null;
    }

    @Override
    public void setCommon(String key, Object o) {

    }

    @Override
    public Object getCommon(String key) {
        return null;
    }

    @Override
    public Object cmdCommon(Object... objects) {
        return null;
    }


}
