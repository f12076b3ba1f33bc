package com.us.imp.internal.loader;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Map;

/**
 * One Picks ad as the ad server sends it (AdParser fills it key by key: "title", "pkg", "pkgUrl",
 * "des", "adType", "imageUrl", "buttonTxt"...). Callers name the same property in several ways
 * (pkg / pkgName / packageName, pkgUrl / url / clickUrl / landingUrl...): each such name reads and
 * writes one field.
 */
public class AdInfo {
    private String title;
    private String imageUrl;
    private String pkg;
    private String pkgUrl;
    private String desc;
    private String downloadNum;
    private double rating;
    private String pkgSize;
    private int resType;
    private int appShowType;
    private String background;
    private String buttonTxt;
    private String html;
    private String extension;
    private String deeplink;
    private int priority;
    private String clickTrackingUrl;
    private String thirdImpUrl;
    private long createTime;
    private String posid;
    private boolean show;
    private String extPics;
    private String mpa;
    private String installTrackingUrl;
    private String reserved;
    private boolean static_;
    private String extraJson;
    private boolean locked;
    private int adType;
    private String adId;
    private int errorCode;
    private CharSequence appKey;
    private String brand;
    private int cachePolicy;
    private String mediaUrl;
    private boolean hasHtml;
    private boolean interface_;
    private String requestId;
    private String timeRange;
    private String imageKey;
    private boolean ready;
    private String videoUrl;
    private String loader;
    private int position;
    private int sourceType;
    private String videoKey;
    private int appId;
    private String cacheKey;
    private String channelBrand;
    private int state;
    private String extPick;
    private String source;
    private AdFieldsList mpaModule;
    private String adChoiceUrl;
    private int rewardScore;
    private String contextCode;
    private String nameSpace;
    private String publisher;
    private String h5ResUrl;
    private String zipUrl;
    private String deeplinkH5Url;
    private boolean lbsType;
    private int brandType;
    private int adCount;
    private String vastTagUrl;
    private Object cacheKeySuffix;
    private int channel;
    private Object suffix;
    private Map<String,String> placement;
    private long length;
    private String hash;
    private boolean openInBrowser;
    private boolean openInMarketWeb;
    private int statusCode;
    private String backgroundImagePath;
    private boolean preloaded;
    private boolean complete;
    private int category;
    private String extra;
    private boolean autoInstall;
    private boolean browserAd;
    private String fbPos;
    private String status;
    private boolean downloadRequired;
    private int flags;
    private String label;
    private String sceneId;
    private String toastText;
    private String subKey;
    private boolean normal;
    private String vastXml;

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getPkg() { return pkg; }
    public String getPkgUrl() { return pkgUrl; }
    public String getDesc() { return desc; }
    public String getDes() { return desc; }
    public String getDownloadNum() { return downloadNum; }
    public double getRating() { return rating; }
    public String getPkgSize() { return pkgSize; }
    public int getResType() { return resType; }
    public int getMtType() { return adType; }
    public int getAppShowType() { return appShowType; }
    public String getBackground() { return background; }
    public String getButtonTxt() { return buttonTxt; }
    public String getHtml() { return html; }
    public String getExtension() { return extension; }
    public String getDeeplink() { return deeplink; }
    public int getPriority() { return priority; }
    public String getClickTrackingUrl() { return clickTrackingUrl; }
    public String getThirdImpUrl() { return thirdImpUrl; }
    public long getCreateTime() { return createTime; }
    public String getPosid() { return posid; }
    public boolean isShow() { return show; }
    public String getMpa() { return mpa; }
    public String getInstallTrackingUrl() { return installTrackingUrl; }
    public void setTitle(String v) { this.title = v; }
    public void setImageUrl(String v) { this.imageUrl = v; }
    public void setPkg(String v) { this.pkg = v; }
    public void setPkgUrl(String v) { this.pkgUrl = v; }
    public void setDesc(String v) { this.desc = v; }
    public void setDes(String v) { this.desc = v; }
    public void setDownloadNum(String v) { this.downloadNum = v; }
    public void setRating(double v) { this.rating = v; }
    public void setPkgSize(String v) { this.pkgSize = v; }
    public void setResType(int v) { this.resType = v; }
    public void setMtType(int v) { this.adType = v; }
    public void setAppShowType(int v) { this.appShowType = v; }
    public void setBackground(String v) { this.background = v; }
    public void setButtonTxt(String v) { this.buttonTxt = v; }
    public void setHtml(String v) { this.html = v; }
    public void setExtension(String v) { this.extension = v; }
    public void setDeeplink(String v) { this.deeplink = v; }
    public void setPriority(int v) { this.priority = v; }
    public void setClickTrackingUrl(String v) { this.clickTrackingUrl = v; }
    public void setThirdImpUrl(String v) { this.thirdImpUrl = v; }
    public void setCreateTime(long v) { this.createTime = v; }
    public void setPosid(String v) { this.posid = v; }
    public void setShow(boolean v) { this.show = v; }
    public void setMpa(String v) { this.mpa = v; }
    public void setReserved(String v) { this.reserved = v; }
    public void setInstallTrackingUrl(String v) { this.installTrackingUrl = v; }
    public boolean isStatic() { return static_; }
    public String getExtraJson() { return extraJson; }
    public String getBody() { return desc; }
    public String getPkgName() { return pkg; }
    public String getDeepLink() { return deeplink; }
    public boolean isShown() { return show; }
    public void setLocked(boolean v) { this.locked = v; }
    public int getAdType() { return adType; }
    public int getErrorCode() { return errorCode; }
    public CharSequence getAppKey() { return appKey; }
    public String getBrand() { return brand; }
    public void setBrand(String v) { this.brand = v; }
    public String getPosId() { return posid; }
    public int getCachePolicy() { return cachePolicy; }
    public String getName() { return title; }
    public String getDescription() { return desc; }
    public String getButtonText() { return buttonTxt; }
    public String getLandingPageUrl() { return pkgUrl; }
    public String getClickThroughUrl() { return pkgUrl; }
    public String getPlacementId() { return posid; }
    public int getShowType() { return appShowType; }
    public boolean hasShown() { return show; }
    public String getPackageName() { return pkg; }
    public String getAdUrl() { return pkgUrl; }
    public void setMediaUrl(String v) { this.mediaUrl = v; }
    public void setClickThrough(String v) { this.pkgUrl = v; }
    public void setHasHtml(boolean v) { this.hasHtml = v; }
    public void setTagUrl(String v) { this.vastTagUrl = v; }
    public boolean getInterface() { return interface_; }
    public String getRequestId() { return requestId; }
    public int getType() { return adType; }
    public String getClickUrl() { return pkgUrl; }
    public String getTimeRange() { return timeRange; }
    public String getLandingUrl() { return pkgUrl; }
    public String getImageKey() { return imageKey; }
    public boolean isReady() { return ready; }
    public String getVideoUrl() { return videoUrl; }
    public String getLoader() { return loader; }
    public int getPosition() { return position; }
    public int getSourceType() { return sourceType; }
    public String getVideoKey() { return videoKey; }
    public String getLearnMoreText() { return buttonTxt; }
    public String getBackgroundUrl() { return background; }
    public int getAppId() { return appId; }
    public String getAdName() { return title; }
    public String getAdLink() { return pkgUrl; }
    public String getSlotId() { return posid; }
    public String getChannelBrand() { return channelBrand; }
    public int getState() { return state; }
    public String getBackgroundImageUrl() { return background; }
    public String getShowTimeRange() { return timeRange; }
    public String getAdBody() { return desc; }
    public String getIconUrl() { return imageUrl; }
    public String getCoverImageUrl() { return background; }
    public String getExtPick() { return extPick; }
    public String getSource() { return source; }
    public AdFieldsList getMpaModule() { return mpaModule; }
    public boolean isShowed() { return show; }
    public String getAdChoiceUrl() { return adChoiceUrl; }
    public int getRewardScore() { return rewardScore; }
    public String getContextCode() { return contextCode; }
    public String getNameSpace() { return nameSpace; }
    public String getPublisher() { return publisher; }
    public String getH5ResUrl() { return h5ResUrl; }
    public String getZipUrl() { return zipUrl; }
    public String getDeeplinkH5Url() { return deeplinkH5Url; }
    public boolean isLbsType() { return lbsType; }
    public int getBrandType() { return brandType; }
    public void setAdCount(int v) { this.adCount = v; }
    public String getVastTagUrl() { return vastTagUrl; }
    public void setVastTagUrl(String v) { this.vastTagUrl = v; }
    public Object getCacheKeySuffix() { return cacheKeySuffix; }
    public int getChannel() { return channel; }
    /** The VAST tag under the splash/reward loader's name. */
    public String getBaseUrl() { return vastTagUrl; }
    public Object getSuffix() { return suffix; }
    public Map<String,String> getPlacement() { return placement; }
    public long getLength() { return length; }
    public String getHash() { return hash; }
    public boolean isOpenInBrowser() { return openInBrowser; }
    public boolean isOpenInMarketWeb() { return openInMarketWeb; }
    public void setName(String v) { this.title = v; }
    public void setAdType(int v) { this.adType = v; }
    public void setPlacementId(String v) { this.posid = v; }
    public int getStatusCode() { return statusCode; }
    public void setBackgroundImagePath(String v) { this.backgroundImagePath = v; }
    public boolean isPreloaded() { return preloaded; }
    /** The show type under the VAST loader's name (50006: a VAST video). */
    public int getCode() { return appShowType; }
    public boolean isComplete() { return complete; }
    public void setComplete(boolean v) { this.complete = v; }
    public int getCategory() { return category; }
    public String getExtra() { return extra; }
    public String getMarketUrl() { return pkgUrl; }
    public boolean isAutoInstall() { return autoInstall; }
    public boolean isBrowserAd() { return browserAd; }
    public String getFbPos() { return fbPos; }
    public void setTimestamp(long v) { this.createTime = v; }
    public void setStatus(String v) { this.status = v; }
    public boolean isDownloadRequired() { return downloadRequired; }
    public int getFlags() { return flags; }
    public String getLabel() { return label; }
    public String getSceneId() { return sceneId; }
    public int getTypeCode() { return adType; }
    public String getImpressionUrl() { return thirdImpUrl; }
    public String getToastText() { return toastText; }
    public String getSubKey() { return subKey; }
    /** Kept under the normal cache policy (not abandoned). */
    public boolean isNormal() { return cachePolicy == 0; }
    public String getVastXml() { return vastXml; }
    public void setVastXml(String v) { this.vastXml = v; }
    public String getStrategy() { return timeRange; }
    public void setPackageName(String v) { this.pkg = v; }
    public void setUrl(String v) { this.pkgUrl = v; }
    public void setFlags(int v) { this.flags = v; }
    public void setCategory(int v) { this.category = v; }
    public String getUrl() { return pkgUrl; }
    public String getAppName() { return title; }
    public void setDescription(String v) { this.desc = v; }
    public void setExtraJson(String v) { this.extraJson = v; }

