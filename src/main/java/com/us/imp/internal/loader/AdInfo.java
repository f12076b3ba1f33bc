// generated-skeleton
package com.us.imp.internal.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdInfo {
    private String title;
    private String imageUrl;
    private String pkg;
    private String pkgUrl;
    private String desc;
    private String des;
    private String downloadNum;
    private double rating;
    private String pkgSize;
    private int resType;
    private int mtType;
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
    private String body;
    private String pkgName;
    private String deepLink;
    private boolean shown;
    private boolean locked;
    private int adType;
    private String adId;
    private boolean valid;
    private int errorCode;
    private CharSequence appKey;
    private String brand;
    private String posId;
    private int cachePolicy;
    private String name;
    private String description;
    private String buttonText;
    private String landingPageUrl;
    private String clickThroughUrl;
    private String placementId;
    private int showType;
    private String packageName;
    private String adUrl;
    private String id;
    private String mediaUrl;
    private String clickThrough;
    private boolean hasHtml;
    private String tagUrl;
    private boolean available;
    private boolean interface_;
    private String requestId;
    private int type;
    private String clickUrl;
    private String timeRange;
    private String adKey;
    private String landingUrl;
    private String imageKey;
    private boolean ready;
    private String videoUrl;
    private String loader;
    private int position;
    private int sourceType;
    private String videoKey;
    private String learnMoreText;
    private String backgroundUrl;
    private int appId;
    private String cacheKey;
    private String adName;
    private String adLink;
    private String slotId;
    private String channelBrand;
    private int state;
    private String backgroundImageUrl;
    private String showTimeRange;
    private String adBody;
    private String iconUrl;
    private String coverImageUrl;
    private String extPick;
    private String source;
    private AdFieldsList mpaModule;
    private boolean showed;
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
    private String baseUrl;
    private Object suffix;
    private Map<String,String> placement;
    private boolean appAd;
    private boolean downloadable;
    private long length;
    private String hash;
    private boolean deepLinkAd;
    private boolean openInBrowser;
    private boolean openInMarketWeb;
    private int statusCode;
    private String backgroundImagePath;
    private boolean preloaded;
    private int code;
    private boolean complete;
    private int category;
    private String extra;
    private String marketUrl;
    private boolean autoInstall;
    private boolean browserAd;
    private String fbPos;
    private long timestamp;
    private String status;
    private boolean downloadRequired;
    private int flags;
    private String label;
    private String sceneId;
    private int typeCode;
    private String impressionUrl;
    private String toastText;
    private String subKey;
    private boolean normal;
    private boolean validMtType;
    private String vastXml;
    private String strategy;
    private String url;
    private boolean expired;
    private String appName;
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getPkg() { return pkg; }
    public String getPkgUrl() { return pkgUrl; }
    public String getDesc() { return desc; }
    public String getDes() { return des; }
    public String getDownloadNum() { return downloadNum; }
    public double getRating() { return rating; }
    public String getPkgSize() { return pkgSize; }
    public int getResType() { return resType; }
    public int getMtType() { return mtType; }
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
    public ArrayList<String> getExtPics() { return (ArrayList<String>) (Object) extPics; }
    public String getMpa() { return mpa; }
    public String getInstallTrackingUrl() { return installTrackingUrl; }
    public void setTitle(String v) { this.title = v; }
    public void setImageUrl(String v) { this.imageUrl = v; }
    public void setPkg(String v) { this.pkg = v; }
    public void setPkgUrl(String v) { this.pkgUrl = v; }
    public void setDesc(String v) { this.desc = v; }
    public void setDes(String v) { this.des = v; }
    public void setDownloadNum(String v) { this.downloadNum = v; }
    public void setRating(double v) { this.rating = v; }
    public void setPkgSize(String v) { this.pkgSize = v; }
    public void setResType(int v) { this.resType = v; }
    public void setMtType(int v) { this.mtType = v; }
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
    public void setExtPics(String v) { this.extPics = v; }
    public void setMpa(String v) { this.mpa = v; }
    public void setReserved(String v) { this.reserved = v; }
    public void setInstallTrackingUrl(String v) { this.installTrackingUrl = v; }
    public boolean isStatic() { return static_; }
    public String getExtraJson() { return extraJson; }
    public String getBody() { return body; }
    public String getPkgName() { return pkgName; }
    public String getDeepLink() { return deepLink; }
    public boolean isShown() { return shown; }
    public void setLocked(boolean v) { this.locked = v; }
    public int getAdType() { return adType; }
    public String getAdId() { return adId; }
    public boolean isValid() { return valid; }
    public int getErrorCode() { return errorCode; }
    public CharSequence getAppKey() { return appKey; }
    public String getBrand() { return brand; }
    public String getPosId() { return posId; }
    public int getCachePolicy() { return cachePolicy; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getButtonText() { return buttonText; }
    public String getLandingPageUrl() { return landingPageUrl; }
    public String getClickThroughUrl() { return clickThroughUrl; }
    public String getPlacementId() { return placementId; }
    public int getShowType() { return showType; }
    public boolean hasShown() { return shown; }
    public String getPackageName() { return packageName; }
    public String getAdUrl() { return adUrl; }
    public String getId() { return id; }
    public void setMediaUrl(String v) { this.mediaUrl = v; }
    public void setClickThrough(String v) { this.clickThrough = v; }
    public void setHasHtml(boolean v) { this.hasHtml = v; }
    public void setTagUrl(String v) { this.tagUrl = v; }
    public boolean isAvailable() { return available; }
    public boolean getInterface() { return interface_; }
    public String getRequestId() { return requestId; }
    public int getType() { return type; }
    public String getClickUrl() { return clickUrl; }
    public String getTimeRange() { return timeRange; }
    public String getAdKey() { return adKey; }
    public String getLandingUrl() { return landingUrl; }
    public String getImageKey() { return imageKey; }
    public boolean isReady() { return ready; }
    public String getVideoUrl() { return videoUrl; }
    public String getLoader() { return loader; }
    public int getPosition() { return position; }
    public int getSourceType() { return sourceType; }
    public String getVideoKey() { return videoKey; }
    public String getLearnMoreText() { return learnMoreText; }
    public String getBackgroundUrl() { return backgroundUrl; }
    public int getAppId() { return appId; }
    public String getCacheKey() { return cacheKey; }
    public String getAdName() { return adName; }
    public String getAdLink() { return adLink; }
    public String getSlotId() { return slotId; }
    public String getChannelBrand() { return channelBrand; }
    public int getState() { return state; }
    public String getBackgroundImageUrl() { return backgroundImageUrl; }
    public String getShowTimeRange() { return showTimeRange; }
    public String getAdBody() { return adBody; }
    public String getIconUrl() { return iconUrl; }
    public String getCoverImageUrl() { return coverImageUrl; }
    public String getExtPick() { return extPick; }
    public String getSource() { return source; }
    public AdFieldsList getMpaModule() { return mpaModule; }
    public boolean isShowed() { return showed; }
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
    public Object getCacheKeySuffix() { return cacheKeySuffix; }
    public int getChannel() { return channel; }
    public String getBaseUrl() { return baseUrl; }
    public Object getSuffix() { return suffix; }
    public Map<String,String> getPlacement() { return placement; }
    public boolean isAppAd() { return appAd; }
    public boolean isDownloadable() { return downloadable; }
    public long getLength() { return length; }
    public String getHash() { return hash; }
    public boolean isDeepLinkAd() { return deepLinkAd; }
    public boolean isOpenInBrowser() { return openInBrowser; }
    public boolean isOpenInMarketWeb() { return openInMarketWeb; }
    public void setName(String v) { this.name = v; }
    public void setAdType(int v) { this.adType = v; }
    public void setPlacementId(String v) { this.placementId = v; }
    public int getStatusCode() { return statusCode; }
    public void setBackgroundImagePath(String v) { this.backgroundImagePath = v; }
    public boolean isPreloaded() { return preloaded; }
    public int getCode() { return code; }
    public boolean isComplete() { return complete; }
    public int getCategory() { return category; }
    public String getExtra() { return extra; }
    public String getMarketUrl() { return marketUrl; }
    public boolean isAutoInstall() { return autoInstall; }
    public boolean isBrowserAd() { return browserAd; }
    public String getFbPos() { return fbPos; }
    public void setTimestamp(long v) { this.timestamp = v; }
    public void setStatus(String v) { this.status = v; }
    public boolean isDownloadRequired() { return downloadRequired; }
    public int getFlags() { return flags; }
    public String getLabel() { return label; }
    public String getSceneId() { return sceneId; }
    public int getTypeCode() { return typeCode; }
    public String getImpressionUrl() { return impressionUrl; }
    public String getToastText() { return toastText; }
    public String getSubKey() { return subKey; }
    public boolean isNormal() { return normal; }
    public boolean isValidMtType() { return validMtType; }
    public String getVastXml() { return vastXml; }
    public void setVastXml(String v) { this.vastXml = v; }
    public String getStrategy() { return strategy; }
    public void setPackageName(String v) { this.packageName = v; }
    public void setUrl(String v) { this.url = v; }
    public void setFlags(int v) { this.flags = v; }
    public void setCategory(int v) { this.category = v; }
    public boolean isExpired() { return expired; }
    public String getUrl() { return url; }
    public String getAppName() { return appName; }
    public void setDescription(String v) { this.description = v; }
    public void setExtraJson(String v) { this.extraJson = v; }
    public boolean should_fetch_wrapper() { return false; }
    public boolean useWebView() { return false; }
}
