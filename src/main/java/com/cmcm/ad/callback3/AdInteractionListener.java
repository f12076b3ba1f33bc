package com.cmcm.ad.callback3;

import android.view.View;

/**
 * @Title: AdInteractionListener.java
 * @Description: 广告交互接口
 */
public interface AdInteractionListener {

    /**
     * 广告曝光回调传递
     *
     * @param adInfo
     */
    void onAdExposed(NativeAdInfo adInfo);

    /**
     * 广告点击回调
     *
     * @param adView
     * @param adInfo
     */
    void onAdClicked(View adView, NativeAdInfo adInfo);

    /**
     * 关闭广告回调
     *
     * @param ad
     * @param adInfo
     */
    void onAdClosed(View ad, NativeAdInfo adInfo);
}
