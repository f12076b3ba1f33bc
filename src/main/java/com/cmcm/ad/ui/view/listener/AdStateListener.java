/*
 * Callback for an ad's lifecycle: binding to a NativeAd, loading, progress, release and
 * destruction.
 */
package com.cmcm.ad.ui.view.listener;

import com.cmcm.ad.model.NativeAd;

public interface AdStateListener {

    public void onAdBound(NativeAd ad);

    public void onAdLoaded();

    public void onAdProgress(int progress);

    public void onAdRelease();

    public void onAdDestroy();

}
