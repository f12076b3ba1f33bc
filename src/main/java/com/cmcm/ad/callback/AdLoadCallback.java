/*
 * Callback interface for ad loading events, one method per event; each method receives the
 * affected AdConfig or list of them, and the two range methods also take two ints.
 */
package com.cmcm.ad.callback;

import com.cmcm.ad.model.config.AdConfig;

import java.util.List;

public interface AdLoadCallback {
    void onAdLoaded(AdConfig adConfig);

    void onAdRemoved(AdConfig adConfig);

    void onAdPreloaded(AdConfig adConfig);

    void onAdRangeUpdated(AdConfig adConfig, int adSize, int numped);

    void onAdListLoaded(List<AdConfig> list);

    void onAdListRangeUpdated(List<AdConfig> list, int adSize, int numped);

    void onAdClicked(AdConfig adConfig);

    void onAdCached(AdConfig adConfig);

    void onAdExpired(AdConfig adConfig);

    void onAdShowed(AdConfig adConfig);

    void onAdFailed(AdConfig adConfig);
}
