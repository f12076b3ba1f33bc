/*
 * Contract for splash ad processors: setAdData supplies the ad and a preparation listener, and the
 * ad view lifecycle callbacks inherited from AdViewEventListener are declared again here.
 */
package com.cmcm.ad.ui.logic.splash;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.callback.AdViewEventListener;

public interface SplashAdProcessor extends AdViewEventListener {
    @Override
    void onAdShow();

    @Override
    void onAdDataReady(NativeAd ad);

    /**
     * 设置广告数据
     * @param adData 广告数据
     * @param listener 广告数据准备完成回调
     */
    void setAdData(NativeAd adData, AdResPrepareListener listener);

    @Override
    void onAdClick();

    @Override
    void onAdClose();
}
