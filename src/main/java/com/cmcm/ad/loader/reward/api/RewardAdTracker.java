package com.cmcm.ad.loader.reward.api;

/**
 * report.
 */
public interface RewardAdTracker {

    /**
     * ad load start.
     */
    void onLoadStart();

    /**
     * ad event
     */
    void reportEvent(long delay, long eventType, String countMode, String status);

    /**
     * ad error report
     */
    void reportError(long delay, String time, String error);

    /**
     * set user data.
     */
    void setUserData(String key, String value);

    /**
     * report show.
     */
    void reportShow(long delay, long viewStyle, String mode, String status);

    /**
     * report click event
     */
    void reportClick(long delay, long mode, String style, String errorCode);
}