    /** The server's ad id, else one made from placement and package (or URL). */
    public String getAdId() {
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        return posid + "_" + (!TextUtils.isEmpty(pkg) ? pkg : pkgUrl);
    }
    /** The placement the ad was served for (the VAST cache and dispatch keys use it). */
    public String getId() { return posid; }
    public String getAdKey() { return getAdId(); }
    public String getCacheKey() { return !TextUtils.isEmpty(cacheKey) ? cacheKey : getAdId(); }

    public void setExtPics(String v) { this.extPics = v; }
    /** "extPics" as a JSON array or a comma separated list of image URLs. */
    public ArrayList<String> getExtPics() {
        ArrayList<String> pics = new ArrayList<>();
        if (TextUtils.isEmpty(extPics)) {
            return pics;
        }
        try {
            JSONArray array = new JSONArray(extPics);
            for (int i = 0; i < array.length(); i++) {
                pics.add(array.optString(i));
            }
        } catch (Exception e) {
            for (String s : extPics.split(",")) {
                if (!s.trim().isEmpty()) {
                    pics.add(s.trim());
                }
            }
        }
        return pics;
    }

    /** An ad can be shown when it has a title and something to open: a package, a URL, a deep link, html or a VAST tag. */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(pkg) || !TextUtils.isEmpty(pkgUrl)
                || !TextUtils.isEmpty(deeplink) || !TextUtils.isEmpty(html) || !TextUtils.isEmpty(vastTagUrl));
    }

    /** Older than its placement's cache time (AdConfig.getCacheExpireTime) since it was received. */
    public boolean isExpired() {
        return createTime > 0 && System.currentTimeMillis() - createTime > AdConfig.getCacheExpireTime(posid);
    }

    public boolean isAvailable() { return isValid() && !isExpired(); }
    public boolean isAppAd() { return !TextUtils.isEmpty(pkg); }
    public boolean isDownloadable() { return pkgUrl != null && pkgUrl.toLowerCase().endsWith(".apk"); }
    public boolean isDeepLinkAd() { return !TextUtils.isEmpty(deeplink); }
    public boolean isValidMtType() { return adType >= 0; }
    /** A VAST ad whose tag is fetched (and unwrapped) from vastTagUrl. */
    public boolean should_fetch_wrapper() { return !TextUtils.isEmpty(vastTagUrl); }
    public boolean useWebView() { return !TextUtils.isEmpty(html); }
}
