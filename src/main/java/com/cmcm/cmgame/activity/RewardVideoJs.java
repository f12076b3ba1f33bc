package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

/**
 * H5游戏调用的 "RewardVideo" 接口：激励视频。播放结束后页面回调 javascript:onAdShowSuccess()
 */
public class RewardVideoJs {

    private final H5GameActivity activity;

    public RewardVideoJs(H5GameActivity activity) {
        this.activity = activity;
    }

    public class RewardVideoJsInterface {

        @JavascriptInterface
        public boolean hasRewardVideo() {
            return activity.hasRewardVideo();
        }

        /** 播放激励视频，没有时先加载并以全屏视频代替 */
        @JavascriptInterface
        public void showRewardVideo() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showRewardVideo();
                }
            });
        }

        /** 检查权限后准备广告 */
        @JavascriptInterface
        public void checkPlayAd() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.checkPlayAd();
                }
            });
        }
    }
}
