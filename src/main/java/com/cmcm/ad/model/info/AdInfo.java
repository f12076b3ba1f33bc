package com.cmcm.ad.model.info;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the ad beans the ad server sends as JSON: the common fields of one ad, the raw
 * "extra" JSON text, and the parsing that fills a bean from one ad object. Subclasses add
 * their own extra fields through parseExtra and say how to make a fresh bean.
 */
public abstract class AdInfo implements com.cmcm.ad.model.NativeAd {

    /** Codes of ads the server marks as no longer valid. */
    public static final int EXPIRED_CODE_4001 = 4001;
    public static final int EXPIRED_CODE_4002 = 4002;

    protected String extraJson;
    protected int adCode;
    protected int adSrcType;

    private String packageName;
    private String pkgUrl;
    private String title;
    private String iconUrl;
    private String picUrl;
    private String desc;
    private String version;
    private String appIdText;
    private int retryCount;
    private int bannerWidth;
    private int hostTitle;
    private int resType;
    private int sugType;
    private int position;
    private boolean ad;
    private Integer adStatus;
    private com.cmcm.ad.manager.model.DownloadProgress downloadProgress;

    public abstract AdInfo newAdInfo();

    /**
     * Reads the fields this bean needs beyond the common ones; the default reads nothing.
     */
    protected void parseExtra(JSONObject jAd) throws JSONException {
    }

    public void setAdEventContext(Context context) {
    }

    /**
     * Fills the bean from one ad JSON object; returns null when the text is not a JSON object.
     */
    public static <T extends AdInfo> T fillFromJson(T ad, String adData) {
        if (ad == null || TextUtils.isEmpty(adData)) {
            return null;
        }
        try {
            JSONObject jAd = new JSONObject(adData);
            AdInfo a = ad;
            a.packageName = jAd.optString("pkg", a.packageName);
            a.pkgUrl = jAd.optString("pkg_url", a.pkgUrl);
            a.title = jAd.optString("title", a.title);
            a.iconUrl = jAd.optString("pic_url", a.iconUrl);
            a.picUrl = jAd.optString("background", jAd.optString("pic_url", a.picUrl));
            a.desc = jAd.optString("desc", a.desc);
            a.adCode = jAd.optInt("mt_type", a.adCode);
            a.resType = jAd.optInt("res_type", a.resType);
            a.sugType = jAd.optInt("sug_type", a.sugType);
            if (jAd.has("ad_src_type")) {
                a.adSrcType = jAd.optInt("ad_src_type", 0);
            }
            a.extraJson = jAd.optString("extension", a.extraJson);
            ad.parseExtra(jAd);
            return ad;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isExpiredCode() {
        return adCode == EXPIRED_CODE_4001 || adCode == EXPIRED_CODE_4002;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * One string field of the extra JSON, or "" when there is none.
     */
    public String getExtraString(String key) {
        if (TextUtils.isEmpty(extraJson)) {
            return "";
        }
        try {
            return new JSONObject(extraJson).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    public int getAdCode() {
        return adCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPkg() {
        return packageName;
    }

    public void setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
    }

    @Override
    public String getPkgUrl() {
        return pkgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    public void setDes(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appIdText = appId;
    }

    /** The apk id is the package name (the download table's "apkid" column holds pkg_name). */
    public void setApkId(String apkId) {
        this.packageName = apkId;
    }

    public String getApkId() {
        return packageName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setHostTitle(int hostTitle) {
        this.hostTitle = hostTitle;
    }

    public int getHostTitle() {
        return hostTitle;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    @Override
    public int getResType() {
        return resType;
    }

    public void setSugType(int sugType) {
        this.sugType = sugType;
    }

    @Override
    public int getSugType() {
        return sugType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAdStatus(Integer adStatus) {
        this.adStatus = adStatus;
    }

    @Override
    public int getAdStatus() {
        return adStatus == null ? 0 : adStatus;
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    public boolean isDeepLink() {
        return !TextUtils.isEmpty(getDeepLink());
    }

    @Override
    public void setIsShowed(int isShowed) {
    }

    @Override
    public int getShowType() {
        return 0;
    }

    @Override
    public String getContextCode() {
        return "";
    }

    @Override
    public String getNameSpace() {
        return "";
    }

    @Override
    public String getExtension() {
        return extraJson;
    }

    @Override
    public String getDeepLink() {
        return getExtraString("deeplink");
    }

    @Override
    public boolean hasDetail() {
        return false;
    }

    @Override
    public String getClickTrackingUrl() {
        return getExtraString("click_tracking_url");
    }

    @Override
    public String getThirdImpUrl() {
        return getExtraString("third_imp_url");
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public com.cmcm.ad.manager.model.DownloadProgress getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(com.cmcm.ad.manager.model.DownloadProgress downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /** The ad opens a web page: its URL is http(s) and it names no app package. */
    public boolean isWebPage() {
        String url = getPkgUrl();
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && TextUtils.isEmpty(getPkg());
    }

    /** The ad leads to an app: a market link or an app package to download. */
    public boolean isMarketLink() {
        String url = getPkgUrl();
        return (url != null && url.startsWith("market://")) || !TextUtils.isEmpty(getPkg());
    }

    /** The page to open when the app cannot be reached. */
    public String getFallbackUrl() {
        return getExtraString("fallback_url");
    }

    public String getDescription() {
        return desc;
    }

    /** Hint shown in the download dialog, from the extra JSON. */
    public String getTipMessage() {
        return getExtraString("tip_message");
    }

    /** Package size text for the download dialog. */
    public String getSize() {
        return getPkgSize();
    }
}
