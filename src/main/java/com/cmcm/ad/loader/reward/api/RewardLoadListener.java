package com.cmcm.ad.loader.reward.api;

/**
 * Load callbacks. Loaders here may pass null to onRewardVideoAdCached.
 */
public interface RewardLoadListener {

    /**
     * reward ad load
     * @param ad
     */
    void onRewardVideoAdLoad(RewardAd ad);

    /**
     * reward ad cached done
     * @param ad
     */
    void onRewardVideoAdCached(RewardAd ad);

    /**
     * reward ad error
     * @param code
     * @param message
     */
    void onError(int code, String message);
}
