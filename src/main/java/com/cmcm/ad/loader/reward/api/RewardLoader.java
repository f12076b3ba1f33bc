package com.cmcm.ad.loader.reward.api;

/**
 * Fetch rewarded video ad..
 */
public interface RewardLoader {

    /**
     * 获取类型
     *
     * @return 类型 byte
     */
    byte getType();

    /**
     * load reward ad
     * @param isPreload
     * @param adOrientation
     * @param listener
     */
    void loadAd(boolean isPreload, int adOrientation, RewardLoadListener listener);
}
