package com.cmcm.ad.loader.reward.api;

/**
 * Reward Ad.
 */
public interface RewardAd {

    /**
     * Get ad id.
     *
     * @return the ad id
     */
    String getAdId();

    /**
     * Get platform.
     *
     * @return the platform
     */
    byte getPlatform();

    /**
     * is Ad rewarded.
     *
     * @return whether the ad is rewarded
     */
    boolean isRewarded();

    /**
     * Get video title.
     *
     * @return the title.
     */
    String getAdTitle();

    /**
     * Get video description.
     *
     * @return the description.
     */
    String getAdDescription();

    /**
     * Get ecpm of current ad.
     *
     * @return the ecpm
     */
    int getEcpm();

    /**
     * Whether the current ad can still be used.
     *
     * @param isFromCache is from cache
     * @return whether the ad is available
     */
    boolean isExpired(boolean isFromCache);

    /**
     * Query ads' width.
     *
     * @return the width
     */
    int getWidth();

    /**
     * Query ads' height.
     *
     * @return height
     */
    int getHeight();

    /**
     * is ad is ready.
     *
     * @return whether the ad is ready
     */
    boolean isReady();
}
