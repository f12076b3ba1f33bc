/*
 * Handles one image result in the preload chain. The first successful image goes to the fetcher's
 * listener on the main thread, later ones are closed, and control always returns to the fetcher
 * for the next queued ad. The fetcher's finished flag decides whether an image is delivered or
 * discarded.
 */
package com.us.imp;

import java.util.List;

import com.us.api.AdConstants.AdEvent;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils2;

final class PreloadImageCallback implements VastFetcher.AdLoadListener {
    final VastFetcher fetcher;
    final String url;
    final long startTime;
    /**
     * The list preloadAds is consuming, already without this ad, so handing it back moves the
     * queue forward.
     */
    final List pending;

    PreloadImageCallback(VastFetcher fetcher, String url, long startTime, List pending) {
        this.fetcher = fetcher;
        this.url = url;
        this.startTime = startTime;
        this.pending = pending;
    }

    @Override
    public void onImageResult(boolean succ, Object image) {
        if(succ) {
            if("gif".equalsIgnoreCase(DeviceHelper.getLastSegment(url))){
                AdEvent imageEvent = AdEvent.GIF_IMAGE_LOADED;
                System.currentTimeMillis();
                AdEvent dataEvent = AdEvent.DATA_GIF_IMAGE_LOADED;
                System.currentTimeMillis();
            } else {
                AdEvent imageEvent = AdEvent.STATIC_IMAGE_LOADED;
                System.currentTimeMillis();
                AdEvent dataEvent = AdEvent.DATA_STATIC_IMAGE_LOADED;
                System.currentTimeMillis();
            }
        }
        if(succ && image != null) {
            if(!fetcher.finished) {
                fetcher.finished = true;
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(fetcher.listener != null) {
                            fetcher.listener.onDataReady(image);
                        } else {
                            VastFetcher.closeQuietly(image);
                        }
                    }
                });
            } else {
                VastFetcher.closeQuietly(image);
            }
        }
        // Runs even after an image has been delivered, so every remaining image is still fetched;
        // an empty list ends the chain.
        fetcher.preloadAds(pending);
    }
}
