/*
 * Keeps a queue of loaded ads for one placement. requestAds creates an AdLoader on its first call
 * and starts a load only when the queue is empty; otherwise it tells the listener at once that ads
 * are ready. Loaded ads are appended to the queue, and pollAd takes them from the front.
 */
package com.us.ads;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告获取与缓存队列。
 */
public final class NativeAdFetcher {
    /**
     * Filled by the loader callback and drained by pollAd.
     */
    private List<AdInfo> nativeAds;
    private AdLoader loader;
    private AdListener listener;
    private String placementId;

    public NativeAdFetcher(String placementId) {
        this.placementId = placementId;
        nativeAds = new ArrayList<>();
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void requestAds() {
        // The loader and its callback are created once and reused by later requests.
        if (loader == null) {
            loader = new AdLoader(this.placementId);
            loader.setListener(new AdListener() {
                @Override
                public void onAdLoaded(AdLoadResult result) {
                    List<AdInfo> ads = new ArrayList<>();
                    ads.addAll(result.getAds());
                    nativeAds.addAll(ads);
                    if (listener != null) {
                        listener.onAdReady();
                    }
                }

                @Override
                public void onLoadFailed(AdLoadResult result) {
                    if (listener != null) {
                        listener.onError(result.getErrorMessage());
                    }
                }
            });
        }

        // Loading starts only when the queue is empty; with queued ads the listener is told
        // immediately, and no new load starts.
        if (nativeAds.isEmpty()) {
            loader.load();
        } else {
            if (listener != null) {
                listener.onAdReady();
            }
        }
    }

    public final AdInfo pollAd() {
        // Returns null on an empty queue, which fillAdPool treats as the end of filling.
        return nativeAds.isEmpty() ? null : nativeAds.remove(0);
    }
}
