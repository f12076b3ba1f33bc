package com.cmcm.ad.loader.reward.api;

import android.app.Activity;

/**
 * Controller of video ad.
 */
public interface RewardAdController {

    /**
     * Get ad.
     *
     * @param adOrientation the ad orientation
     * @param listener  the listener
     */
    void preloadAd(int adOrientation, RewardLoadListener listener);

    /**
     * Get rewarded video ad.
     *
     * @param adOrientation the ad orientation
     * @param listener  the listener
     */
    void loadAdWithTimeout(int adOrientation, RewardLoadListener listener);

    /**
     * Show ad.
     *
     * @param activity     the activity
     * @param ad           the ad
     * @param callback     the callback
     * @param reportMethod the report method
     */
    void showAd(Activity activity, RewardAd ad, RewardShowListener callback, RewardAdTracker reportMethod);

    /**
     * Release.
     */
    void onDestroy();

    /**
     * 判断当前平台广告是否有效.
     *
     * @param force the force
     * @return the boolean
     */
    boolean isAdAvailable(boolean force);

}
