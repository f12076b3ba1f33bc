/*
 * Receives the outcome of a video fetch started by downloadVideo. On success it stores the file
 * size on the model, reports the download with its duration and adds the file under the ad URL to
 * materials. It then arms the save report on a worker thread and calls handleVideoDownloaded to
 * add a cover or background. On failure it reports the error; an oversized video also abandons the
 * ad and deletes its cached model before notifyFailure.
 */
package com.us.ads;

import android.content.Context;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.BrandScreenCardAd;
import com.us.api.CachePolicy;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils;

import java.util.HashMap;

final class VideoDownloadCallback implements AdListener {
    final com.us.ads.VastAd model;
    final BrandScreenCardAd ad;
    final String videoUrl;
    final HashMap materials;
    final Context context;
    final AdListener listener;
    // Made when the video fetch starts, so each ad's download duration runs from its own start.
    final long downloadStartTime = System.currentTimeMillis();

    VideoDownloadCallback(com.us.ads.VastAd model, BrandScreenCardAd ad, String videoUrl, HashMap materials, Context context, AdListener listener) {
        this.model = model;
        this.ad = ad;
        this.videoUrl = videoUrl;
        this.materials = materials;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final String url, String filePath, boolean fromCache) {
        long fileSize = DimensionUtils.getFileSize(filePath);
        if (model != null) {
            // Marked not playable here; only the cache-hit path in the loader sets a model
            // playable.
            model.setPlayable(false);
            model.setTimestamp(fileSize);
        }

        ad.reportEventDetail(AdEvent.DOWNLOAD_SUCCESS,
                fromCache ? 0 : System.currentTimeMillis() - downloadStartTime, null, fileSize, videoUrl);

        AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:download complete, file is exist :" + fromCache + " the videoUrl = " + videoUrl);

        // Requires a model with a loader; the key is that loader's ad URL.
        String vastAdKey = model.getLoader().getAdUrl();
        materials.put(vastAdKey, filePath);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The timer starts and the flag is armed on the worker thread just before
                // handleVideoDownloaded, so the reported duration covers only the cover and
                // background step.
                BrandScreenCardLoader.feedSaveStartTime = System.currentTimeMillis();
                ad.reportEvent(AdEvent.FEED_BIT_SAVE);
                BrandScreenCardLoader.markAwaitingFirstSave();
                BrandScreenCardLoader.handleVideoDownloaded(ad, context, model, listener, materials);
            }
        });
    }

    @Override
    public void onError(String url, AdError2 error) {
        AdLogger.logErrorWithTag("BrandScreenCardAd", "vast:download video file fail\uff1a" + error);

        ad.reportEventDetail(AdEvent.DOWNLOAD_FAIL, System.currentTimeMillis() - downloadStartTime, error, 0, videoUrl);

        // Only a size-limit error abandons the ad and removes its cached model; other errors leave
        // the cache entry for a later load.
        if (AdError2.NETWORK_MAX_SIZE_ERROR.equals(error)) {
            // 视频大小超过上限
            if (model != null && model.getLoader() != null) {
                AdInfo adinfo = model.getLoader();
                if (adinfo != null) {
                    AdLoadResult.updateCachePolicy(adinfo.getPosId(), adinfo, CachePolicy.ABANDON);
                    BrandScreenCardAdManager.getInstance(context, adinfo.getPosId()).removeShownAd(adinfo);
                }
            }

            AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:model is invalid, the key =" + DimensionUtils.toCacheKey(model.getVastTag()));

            BrandScreenCardLoader.removeModel(model, model.getLoader());
        }
        BrandScreenCardLoader.notifyFailure(ad, listener, error);
    }
}
