/*
 * Declares the ad data operations a service offers for a position id: setup with a Context,
 * fetching one or several native ads, saving, loading, counting and clearing cached ads, recording
 * impressions, refreshing now or on a schedule, and adding or removing preload listeners. Every
 * method takes the position id as its first argument.
 */
package com.cmcm.ad.data.service;

import android.content.Context;
import android.os.Bundle;

import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;

import java.util.List;

public interface AdDataService {
    void clear(String posId);

    void clearCache(String posId);

    NativeAd fetchAd(String posId, AdFetchListener listener, boolean flag, Bundle extras);

    List<NativeAd> fetchAds(String posId, int count, AdFetchListener listener, boolean flag);

    int getCount(String posId);

    void init(Context context, String posId);

    List<AdDataInterface> loadCachedAds(String posId);

    void recordImpression(String posId, String value);

    void refresh(String posId);

    void registerListener(String posId, AdPreloadListener listener);

    void saveAds(String posId, List<NativeAd> ads);

    void scheduleRefresh(String posId, long delay, long interval, Availability availability);

    void triggerEvent(String posId, AdPreloadListener listener, Bundle extras);

    void unregisterListener(String posId, AdPreloadListener listener);
}
