/*
 * Builds a video view for an ad and relays that view's video events to one registered listener.
 * createVideoView builds the view only when the ad mode check passes. It subscribes this object to
 * the view's load and interaction callbacks, and it sets autoplay and muting from a network type
 * parsed from the resource's extra info. A status callback copies each playback report into
 * controllerState, which getControllerState returns. The event methods do nothing until
 * setInteractionListener has stored a non-null listener.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.NativeAd;
import com.bytedance.sdk.openadsdk.core.base.BaseAdView2;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoController;
import com.bytedance.sdk.openadsdk.multipro.model.PlayStatusData;
import com.bytedance.sdk.openadsdk.util.MathUtils;
import com.bytedance.sdk.openadsdk.util.NetworkUtils;

/**
 * Native ad that can build a video view and forwards the video events to its listener.
 */

class VastAd extends BaseAdView2 implements VideoController.VideoAdLoadListener,
        VideoController.VideoAdInteractionListener, NativeAd {

    private NativeAd.InteractionListener callback;

    /**
     * Each field is overwritten on every status report from a view made by createVideoView.
     * getControllerState returns this same instance, so callers that hold it see later updates.
     */
    PlayStatusData controllerState = new PlayStatusData();

    VastAd(@NonNull Context context, @NonNull CacheResource resource, int index) {
        super(context, resource, index);
    }

    @Override
    public View createVideoView() {
        NativeVideoTsView express = null;
        // Returns null before building anything when either the resource or the context is
        // missing.
        if (cacheResource == null || context == null)
            return null;
        if (isValidState()) {
            try {
                express = new NativeVideoTsView(context, cacheResource);
                express.setControllerStatusCallBack(new NativeVideoTsView.ControllerStatusCallBack() {
                    @Override
                    public void onStatusChanged(boolean isPlaying, long playTime, long duration, long bufferPercent, boolean isUseDefaultNet) {
                        controllerState.isPlaying = isPlaying;
                        controllerState.playTime = playTime;
                        controllerState.duration = duration;
                        controllerState.bufferPercent = bufferPercent;
                        controllerState.isUseDefaultNet = isUseDefaultNet;
                    }
                });
                express.setVideoAdLoadListener(VastAd.this);
                express.setVideoAdInteractionListener(VastAd.this);
                // The same networkType feeds both shouldAutoPlay and the quiet check, so autoplay
                // and muting are decided from one value.
                int networkType = MathUtils.parseNetworkType(cacheResource.getExtraInfo());
                express.setIsAutoPlay(shouldAutoPlay(networkType));
                express.setIsQuiet(GlobalComponents.getEventManager().isQuiet(networkType));
            } catch (Exception ignored) {
                express = null;
            }
        }
        if (isValidState())
            if (express != null && express.startPlay(0, true, false)) {
                return express;
            }
        return null;
    }

    boolean isValidState() {
        // Only ad modes 5 and 15 get a video view; any other mode makes createVideoView return
        // null.
        return getAdMode() == 5 || getAdMode() == 15;
    }

    boolean shouldAutoPlay(int networkType) {
        // Example: mode 1 on mobile data without Wi-Fi stays false, while mode 2 on that network
        // gives true. Values other than 1 or 2 also give false.
        boolean autoPlayState = false;
        int scene = GlobalComponents.getEventManager().getAutoPlayMode(networkType);
        // 3 never plays automatically; 1 needs Wi-Fi; 2 needs Wi-Fi or mobile data
        if (3 != scene) {
            if (1 == scene && NetworkUtils.isWifi(context)) {
                autoPlayState = true;
            } else if (2 == scene && (NetworkUtils.isMobile(context) || NetworkUtils.isWifi(context))) {
                autoPlayState = true;
            }
        }
        return autoPlayState;
    }

    @Override
    public void setInteractionListener(InteractionListener callback) {
        // Replaces any earlier listener; passing null makes every forwarded event a no-op.
        this.callback = callback;
    }

    @Override
    public void onVideoLoad() {
        if (callback != null)
            callback.onVideoLoaded(this);
    }

    @Override
    public void onVideoProgress(int currentPlayPosition, int duration) {
        if (callback != null)
            callback.onProgressUpdate(currentPlayPosition, duration);
    }

    @Override
    public void onVideoPlay() {
        if (callback != null)
            callback.onVideoStarted(this);
    }

    @Override
    public void onVideoPause() {
        if (callback != null)
            callback.onVideoPaused(this);
    }

    @Override
    public void onVideoComplete() {
        if (callback != null)
            callback.onVideoCompleted(this);
    }

    public PlayStatusData getControllerState() {
        return controllerState;
    }

}
