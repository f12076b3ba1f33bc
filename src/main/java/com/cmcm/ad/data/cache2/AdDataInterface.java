/*
 * Contract for a cached native ad as the cache and display logic use it: position and cache time,
 * show status and count, show and click report flags, priority and index for ordering, local
 * resource paths and reuse.
 */
package com.cmcm.ad.data.cache2;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.data.logic.AdPosLogic;

public interface AdDataInterface extends NativeAd {

    /**
     *  获取此广告所属的广告位
     */
    String getFbpos();

    long getCachedTime();

    void setCachedTime();

    /**
     *  获取广告状态，当前是否已被使用
     */
    int getADShowStatus();

    boolean isPickCPMAd();

    int getShowCnt();

    /**
     * The meaning of the flag is left to the implementation; AdBase ignores it.
     */
    String getPreLoadResUrl(boolean isLocalCache);

    void setPreLoadResUrl(String path);

    void setCommonData(AdPosLogic.CommonData commondata);

    void setAdVastModel(AdItem adItem);

    boolean isPicksHeadLineAd();

    boolean isPicksHighDspAd();

    void addShowCnt();

    void resetShowCnt();

    /**
     * true asks for the infoc show state, and false for the state reported to the ad server.
     */
    boolean isAdHasReportShowed(boolean isInfoc );

    void setAdDisplayed();

    boolean isAdHasDisplayed();

    void setAdReportShowd( boolean isInfoc );

    /**
     *  标记已完成点击上报
     */
    void setAdReportClick();

    /**
     * Returns a click report stage rather than a boolean; in AdBase it is 0, 1 or 2.
     */
    int isInfocClickReported();

    boolean isAdRepeatDisplayAvailable();

    boolean isPriority();

    boolean isValid();

    int platformPriority();

    void setPlatformPriority(int priority);

    void setAdIndex(int index);

    int getAdIndex();

    int getBrandType();

    void setAdShowStatus(int status);

    void setLocalCachedResourcePath( String resUrl, String path );

    void setFbpos(String fbpos);

    boolean isPreloadPicksAd();

    int getAdAppId();

    boolean isPicksCptAd();

    void setReUseAd();

}
