/*
 * Base for ad loaders. It stores the context, placement id and callback passed to the constructor.
 * Subclasses must supply onAdLoaded and isReady, and every other hook is an empty default they may
 * override.
 */
package com.us.ads;

import android.content.Context;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdInfo;

public abstract class AdLoader {
    protected Context context;
    protected String placementId;
    protected AdListener callback;
    protected AdListener adListener;


    public AdLoader(Context context, String placementId, AdListener callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public abstract void onAdLoaded(AdInfo ad);

    public void onVisibilityChanged(boolean isVisible) {

    }

    public abstract boolean isReady();

    public void show() {
    }

    public void load() {
    }

    /**
     * destroy only forwards to onDestroy, so subclasses put their teardown in onDestroy.
     */
    public void destroy() {
        onDestroy();
    }

    /** Lifecycle hooks that CommonAdController forwards; no-op by default. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void setMuted(boolean muted) {
    }

}
