/*
 * Read-only view of a loaded full-screen ad: its metadata and readiness, plus a preload-aware
 * check of whether it may be shown.
 */
package com.cmcm.ad.fullscreen.api;

public interface FullScreenAd {

    int getDuration();

    boolean isReady();

    boolean isSkippable();

    String getTitle();

    int getRewardType();

    int getPrice();

    String getPlacementId();

    boolean canShow(boolean isPreload);

    byte getSourceType();

    int getCreativeType();

    String getRequestId();
}
