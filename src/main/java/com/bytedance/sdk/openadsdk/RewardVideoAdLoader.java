/*
 * Loads each ad format from an AdSlot and reports back through a listener type per format, each
 * passed as @NonNull. Apart from RewardVideoAdListener's plain onError, every listener's error
 * method has its own numbered name. Because those names differ, one class that implements several
 * listeners gets a separate error method for each instead of one shared method.
 */
package com.bytedance.sdk.openadsdk;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import java.util.List;

public interface RewardVideoAdLoader {

    void loadRewardVideoAd(AdSlot adSlot, @NonNull RewardVideoAdListener listener);

    void loadSplashAd(AdSlot adSlot, @NonNull SplashAdListener2 listener);

    /**
     * Same as loadSplashAd with an added timeout argument, named in milliseconds.
     */
    void loadSplashAdWithTimeout(AdSlot adSlot, @NonNull SplashAdListener2 listener, int timeoutMs);

    void loadInteractionAd(AdSlot adSlot, @NonNull InteractionAdListener listener);

    void loadDrawAd(AdSlot adSlot, @NonNull DrawAdListener drawadlistener);

    void loadFeedAd(AdSlot adSlot, @NonNull FeedAdListener listener);

    void loadImageAd(AdSlot adSlot, @NonNull ImageAdListener listener);

    void loadNativeAd(AdSlot adSlot, @NonNull NativeAdListener listener);

    void loadAdList(AdSlot adSlot, @NonNull AdListListener listener);

    interface RewardVideoAdListener {
        @MainThread
        void onError(int code, String message);

        @MainThread
        void onRewardVideoAdLoad(RewardVideoAd ad);

        void onRewardVideoCached();
    }

    interface SplashAdListener2 {
        @MainThread
        void onError8(int code, String message);

        @MainThread
        void onAdLoaded(SplashAd2 splashAd2);

        void onAdShow();
    }

    interface DrawAdListener {
        @MainThread
        void onError6(int code, String message);

        @MainThread
        void onAdLoaded(DrawAd ad);
    }

    interface FeedAdListener {
        @MainThread
        void onError2(int code, String message);

        /**
         * FeedAdListener delivers a single NativeAdView2, whereas the image, native and list
         * listeners deliver lists.
         */
        @MainThread
        void onAdLoaded(NativeAdView2 view2);
    }

    interface ImageAdListener {
        @MainThread
        void onError3(int code, String message);

        @MainThread
        void onAdLoaded(List<ImageAd> ad);
    }

    interface NativeAdListener {
        @MainThread
        void onError4(int code, String message);

        @MainThread
        void onAdLoaded(List<NativeAd> list);
    }

    interface AdListListener {
        @MainThread
        void onError7(int code, String message);

        @MainThread
        void onAdLoaded(List<BaseAd> ads);
    }

    interface InteractionAdListener {
        void onAdShow();

        @MainThread
        void onError5(int code, String message);

        @MainThread
        void onAdLoaded(InteractionAd ad);
    }
}
