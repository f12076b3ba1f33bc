// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the ad loader: feed ads and reward videos.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    /** Feed ad load result. */
    interface c_2 {
        void do__2(int errorCode, String message);

        void do__3(List<z> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    void do__3(AdSlot slot, c_2 listener);

    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener);

    interface BannerAdListener {
        void do__2(int code, String message);
        void do__3(TTBannerAd ad);
    }

    /** Loads a reward video (obfuscated name of loadRewardVideoAd). */
    default void do__10(AdSlot slot, RewardVideoAdListener listener) {
        loadRewardVideoAd(slot, listener);
    }

    /** Loads a banner: answers "no ad". */
    default void do__6(AdSlot slot, final BannerAdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.do__2(20001, "no ad");
            }
        });
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** Loads a splash ad: answers "no ad" (the splash then closes as on a failed fetch). */
    default void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(20001, "no ad");
            }
        });
    }
}
