package com.cmcm.ad.callback;

import com.cmcm.ad.sdk.config.listener.ConfigSession;

/**
 * 广告事件回调接口
 */
public interface AdEventListener {

    /**广告加载成功回调**/
    void onAdLoaded(ConfigSession session);

    /**广告展示回调**/
    void onAdShowed(ConfigSession session);

    /**广告加载失败回调**/
    void onAdFailed(ConfigSession session);

    /**广告关闭**/
    void onAdClosed(ConfigSession session);

    /**播放视频广告完成回调**/
    void onAdProgress(ConfigSession session, int currentPostition, int totalDuration);
}
