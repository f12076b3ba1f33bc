/*
 * Keeps one process-wide holder for the state of the ad currently in use: its cached resource,
 * reward-video listener, interaction info and download event source, plus enabled and flagged
 * switches. Components set and read these fields through the shared instance. reset returns every
 * field to the value a new instance starts with.
 */
package com.bytedance.sdk.openadsdk.core;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.InteractionAd;
import com.bytedance.sdk.openadsdk.RewardVideoAd;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoView;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadEventSource;

public class AdSession {
    private static AdSession instance;
    /**
     * Starts as true and is set back to true by reset.
     */
    private boolean enabled = true;
    private NativeVideoView videoView;
    private CacheResource adModel;
    private RewardVideoAd.AdListener adListener;
    private InteractionAd.AdInfo adInfo;
    private DownloadEventSource downloadModel;
    private boolean flagged = false;

    private AdSession() {
    }

    /**
     * Creates the instance lazily without locking. The MainThread annotation means callers must
     * stay on the main thread, or two threads could each create an instance.
     */
    @MainThread
    public static AdSession getInstance() {
        if (instance == null) {
            instance = new AdSession();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @NonNull
    public CacheResource getAdModel() {
        return this.adModel;
    }

    public void setAdModel(CacheResource cacheResource) {
        this.adModel = cacheResource;
    }

    public RewardVideoAd.AdListener getAdListener() {
        return this.adListener;
    }

    public InteractionAd.AdInfo getAdInfo() {
        return this.adInfo;
    }

    public void setAdInfo(InteractionAd.AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdListener(RewardVideoAd.AdListener adListener) {
        this.adListener = adListener;
    }

    public DownloadEventSource getDownloadModel() {
        return this.downloadModel;
    }

    public void setDownloadModel(DownloadEventSource eventSource) {
        this.downloadModel = eventSource;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Clears every reference, including the video view, so the previous ad's objects and listener
     * are no longer held here. Restores enabled to true and flagged to false, matching a freshly
     * constructed instance.
     */
    public void reset() {
        this.videoView = null;
        this.adModel = null;
        this.adListener = null;
        this.adInfo = null;
        this.downloadModel = null;
        this.flagged = false;
        this.enabled = true;
    }
}
