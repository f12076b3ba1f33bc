/*
 * Offers the agent's load, readiness and show operations, but is bound to a single placement, so
 * callers pass no placement id.
 */
package com.cmcm.ad.fullscreen.api;

import android.app.Activity;

public interface FullScreenAdProvider {

    void loadAd(int orientation, FullScreenLoadListener listener);

    void preloadAd(int orientation, FullScreenLoadListener listener);

    boolean isReady(boolean brandIgnored);

    void showAd(Activity activity, FullScreenAd ad, AdInteractionListener callback, AdReportListener downloadCallback);
}
