package com.cmcm.ad.callback3;

import android.content.Context;

/**
 * @Title: AdLoader.java
 * @Description: 广告拉取类
 */
public interface AdLoader {
    /**
     * 初始化广告
     *
     * @param context 上下文
     * @param posId   广告位id
     * @param style   广告样式
     */
    void initLoader(Context context, String posId, int style);

    /**
     * 拉取广告
     *
     * @param listener 拉取广告回调
     */
    void loadAd(AdLoadListener listener);
}
