/*
 * Wraps an ad creative around a NativeAd and a Context. It carries view-side state: position in a
 * list, visibility, load state, status, title, URL and named properties. It is attached with
 * attach(Context), and AdBinder.bind pairs it with an AdConfig.
 */
package com.cmcm.ad.model.config;

import android.content.Context;

import com.cmcm.ad.model.NativeAd;

/**
 * 广告素材的抽象接口
 */
public interface AdHost {
    /**
     * 将自身实例绑定到某个设备组件上
     */
    void attach(Context context);

    /**
     * 获取数据素材的原始对象
     */
    NativeAd getAd();

    /**
     * 素材自身的描述
     */
    void setDescription(String desc);
    String getDescription();

    /**
     * 在列表中的位置
     */
    void setPosition(int p);
    int getPosition();

    /**
     * 判断自身是否可见
     */
    boolean isVisible();
    void setVisible(boolean v);

    /**
     * 判断自身是否已经被绑定
     */
    boolean isAttached();

    /**
     * 获取 Context
     */
    Context getContext();

    /**
     * 加载状态
     */
    int getLoadState();
    void setLoadState(int loadState);

    /**
     * 设置数据是否可用
     */
    void setLoaded(boolean v);

    /**
     * 自身素材的标题
     */
    String getTitle();
    void setTitle(String t);

    /**
     * 自身素材的跳转链接
     */
    String getUrl();
    void setUrl(String u);

    /**
     * Despite its name, getConfig returns the Listener that setConfig stores, not a config object.
     */
    Listener getConfig();
    void setConfig(Listener listener);

    /**
     * 关闭
     */
    void close();

    /**
     * 自定义属性绑定
     */
    void putProperty(String name, Object obj);
    Object getProperty(String name);

    /**
     * The NativeAd set here is what getAd returns.
     */
    void setAd(NativeAd ad);

    void setAdId(String adId);

    String getAdId();

    void setStatus(int status);

    int getStatus();

    interface Listener {
        /**
         * 准备完成
         */
        void onFinished();
    }
}
