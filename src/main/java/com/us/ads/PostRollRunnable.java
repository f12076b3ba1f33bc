/*
 * Holds the arguments for loadPostRollImage so handleVideoDownloaded can run the post-roll fetch
 * on a worker thread through ThreadUtils.execute; run makes that one call with the stored values.
 */
package com.us.ads;

import android.content.Context;

import com.cmcm.report.listener.AdListener;
import com.us.api.BrandScreenCardAd;

import java.util.HashMap;

final class PostRollRunnable implements Runnable {
    final BrandScreenCardAd ad;
    final Context context;
    final com.us.ads.VastAd model;
    final String postRollSourceUrl;
    final String videoPath;
    final AdListener listener;
    /**
     * The loader's materials map, passed on so the fetch callback fills the same map as the rest
     * of the load.
     */
    final HashMap materials;

    PostRollRunnable(BrandScreenCardAd ad, Context context, com.us.ads.VastAd model, String postRollSourceUrl, String videoPath, AdListener listener, HashMap materials) {
        this.ad = ad;
        this.context = context;
        this.model = model;
        this.postRollSourceUrl = postRollSourceUrl;
        this.videoPath = videoPath;
        this.listener = listener;
        this.materials = materials;
    }

    @Override
    public void run() {
        BrandScreenCardLoader.loadPostRollImage(ad, context, model, postRollSourceUrl, videoPath, listener, materials);
    }
}
