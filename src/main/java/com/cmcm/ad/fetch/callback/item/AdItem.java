package com.cmcm.ad.fetch.callback.item;

import android.content.Context;

import com.cmcm.ad.model.NativeAd;

/**
 * 提供给业务层使用的广告数据
 */
public interface AdItem {

    /**
     * 获取adId
     *
     * @return adId
     */
    String getAdId();

    /**
     * 获取广告类型CODE
     *
     * @return 广告类型CODE
     */
    int getAdTypeCode();

    /**
     * 获取广告title
     *
     * @return 广告title
     */
    String getTitle();


    /**
     * 获取广告名称
     *
     * @return 广告名称
     */
    String getVendor();

    /**
     * 获取广告描述
     *
     * @return 广告描述
     */
    String getDescription();

    /**
     * 是否显示广告声明
     *
     * @return boolean
     */
    boolean isDeclareVisible();

    /**
     * 获取icon广告图片url
     *
     * @return icon url
     */
    String getIconUrl();

    /**
     * 获取封面广告图片url
     *
     * @return 封面url
     */
    String getImageUrl();

    /**
     * 获取广告点击跳转url
     *
     * @return 广告落地页
     */
    String getLandingUrl();

    /**
     * 获取广告下载地址
     *
     * @return 下载地址
     */
    String getDownloadUrl();

    /**
     * 获取下载按钮文案
     *
     * @return 按钮文案
     */
    String getButtonText(Context context);

    /**
     * 是否安装过该广告项
     *
     * @return 如果安装则返回true，否则返回false
     */
    boolean isInstalled();

    /**
     * 获取发布者
     */
    String getPublisher();

    /**
     * 获取广告大小
     */
    int getSize();

    /**
     * 该广告位序号
     *
     * @param position 广告位序号
     */
    void setPosition(int position);

    /**
     * Sets the flag read back by isRewarded; the parameter keeps its declared name enableReplay.
     */
    void setRewarded(boolean enableReplay);

    boolean isRewarded();

    /**
     * 获取创意id
     *
     * @return 创意id
     */
    String getCreativeId();

    /**
     * 获取广告分类
     */
    String getCategory();

    /**
     * 获取广告包名
     *
     * @return 广告包名
     */
    String getPackageName();

    /**
     * 是否可点击
     *
     * @return 是否可点击
     */
    boolean isClickable();

    /**
     * 设置是否可点击
     *
     * @param clickable 可点击
     */
    void setClickable(boolean clickable);

    /**
     * 获取原生adInfo
     *
     * @return 原生adInfo
     */
    NativeAd getAdInfo();

    /**
     * 设置原生adInfo
     *
     * @param adInfo 原生adInfo
     */
    void setAdInfo(NativeAd adInfo);

    /**
     * 设置是否开启自动播放
     */
    void setAutoPlay(boolean enable);

    /**
     * 判断是否自动播放
     */
    boolean isAutoPlay();

    /**
     * 获取当前ad是否可见
     *
     * @return 当前ad是否可见
     */
    boolean isVisible();

    /**
     * 设置广告ad的id
     */
    void setAdId(String spaceId);

    /**
     * The state checks isEnabled, isReady, isLoaded, isExpired and isCached are separate queries;
     * the interface does not define how they relate, so a caller must check each one it depends
     * on.
     */
    boolean isEnabled();

    boolean isReady();

    boolean isLoaded();

    /**
     * 返回是否填充了测试广告
     */
    boolean isTesting();


    boolean isExpired();

    boolean isCached();

    int getCount();

    /**
     * setIndex and setPosition are separate setters; nothing in this interface ties one value to
     * the other.
     */
    void setIndex(int index);

    String getSubtitle();

    /**
     * 设置是否显示广告声明
     */
    void setDeclareVisible(boolean declareVisible);

    /**
     * 获取应用评分信息
     */
    double getRating();

    /**
     * 执行广告内置方法
     */
    Object invoke(Object... objects);

    /**
     * Priority is a plain int; this interface defines no range and no ordering direction.
     */
    int getPriority();
}
