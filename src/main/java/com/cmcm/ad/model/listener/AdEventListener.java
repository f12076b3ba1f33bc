package com.cmcm.ad.model.listener;

import com.cmcm.ad.model.NativeAd;

import java.util.List;
import java.util.Map;

/**
 * 广告加载、下载、展现等事件接口
 */
public interface AdEventListener {

    /**
     * 广告被请求
     * @param tag 广告位ID
     * @param ad 一条广告信息
     * @param source 请求源
     */
    void onAdRequested(String tag, NativeAd ad, String source);
    /**
     * 广告列表加载完成
     * @param adList 广告列表
     * @param tag 广告位ID
     * @param source 请求源
     */
    void onAdListLoaded(List<NativeAd> adList, String tag, String source, int offset, int adSize);

    void onAdRangeEvent(String event, String arg1, String arg2, int arg3, int arg4);

    /**
     * @param adv 广告信息
     * @param posid 广告位ID
     * @param source 请求源
     */
    void onAdMapEvent(Map<String, NativeAd> adv, String posid, String source);
    /**
     * 广告展示
     * @param adInfo 广告信息
     * @param tag 广告位ID
     * @param source 请求源
     */
    void onAdShown(NativeAd adInfo, String tag, String source);
    /**
     * 广告点击
     * @param tag 广告位ID
     * @param ad 一条广告信息
     * @param source 请求源
     */
    void onAdClicked(String tag, NativeAd ad, String source);
    /**
     * 广告下载
     * @param tag 广告位ID
     * @param info 一条广告信息
     * @param source 请求源
     */
    void onAdDownloadStart(String tag, NativeAd info, String source);

    void onAdSizeChanged(NativeAd nativeAd, String arg1, String arg2, int pauseIndex, int stopIndex);


    /**
     * Takes its arguments in the same order as onAdDownloadStart: tag, ad, source.
     */
    void onAdDownloadFinish(String tag, NativeAd info , String source);

    /**
     * 广告安装
     * @param tag 广告位ID
     * @param adName 广告名称
     */
    void onAdInstalled(String tag, String adName, int source);

    void onAdError(String tag, String status, int errorCode);

    /**
     * @param tag 广告位ID
     */
    void onAdStatusChanged(String tag, String status, String msg);

    void onAdLoadTimed(String tag, String source, String status, int startTime);

    void onAdPaused(String params1, NativeAd ad, String source);

    /**
     * Here source comes first and tag last, the reverse of onAdShown and onAdClicked.
     * onAdCompleted follows the same order, so keep it when calling or implementing these methods.
     */
    void onAdResumed(String source, NativeAd ad, String tag);

    void onAdCompleted(String source, NativeAd ad, String tag);

    /**
     * Called with no arguments, the varargs parameter arrives as an empty array.
     */
    Object dispatchCommand(Object... objects);
}
