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
    public Object getTitle() { return null; }
    public Object getImageUrl() { return null; }
    public android.content.Context getPkg() { return null; }
    public android.content.Context getPkgUrl() { return null; }
    public Object getDesc() { return null; }
    public Object getDes() { return null; }
    public Object getDownloadNum() { return null; }
    public Object getRating() { return null; }
    public Object getPkgSize() { return null; }
    public int getResType() { return 0; }
    public int getMtType() { return 0; }
    public int getAppShowType() { return 0; }
    public Object getBackground() { return null; }
    public Object getButtonTxt() { return null; }
    public Object getHtml() { return null; }
    public Object getExtension() { return null; }
    public Object getDeeplink() { return null; }
    public Object getPriority() { return null; }
    public Object getClickTrackingUrl() { return null; }
    public Object getThirdImpUrl() { return null; }
    public Object getCreateTime() { return null; }
    public Object getPosid() { return null; }
    public Object isShow() { return null; }
    public Object getExtPics() { return null; }
    public Object getMpa() { return null; }
    public Object getInstallTrackingUrl() { return null; }
    public void setTitle(String a0) { }
    public void setImageUrl(String a0) { }
    public void setPkg(String a0) { }
    public void setPkgUrl(String a0) { }
    public void setDesc(String a0) { }
    public void setDes(String a0) { }
    public void setDownloadNum(String a0) { }
    public void setRating(double a0) { }
    public void setPkgSize(String a0) { }
    public void setResType(int a0) { }
    public void setMtType(int a0) { }
    public void setAppShowType(int a0) { }
    public void setBackground(String a0) { }
    public void setButtonTxt(String a0) { }
    public void setHtml(String a0) { }
    public void setExtension(String a0) { }
    public void setDeeplink(String a0) { }
    public void setPriority(int a0) { }
    public void setClickTrackingUrl(String a0) { }
    public void setThirdImpUrl(String a0) { }
    public void setCreateTime(long a0) { }
    public void setPosid(String a0) { }
    public void setShow(boolean a0) { }
    public void setExtPics(String a0) { }
    public void setMpa(String a0) { }
    public void setReserved(String a0) { }
    public void setInstallTrackingUrl(String a0) { }
    public boolean isStatic() { return false; }
    public String getExtraJson() { return null; }
    public Object getBody() { return null; }
    public String getPkgName() { return null; }
    public Object getDeepLink() { return null; }
    public boolean isShown() { return false; }
    public void setLocked(boolean a0) { }
    public int getAdType() { return 0; }
    public Object getAdId() { return null; }
    public boolean isValid() { return false; }
    public int getErrorCode() { return 0; }
    public Object getAppKey() { return null; }
    public Object getBrand() { return null; }
    public Object getPosId() { return null; }
    public int getCachePolicy() { return 0; }
    public Object getName() { return null; }
    public Object getDescription() { return null; }
    public Object getButtonText() { return null; }
    public String getLandingPageUrl() { return null; }
    public String getClickThroughUrl() { return null; }
    public Object getPlacementId() { return null; }
    public int getShowType() { return 0; }
    public int hasShown() { return 0; }
    public android.content.Context getPackageName() { return null; }
    public String getAdUrl() { return null; }
    public void getId() { }
    public void setMediaUrl(String a0) { }
    public void setClickThrough(String a0) { }
    public void setHasHtml(boolean a0) { }
    public void setTagUrl(String a0) { }
    public Object should_fetch_wrapper() { return null; }
    public boolean isAvailable() { return false; }
    public boolean getInterface() { return false; }
    public Object getRequestId() { return null; }
    public int getType() { return 0; }
    public String getClickUrl() { return null; }
    public boolean getTimeRange() { return false; }
    public Object getAdKey() { return null; }
    public String getLandingUrl() { return null; }
    public String getImageKey() { return null; }
    public boolean isReady() { return false; }
    public boolean getVideoUrl() { return false; }
    public String getLoader() { return null; }
    public int getPosition() { return 0; }
    public int getSourceType() { return 0; }
    public String getVideoKey() { return null; }
    public String getLearnMoreText() { return null; }
    public String getBackgroundUrl() { return null; }
    public Object getAppId() { return null; }
    public String getCacheKey() { return null; }
    public Object getAdName() { return null; }
    public boolean getAdLink() { return false; }
    public void getSlotId() { }
    public String getChannelBrand() { return null; }
    public int getState() { return 0; }
    public int getBackgroundImageUrl() { return 0; }
    public boolean getShowTimeRange() { return false; }
    public Object getAdBody() { return null; }
    public Object getIconUrl() { return null; }
    public Object getCoverImageUrl() { return null; }
    public Object getExtPick() { return null; }
    public Object getSource() { return null; }
    public Object getMpaModule() { return null; }
    public Object isShowed() { return null; }
    public Object getAdChoiceUrl() { return null; }
    public Object getRewardScore() { return null; }
    public Object getContextCode() { return null; }
    public Object getNameSpace() { return null; }
    public Object getPublisher() { return null; }
    public Object getH5ResUrl() { return null; }
    public Object getZipUrl() { return null; }
    public Object getDeeplinkH5Url() { return null; }
    public Object isLbsType() { return null; }
    public Object getBrandType() { return null; }
    public void setAdCount(int a0) { }
    public String getVastTagUrl() { return null; }
    public Object getCacheKeySuffix() { return null; }
    public int getChannel() { return 0; }
    public String getBaseUrl() { return null; }
    public Object getSuffix() { return null; }
    public Object getPlacement() { return null; }
    public boolean isAppAd() { return false; }
    public boolean isDownloadable() { return false; }
    public Object getLength() { return null; }
    public Object getHash() { return null; }
    public boolean isDeepLinkAd() { return false; }
    public boolean isOpenInBrowser() { return false; }
    public boolean isOpenInMarketWeb() { return false; }
    public void setName(String a0) { }
    public void setAdType(int a0) { }
    public void setPlacementId(String a0) { }
    public int getStatusCode() { return 0; }
    public void setBackgroundImagePath(String a0) { }
    public boolean isPreloaded() { return false; }
    public int getCode() { return 0; }
    public boolean isComplete() { return false; }
    public int getCategory() { return 0; }
    public String getExtra() { return null; }
    public boolean getMarketUrl() { return false; }
    public boolean isAutoInstall() { return false; }
    public boolean isBrowserAd() { return false; }
    public boolean useWebView() { return false; }
    public void getFbPos() { }
    public void setTimestamp(long a0) { }
    public void setStatus(String a0) { }
    public boolean isDownloadRequired() { return false; }
    public int getFlags() { return 0; }
    public Object getLabel() { return null; }
    public Object getSceneId() { return null; }
    public int getTypeCode() { return 0; }
    public String getImpressionUrl() { return null; }
    public String getToastText() { return null; }
    public String getSubKey() { return null; }
    public boolean isNormal() { return false; }
    public boolean isValidMtType() { return false; }
    public String getVastXml() { return null; }
    public void setVastXml(String a0) { }
    public boolean getStrategy() { return false; }
    public void setPackageName(boolean a0) { }
    public void setUrl(boolean a0) { }
    public void setFlags(int a0) { }
    public void setCategory(int a0) { }
    public boolean isExpired() { return false; }
    public CharSequence getUrl() { return null; }
    public CharSequence getAppName() { return null; }
}
