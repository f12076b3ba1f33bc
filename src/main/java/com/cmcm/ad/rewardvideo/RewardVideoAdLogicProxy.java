/*
 * Serves load, preload, availability checks and showing for a reward video place. A preload is
 * refused while a fetch or preload is already running, and after a shown ad closes with the
 * network up, a new preload starts. onDestroy resets the delegate and drops its listeners.
 */
package com.cmcm.ad.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardAdController;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.utils.AppUtils;

/**
 * One controller per place id. It delegates to the loader RewardVideoAdManager and wraps the listeners so
 * callers may pass null.
 */
public class RewardVideoAdLogicProxy implements RewardAdController {
    private static final String TAG = "RewardVideoAd";
    /**
     * The fully qualified name separates the loader-side manager from this package's
     * RewardVideoAdManager, which is the per-place registry that creates these proxies.
     */
    private com.cmcm.ad.loader.reward.impl.RewardVideoAdManager logic;

    private Context context;
    private String placeId;

    public RewardVideoAdLogicProxy(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
        this.logic = new com.cmcm.ad.loader.reward.impl.RewardVideoAdManager(context, placeId);
    }

    @Override
    public boolean isAdAvailable(boolean onlyCache) {
        // onlyCache is passed through unchanged; what counts as available is decided by the
        // delegate.
        return logic.hasAdCache(onlyCache);
    }

    @Override
    public void loadAdWithTimeout(int timeout, RewardLoadListener listener) {
        // A normal fetch skips the busy checks that preloadAd makes.
        fetchAd(false, timeout, listener);
    }

    @Override
    public void preloadAd(int timeout, RewardLoadListener listener) {
        // 预加载
        if (logic.isFetching()) {
            // A running fetch is checked first, so when both states hold the caller gets 10003
            // rather than 10004.
            AdLogger.error(TAG, placeId + ":RewardVideoAdLogic [preloadRewardVideoAd] already in fetch reward video ad");
            if (listener != null) {
                listener.onError(10003, "already in fetch reward video ad");
            }
        } else if (logic.isLoadingAny()) {
            AdLogger.error(TAG, placeId + ":RewardVideoAdLogic [preloadRewardVideoAd] already in preload reward video ad");
            if (listener != null) {
                listener.onError(10004, "already in preload reward video ad");
            }
        } else {
            // Reached only when the delegate is neither fetching nor loading.
            fetchAd(true, timeout, listener);
        }
    }

    @Override
    public void showAd(final Activity activity, final RewardAd rewardAd, final RewardShowListener showListener, RewardAdTracker tracker) {
        // Every callback is forwarded only when showListener is non-null.
        logic.showRewardVideoAd(activity, rewardAd, new RewardShowListener() {
            @Override
            public void onAdShow() {
                if (showListener != null) {
                    showListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (showListener != null) {
                    showListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (showListener != null) {
                    showListener.onAdClose();
                }
                // The follow-up preload uses a null listener, so its result and any busy refusal
                // are dropped.
                if (AppUtils.isNetworkAvailable(context)) {
                    preloadAd(rewardAd.getEcpm(), null);
                }
            }

            @Override
            public void onVideoComplete() {
                if (showListener != null) {
                    showListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (showListener != null) {
                    showListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onAdError(int code, String message) {
                if (showListener != null) {
                    showListener.onAdError(code, message);
                }
            }
        }, tracker);
    }

    private void fetchAd(boolean preload,
                         int timeout,
                         final RewardLoadListener listener) {
        // The preload flag lets the delegate tell a preload from a fetch, which is what isFetching
        // and isLoadingAny report.
        logic.loadRewardVideoAd(preload, timeout, new RewardLoadListener() {
            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(RewardAd rewardAd) {
                if (listener != null) {
                    listener.onRewardVideoAdLoad(rewardAd);
                }
            }


            @Override
            public void onRewardVideoAdCached(RewardAd rewardAd) {
                if (listener != null) {
                    listener.onRewardVideoAdCached(rewardAd);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Resets the delegate's state before dropping its listeners.
        logic.resetState();
        logic.clearListeners();
    }
}
