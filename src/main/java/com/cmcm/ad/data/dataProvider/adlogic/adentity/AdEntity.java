package com.cmcm.ad.data.dataProvider.adlogic.adentity;

import com.cmcm.ad.model.info.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the market (Picks) ad list: the common bean fields plus its type (1 app, 3 and 6
 * media shown at once, 5 media), priority, validity window and the apps grouped under it.
 */
public class AdEntity extends AdInfo {

    public static final int TYPE_APP = 1;

    /** 0 not installed, 1 installed, 2 installed but older than targetVersionCode. */
    public int installStatus;
    public int targetVersionCode = -1;

    private int adType;
    private int priority;
    private boolean preferred;
    private long expireTime;
    private long createTime = System.currentTimeMillis();
    private String apkUrl;
    private int apkVersionCode;
    private boolean installed;
    private boolean downloaded;
    private final List<AdEntity> childEntities = new ArrayList<>();

    @Override
    public AdInfo newAdInfo() {
        return new AdEntity();
    }

    /**
     * Reads one ad object of the server's list.
     */
    public static AdEntity fromJson(JSONObject jAd) {
        AdEntity entity = fillFromJson(new AdEntity(), jAd.toString());
        return entity;
    }

    @Override
    protected void parseExtra(JSONObject jAd) throws JSONException {
        adType = jAd.optInt("ad_type", TYPE_APP);
        priority = jAd.optInt("priority", 0);
        preferred = jAd.optInt("preferred", 0) == 1;
        long ttlSeconds = jAd.optLong("ttl", 0);
        expireTime = ttlSeconds > 0 ? createTime + ttlSeconds * 1000 : 0;
        apkUrl = jAd.optString("apk_url", "");
        apkVersionCode = jAd.optInt("apk_version_code", 0);
        JSONArray children = jAd.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    AdEntity entity = fromJson(child);
                    if (entity != null) {
                        childEntities.add(entity);
                    }
                }
            }
        }
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public boolean isPriority() {
        return preferred;
    }

    /** An ad without package and landing URL cannot be shown. */
    public boolean isValid() {
        return !isExpired() && (notEmpty(getPkg()) || notEmpty(getPkgUrl()));
    }

    public boolean isInvalid() {
        return !isValid();
    }

    @Override
    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    @Override
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public List<AdEntity> getChildEntities() {
        return childEntities;
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    @Override public void onAdClick() { }
    @Override public void setShowType(int showType) { }
    @Override public String getPosId() { return ""; }
    @Override public int getAdResouceType() { return 0; }
    @Override public int getOriginalAdShowType() { return 0; }
    @Override public String getAdCoverImageUrl() { return getPicUrl(); }
    @Override public String getAdIconUrl() { return getIconUrl(); }
    @Override public String getAdDesc() { return getDesc(); }
    @Override public java.util.List<String> getAdExtPics() { return null; }
    @Override public void onAdShow(android.view.View view) { }
    @Override public void onAdUnShow() { }
    @Override public int getAdBehaviorType() { return adType == TYPE_APP ? 1 : 2; }
    @Override public com.cmcm.ad.manager.model.DownloadProgress getDownloadInfo() { return null; }
    @Override public void setDownloadInfo(com.cmcm.ad.manager.model.DownloadProgress info) { }
    @Override public com.cmcm.ad.manager.model.DownloadInfo getBaseDownloadInfo() { return null; }
    @Override public void setBaseDownloadInfo(com.cmcm.ad.manager.model.DownloadInfo info) { }
    @Override public String getPkgSize() { return ""; }
    @Override public com.cmcm.ad.fetch.callback.item.AdItem getVastModel() { return null; }
    @Override public void onAdClick(Object extra) { }
    @Override public void setInvalid() { expireTime = 1; }
    @Override public boolean isNeedShowAdTag() { return true; }
    @Override public int getAdSourceType() { return 1; }
    @Override public Object getExtAttribute(String key) { return null; }
    @Override public String getLocalCachedResourcePath() { return null; }
    @Override public String getAdButtonText() { return ""; }
    @Override public void setCommon(String key, Object value) { }
    @Override public Object getCommon(String key) { return null; }
    @Override public Object cmdCommon(Object... objects) { return null; }
    @Override public String getSourcePosId() { return ""; }
}
