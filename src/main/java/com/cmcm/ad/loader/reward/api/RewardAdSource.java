package com.cmcm.ad.loader.reward.api;

import android.app.Activity;

/**
 * Reward Ad Source.
 */
public interface RewardAdSource {

    /**
     * Load ad from source.
     *
     * @param placementId placement id
     * @param orientation orientation
     * @param listener listener
     */
    void loadAdBySource(String placementId, int orientation, RewardLoadListener listener);

    /**
     * preload ad from source.
     *
     * @param placementId placement id
     * @param orientation orientation
     * @param listener listener
     */
    void preloadAdBySource(String placementId, int orientation, RewardLoadListener listener);

    /**
     * Show cached ad.
     *
     * @param activity activity
     * @param ad use ad to show
     * @param listener listener
     */
    void showCachedAd(Activity activity, RewardAd ad, RewardShowListener listener);

    /**
     * Query whether has unused ad.
     *
     * @param placementId placement id
     * @param expire     is expired or not
     * @return has cached ad
     */
    boolean hasAdForSource(String placementId, boolean expire);

    /**
     * Show ad with tracker.
     *
     * @param activity     activity
     * @param rewaredAd     use rewardVideoAd to show
     * @param listener     listener
     * @param reportMethod report the event data
     */
    void showAdWithTracker(Activity activity, RewardAd rewaredAd, RewardShowListener listener,
            RewardAdTracker reportMethod);

    /**
     * Release source resource.
     */
    void release();

}
