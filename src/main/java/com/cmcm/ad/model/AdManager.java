package com.cmcm.ad.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cmcm.ad.manager.AdService;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;
import com.cmcm.ad.model.setting.AdComponents;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.model.setting.PrefStore;
import com.cmcm.ad.model.setting.RequestConfig;
import com.cmcm.ad.model.setting.ValueProvider;
import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.fetch.view.AdViewStyle;

import java.util.List;

/**
 * 广告模块SDK调用入口
 */
public interface AdManager {

    /**
     * 加载广告
     *
     * @param posId     广告位ID
     * @param listener  广告加载监听器
     * @param asyncFlag 是否异步请求
     */
    NativeAd loadAd(String posId, AdFetchListener listener, boolean asyncFlag);

    /**
     * 加载广告
     *
     * @param posId     广告位ID
     * @param listener  广告加载监听器
     * @param asyncFlag 是否异步请求
     * @param params    广告参数
     */
    NativeAd loadAdWithExtras(String posId, AdFetchListener listener, boolean asyncFlag, Bundle params);

    /**
     * 批量加载广告
     *
     * @param posId     广告位ID
     * @param count     广告数量
     * @param listener  广告加载监听器
     * @param asyncFlag 是否异步请求
     */
    List<NativeAd> loadAdList(String posId, int count, AdFetchListener listener, boolean asyncFlag);

    /**
     * 渲染广告视图
     *
     * @param flag           广告请求种类
     * @param style          广告视图样式
     * @param viewCache      可重用视图
     * @return 广告视图
     */
    public AdView2 renderAdViewCached(Context ctx, int flag, AdViewStyle style,
                                      View viewCache, boolean filledViewPool);

    /**
     * 渲染广告视图
     *
     * @param flag           广告请求种类
     * @param style          广告视图样式
     * @param viewCache      可重用视图
     * @return 广告视图
     */
    AdView2 renderAdView(Context ctx, int flag, AdViewStyle style,
                            View viewCache);

    /**
     * 渲染广告视图
     *
     * @param data           广告数据
     * @param style          广告视图样式
     * @param viewCache      可重用视图
     * @return 广告视图
     */
    public AdView2 renderNativeAdCached(Context ctx, NativeAd data, AdViewStyle style,
                                        View viewCache, boolean filledViewPool);

    /**
     * 渲染广告视图
     *
     * @param data           广告数据
     * @param style          广告视图样式
     * @param viewCache      可重用视图
     * @return 广告视图
     */
    AdView2 renderNativeAd(Context ctx, NativeAd data, AdViewStyle style,
                           View viewCache);

    /**
     * 渲染广告视图
     *
     * @param data           广告数据
     * @param style          广告视图样式
     * @param viewCache      可重用视图
     * @return 广告视图
     */
    AdView2 renderNativeAdWithListener(Context ctx,
                                           NativeAd data, AdViewStyle style,
                                           View viewCache, AdResPrepareListener listener);

    /**
     * 释放广告
     *
     * @param posId 广告位ID
     */
    void releaseAd(String posId);

    /**
     * 取消加载
     *
     * @param posId 广告位ID
     */
    void cancelAdLoad(String posId);

    /**
     * 清除已缓存的广告数据
     *
     * @param location 广告位ID
     */
    void clearAdCache(String location);

    /**
     * 预加载广告
     *
     * @param posId    广告位ID
     * @param listener 广告加载监听器
     */
    void showAd(String posId, AdPreloadListener listener);

    /**
     * 预加载广告
     *
     * @param posId    广告位ID
     * @param listener 广告加载监听器
     * @param params   广告参数
     */
    void showAdWithExtras(String posId, AdPreloadListener listener, Bundle params);

    /**
     * 获取广告配置ValueProvider
     */
    ValueProvider getAdConfig();

    /**
     * 获取广告下载服务
     */
    AdService getDownloadManager();

    /**
     * 获取偏好存储服务
     */
    PrefStore getPrefStore();

    /**
     * 获取宿主应用信息
     */
    AppInfo getAppInfo();

    /**
     * 获取请求配置
     */
    RequestConfig getRequestConfig();

    // 事件统计相关的接口

    /**
     * @param actionID     接口id
     */
    void trackAction(String posId, String actionID);

    /**
     * @param posId        广告位id
     * @param taskTime     耗时时间（ms）
     * @param tag          标志事件
     */
    void reportAdTiming(String posId, long taskTime, long countService, Availability tag);

    /**
     * @param posid     广告位id
     * @param tag       标志事件
     * @param value     广告数据对象
     */
    void reportAdEvent(String posid, int tag, int valueType, NativeAd value);

    /**
     * AdComponents bundles an AppInfo, a RequestConfig and a ValueProvider, the same types that
     * getAppInfo, getRequestConfig and getAdConfig return. It also carries TrackingFlags and an
     * AdModule, which this interface has no getter for.
     */
    void setComponents(AdComponents adcom);
}
