/*
 * Receives the playback and user-interaction events of one full-screen ad while it is being shown.
 */
package com.cmcm.ad.fullscreen.api;

public interface AdInteractionListener {

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onAdError(int code, String message);

    void onSkippedVideo();
}
