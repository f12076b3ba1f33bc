/*
 * Receives the outcome of a load: an error, the loaded ad, or a cached notice.
 */
package com.cmcm.ad.fullscreen.api;

public interface FullScreenLoadListener {

    void onError(int code, String message);

    void onFullScreenVideoAdLoad(FullScreenAd ad);

    void onFullScreenVideoAdCached(FullScreenAd ad);
}
