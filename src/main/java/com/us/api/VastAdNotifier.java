/*
 * Runnable posted after a successful keyword load that passes the VastAd's collected ads, with
 * their keyword, to its listener.
 */
package com.us.api;

class VastAdNotifier implements Runnable {
    private final VastAd vastAd;
    private final String keyword;

    VastAdNotifier(VastAd vastAd, String keyword) {
        this.vastAd = vastAd;
        this.keyword = keyword;
    }

    @Override public void run() {
        if (vastAd.listener != null) {
            vastAd.listener.onAdsLoaded(keyword, vastAd.collectAds());
        }
    }
}
