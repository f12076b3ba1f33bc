package com.cmcm.ad.callback3;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cmcm.ad.fetch.callback.item.AdItem;

import java.util.List;

/**
 * @description: 封装广告的信息
 */
public interface NativeAdInfo {

    /**
     * 获取广告对象来源类型
     */
    int getAdSource();

    /**
     * 获取广告标题
     */
    String getAdTitle();

    /**
     * 获取广告描述信息
     */
    String getAdDesc();

    /**
     * 获取广告类型
     */
    int getAdType();

    /**
     * 获取广告图标地址
     */
    String getIconUrl();

    /**
     * 获取广告封面图片地址（封面类型）
     */
    List<String> getImageUrls();

    /**
     * 获取视频封面（视频类型广告）
     */
    String getAdCover();

    /**
     * 注册广告界面，方便数据统计和点击响应
     * @param adView
     * @param listener
     */
    void registerView(View adView, AdInteractionListener listener);

    /**
     * 注册视频播放区域,补充注册方式
     * @param mediaView
     */
    void bindMediaView(TTAppDownloadListener mediaView);

    /**
     * 获取广告位置，用于上报统计
     */
    int getPosition();

    /**
     * 获取广告ID
     */
    String getAdId();

    /**
     * 获取广告样式类型
     */
    int getAdStyle();

    /**
     * 获取广告action (广告跳转地址)
     * @return String
     */
    String getAdAction();

    /**
     * 获取广告查找包名
     * @return String
     */
    String getAdPackage();

    /**
     * 判断拉取的广告是否是视频广告
     */
    boolean isVideoAd();

    /**
     * 广告不为空时获取广告数据
     */
    AdItem getAdData();

    /**
     * 获取广告评分
     */
    int getRating();

    /**
     * 视频广告播放时长
     */
    int getDuration();

    /**
     * 获取广告view
     */
    View getAdView();
}
