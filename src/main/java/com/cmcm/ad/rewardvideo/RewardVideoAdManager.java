/*
 * Acts as the process-wide reward video ad source, routing each call by place id. The instance is
 * created lazily with double-checked locking using the SDK's application context. Each entry point
 * rejects an empty place id with error 10000 where it has a listener, then forwards to the place's
 * controller, creating it on first use. release calls onDestroy on every controller but leaves
 * them in the map, so later calls reuse them.
 */
package com.cmcm.ad.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardAdController;
import com.cmcm.ad.loader.reward.api.RewardAdSource;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdManager implements RewardAdSource {
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile RewardVideoAdManager instance;
    private Context context;
    /**
     * Touched only inside methods synchronized on this instance.
     */
    private HashMap<String, RewardAdController> proxyMap;

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdManager.class) {
                if (instance == null) {
                    instance = new RewardVideoAdManager(AdServiceLocator.getSdk().getAppInfo().getContext());
                }
            }
        }
        return instance;
    }

    private RewardVideoAdManager(Context context) {
        this.proxyMap = new HashMap<>();
        this.context = context;
    }

    @Override
    public boolean hasAdForSource(String placeId, boolean onlyCache) {
        boolean verify;

        // An empty place id returns false without creating a controller.
        if (TextUtils.isEmpty(placeId)) {
            AdLogger.error(TAG, placeId + ":RewardVideoAdManager [isRewardVideoAdValid] placeId is empty ");
            verify = false;
        } else {
            RewardAdController proxy = getOrCreateProxy(placeId);
            verify = proxy.isAdAvailable(onlyCache);
        }

        return verify;
    }

    @Override
    public void loadAdBySource(String placeId, int timeout, RewardLoadListener listener) {
        // Unlike preloadAdBySource, a load without a listener throws instead of proceeding.
        if (listener == null) {
            AdLogger.error(TAG, placeId + ":RewardVideoAdManager [fetchRewardVideoAd] listener is null ");
            throw new RuntimeException(placeId + "RewardVideoAdManager [fetchRewardVideoAd] listener is null");
        }
        // The error is delivered synchronously on the caller's thread.
        if (TextUtils.isEmpty(placeId)) {
            listener.onError(10000,
                    "place id is empty");
            AdLogger.error(TAG, placeId + ":RewardVideoAdManager [fetchRewardVideoAd] placeId is empty ");
        } else {
            RewardAdController proxy = getOrCreateProxy(placeId);
            proxy.loadAdWithTimeout(timeout, listener);
        }
    }

    @Override
    public void preloadAdBySource(String placeId, int timeout, RewardLoadListener listener) {
        // Here the listener is optional; with null, an empty place id is only logged.
        if (TextUtils.isEmpty(placeId)) {
            if (listener != null) {
                listener.onError(10000,
                        "place id is empty");
            }

            AdLogger.error(TAG, placeId + ":RewardVideoAdManager " +
                    "[preloadFullScreenVideoAd] placeId is empty");
        } else {
            RewardAdController proxy = getOrCreateProxy(placeId);
            proxy.preloadAd(timeout, listener);
        }
    }

    @Override
    public void showCachedAd(Activity activity, RewardAd rewardAd, RewardShowListener showListener) {
        // Same path as showAdWithTracker, with no tracker.
        showAdWithTracker(activity, rewardAd, showListener, null);
    }

    @Override
    public void showAdWithTracker(Activity activity, final RewardAd rewardAd, final RewardShowListener showListener, RewardAdTracker tracker) {
        if (rewardAd == null) {
            AdLogger.error(TAG, "RewardVideoAdManager [showRewardVideoAd] IRewardVideoAd is null ");
            if (showListener != null) {
                showListener.onAdError(10001, "IRewardVideoAd is null");
            }
        } else {
            // The controller is looked up by the ad's getAdTitle value, so a value that matches no
            // existing place creates a new controller.
            String placeId = rewardAd.getAdTitle();
            if (TextUtils.isEmpty(placeId)) {
                AdLogger.error(TAG, placeId + ":RewardVideoAdManager [showRewardVideoAd] placeId is empty ");
                if (showListener != null) {
                    showListener.onAdError(10000, "place id is empty");
                }
            } else {
                RewardAdController proxy = getOrCreateProxy(placeId);
                proxy.showAd(activity, rewardAd, showListener, tracker);
            }
        }
    }

    @Override
    public void release() {
        List<RewardAdController> controllers;
        synchronized (this) {
            // Copies the controllers under the lock so onDestroy runs without holding it and
            // without iterating the live map.
            controllers = new ArrayList<>(proxyMap.values());
        }
        for (RewardAdController controller : controllers) {
            controller.onDestroy();
        }
    }

    /**
     * Synchronized so two threads asking for the same new place id get one shared controller.
     */
    private synchronized RewardAdController getOrCreateProxy(String placeId) {
        RewardAdController vc = proxyMap.get(placeId);
        if (vc == null) {
            vc = new RewardVideoAdLogicProxy(context, placeId);
            proxyMap.put(placeId, vc);
        }

        return vc;
    }

    public static final String TAG = "RewardVideoAd";
}
