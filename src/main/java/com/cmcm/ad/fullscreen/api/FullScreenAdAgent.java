/*
 * Entry point keyed by placement id. Callers load or preload an ad for an orientation, check
 * readiness, then show the ad on an Activity, with or without a report listener.
 */
package com.cmcm.ad.fullscreen.api;

import android.app.Activity;

public interface FullScreenAdAgent {

    void loadAd(String placementId, int orientation, FullScreenLoadListener listener);

    void preloadAd(String placementId, int orientation, FullScreenLoadListener listener);

    boolean isReady(String placementId, boolean brandIgnored);

    void showAd(Activity activity, FullScreenAd ad, AdInteractionListener callback, AdReportListener downloadCallback);

    void showAdWithoutReport(Activity activity, FullScreenAd ad, AdInteractionListener callback);
}
