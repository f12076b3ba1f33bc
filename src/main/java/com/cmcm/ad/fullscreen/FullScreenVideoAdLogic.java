/*
 * Wraps a FullScreenAggregationLoader for one place id and forwards readiness, load, preload and
 * show requests to it. Each loader callback goes through an anonymous listener that drops the
 * event when the caller's listener is null, so the loader always gets a non-null listener. A
 * preload is refused while the loader reports a load or a preload already in flight. After a shown
 * ad closes, a new preload of the same reward type starts on its own when the network is up, which
 * refills the cache for the next show.
 */
package com.cmcm.ad.fullscreen;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.AdReportListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenAdProvider;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.impl2.FullScreenAggregationLoader;
import com.cmcm.ad.utils.AppUtils;

public class FullScreenVideoAdLogic implements FullScreenAdProvider {
    private static final String LOG_TAG = "FullScreenAd";
    private String placeId;
    private Context context;
    /**
     * Created once in the constructor for the same place id; every public method delegates to it.
     */
    private FullScreenAggregationLoader loader;

    public FullScreenVideoAdLogic(Context context, String adPlaceId) {
        this.context = context;
        placeId = adPlaceId;
        loader = new FullScreenAggregationLoader(context, adPlaceId);
    }

    @Override
    public boolean isReady(boolean contain) {
        // The contain flag is passed through unchanged, and the loader decides how it affects the
        // check.
        return loader.hasCachedAd(contain);

    }

    @Override
    public void loadAd(int rewardTotal, final FullScreenLoadListener listener) {
        // A full load uses the same path as a preload and differs only in the preloadOnly flag;
        // unlike preloadAd, it has no in-flight guard.
        fetchInternal(false, rewardTotal, listener);
    }

    @Override
    public void preloadAd(int rewardTotal, final FullScreenLoadListener listener) {
        // A running full load is checked first, so when both are pending the caller gets 10003,
        // not 10004. In either case no new fetch starts, and a non-null listener is told once.
        if (loader.isPendingLoad()) {
            AdLogger.error(LOG_TAG, placeId + ":FullScreenVideoAdLogic [preloadFullScreenVideoAd] already in fetch full screen video ad");
            if (null != listener) {
                listener.onError(10003, "already in fetch full screen video ad");
            }
            return;
        }
        if (loader.isPreloadPending()) {
            AdLogger.error(LOG_TAG, placeId + ":FullScreenVideoAdLogic [preloadFullScreenVideoAd] already in preload full screen video ad");
            if (null != listener) {
                listener.onError(10004, "already in preload full screen video ad");
            }
            return;
        }
        fetchInternal(true, rewardTotal, listener);

    }

    /**
     * The type parameter carries the caller's rewardTotal straight to the loader.
     */
    private void fetchInternal(final boolean preloadOnly, int type, FullScreenLoadListener listener) {
        // The wrapper lets callers such as the preload started on close pass a null listener
        // without the loader needing its own null checks.
        loader.loadAd(preloadOnly, type, new FullScreenLoadListener() {
            @Override
            public void onError(int code, String errorMsg) {
                if (listener != null) {
                    listener.onError(code, errorMsg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(FullScreenAd fullScreenVideoAd) {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad(fullScreenVideoAd);
                }

            }

            @Override
            public void onFullScreenVideoAdCached(FullScreenAd func) {
                if (listener != null) {
                    listener.onFullScreenVideoAdCached(func);
                }
            }
        });

    }


    @Override
    public void showAd(Activity activity, FullScreenAd func, AdInteractionListener interactionListener, AdReportListener downloadListener) {

        // Every interaction event is forwarded with the same null check, and only onAdClose does
        // extra work.
        loader.showAd(activity, func, new AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }

            }

            @Override
            public void onAdClose() {
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                // Refills the cache only when online, using the reward type of the ad that just
                // closed. The null listener means no result is reported, including a 10003 or
                // 10004 refusal.
                if (AppUtils.isNetworkAvailable(context)) {
                    preloadAd(func.getRewardType(), null);
                }

            }

            @Override
            public void onVideoComplete() {
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onAdError(int code, String message) {
                if (interactionListener != null) {
                    interactionListener.onAdError(code, message);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (interactionListener != null) {
                    interactionListener.onSkippedVideo();
                }

            }
        }, downloadListener);
    }


}
