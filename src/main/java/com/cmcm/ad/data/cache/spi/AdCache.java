/*
 * Declares the operations of an ad cache: storing one or many ads, reading them back with an
 * optional life check, listing showable ads, trimming by size and shown count, and clearing.
 */
package com.cmcm.ad.data.cache.spi;

import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.List;

public interface AdCache {

    void clearCache();

    void cacheAd(AdDataInterface ad, boolean isPreload);

    AdDataInterface getCachedAd(boolean isCheckLife);

    void saveAds(List<AdDataInterface> ads);

    List<AdDataInterface> getCachedAds(int cnt, boolean isCheckLife);

    List<AdDataInterface> getAllAds();

    boolean hasCachedAds();

    List<AdDataInterface> getShowableAds();

    /**
     * Takes a maximum size, a minimum size and a shown-count threshold in that order.
     */
    void trimCache(int max, int min, int showedCount);

    int getCacheSize();

}
