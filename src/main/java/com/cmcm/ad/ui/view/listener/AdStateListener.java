package com.cmcm.ad.ui.view.listener;

import com.cmcm.ad.api.ad.IAd;

/**
 * Callbacks for an ad view's bound, loaded, progress, release and destroy events.
 */
public interface AdStateListener {

    public void onAdBound(IAd ad);

    public void onAdLoaded();

    public void onAdProgress(int progress);

    public void onAdRelease();

    public void onAdDestroy();

}
