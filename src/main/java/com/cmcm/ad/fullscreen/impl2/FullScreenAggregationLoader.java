/*
 * Coordinates one slot's full-screen ad. It keeps at most one loaded ad and two listeners: one for
 * the latest normal load and one for preloads. It guards against parallel loads and against
 * loading or showing while an ad is on screen. loadAd either answers from the held ad or starts
 * one request through FullScreenAdManager, whose callbacks fan out to both listeners. showAd plays
 * only the held ad and wraps the caller's interaction listener, so that close and error reset all
 * state and drop the listeners. A new loadAd is then needed before the next showAd.
 */
package com.cmcm.ad.fullscreen.impl2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.AdReportListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.impl.AbstractFullScreenVideoAd;
import com.cmcm.ad.fullscreen.load.FullScreenAdManager;
import com.cmcm.ad.report.ReportManager;

public class FullScreenAggregationLoader {

    private static final String TAG = "FullScreenAd";
    private static final byte STATE_LOADING = 1;
    private static final byte STATE_LOADED = 2;
    private Context context;
    private String slotId;
    private FullScreenAdManager adLoader;
    /**
     * The single ad this loader holds. It is set by the load callback and cleared by resetState on
     * close, show error or load error. showAd accepts only this exact instance.
     */
    private FullScreenAd cachedAd;

    /**
     * Listener of the latest normal load. Each normal load overwrites it, even with null.
     */
    private FullScreenLoadListener firstListener;
    /**
     * Listener of preloads. Only a non-null listener replaces it, so a preload passed without a
     * listener keeps the earlier one.
     */
    private FullScreenLoadListener listener;
    private Handler handler;

    /**
     * showing is set by onAdShow and blocks both loadAd and showAd with 10011. loading stops a
     * second manager request while one is in flight. The two pending flags only report waiting
     * requests to callers.
     */
    private volatile boolean showing, loading, pendingLoad, preloadPending;

    public FullScreenAggregationLoader(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
        handler = new Handler(Looper.getMainLooper());
        adLoader = new FullScreenAdManager(context, slotId, handler);
    }

    /**
     * true：当前已有正常加载请求，但数据还未加载回来。
     */
    public boolean isPendingLoad() {
        return pendingLoad;
    }

    /**
     * true：当前已有预加载请求，但数据还未加载回来。
     */
    public boolean isPreloadPending() {
        return preloadPending;
    }

    /**
     * Returns false when nothing is held; otherwise the held ad's own canShow decides, with the
     * flag passed straight through.
     */
    public boolean hasCachedAd(boolean ignoreBrandShow) {
        return cachedAd == null ? false : cachedAd.canShow(ignoreBrandShow);
    }

    public void loadAd(final boolean isPreload, int screenOrientation, FullScreenLoadListener listener) {
        if (showing) {
            AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                    " full screen ad is showing, please wait");
            if (listener != null) {
                listener.onError(10011, "current full screen video ad is showing");
            }
            return;
        }

        // The listener is registered before the cache check, so every branch below reports to it,
        // including a request already in flight.
        if (isPreload) {
            preloadPending = true;
            if (null != listener) {
                this.listener = listener;
            }
        } else {
            pendingLoad = true;
            firstListener = listener;
        }

        // When canShow(true) holds, both callbacks fire now. notifyCached then drops the listeners
        // and clears loading and both pending flags, so no request is made.
        if (hasCachedAd(true)) {
            AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                    " getAdCache success from cache");
            notifyLoaded(cachedAd);
            notifyCached(cachedAd);
        } else if (hasCachedAd(false)) {
            AdLogger.info(TAG,
                    slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                            " getAdData success from cache");
            notifyLoaded(cachedAd);
        } else if (!loading) {
            loading = true;

            AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]"
                    + " start, isPreload " + isPreload);

            // The same reporter receives stage 1 here and stages 4, 2 and 3 from the error, load
            // and cached callbacks below.
            ReportManager.getInstance().getErrorReporter().onLoadBankAd(slotId, (byte) 1, 0, null);

            adLoader.loadAd(isPreload, screenOrientation, new FullScreenLoadListener() {
                @Override
                public void onError(int code, String message) {
                    AdLogger.error(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                            " onError, code is " + code + ", message is " + message);
                    ReportManager.getInstance().getErrorReporter().onLoadBankAd(slotId, (byte) 4, code, null);
                    notifyError(code, message);
                }

                @Override
                public void onFullScreenVideoAdLoad(FullScreenAd ad) {
                    AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                            " onFullScreenVideoAdLoad");

                    ReportManager.getInstance().getErrorReporter().onLoadBankAd(slotId, (byte) 2, 0, ad);

                    // The ad is stored before listeners run, so a listener calling hasCachedAd or
                    // showAd from inside onFullScreenVideoAdLoad already sees it.
                    cachedAd = ad;
                    notifyLoaded(ad);
                }

                @Override
                public void onFullScreenVideoAdCached(FullScreenAd ad) {
                    AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [loadFullScreenVideoAd]" +
                            " onFullScreenVideoAdCached");

                    // This uses the held ad rather than the callback argument, because a source
                    // may report cached with null, as TianMaFullScreenLoader does.
                    ReportManager.getInstance().getErrorReporter().onLoadBankAd(slotId, (byte) 3, 0, cachedAd);

                    // The cast assumes every ad the manager delivers extends
                    // AbstractFullScreenVideoAd; the same cast is made in showAd.
                    if (cachedAd != null) {
                        ((AbstractFullScreenVideoAd) cachedAd).markReady();
                    }
                    notifyCached(cachedAd);
                }
            });
        }
    }

    /**
     * The checks run in this order: activity (10007), already showing (10011), not the held
     * instance (10005), not showable (10006). Each failure returns before anything is played, and
     * every code except 10011 is also reported as stage 6.
     */
    public void showAd(final Activity activity, final FullScreenAd ad, final AdInteractionListener interactionListener,
                       final AdReportListener adReportListener) {
        if (null == activity || activity.isFinishing()) {
            AdLogger.error(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                    " activity is null or isFinishing ");
            ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 6, 10007, null);
            if (interactionListener != null) {
                interactionListener.onAdError(10007, "activity is null or isFinishing");
            }
            return;
        }

        if (showing) {
            AdLogger.info(TAG, slotId + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                    " full screen ad is showing, please wait");
            if (interactionListener != null) {
                interactionListener.onAdError(10011, "current full screen video ad is showing");
            }
            return;
        }

        // This compares references, so an equal-looking ad or one held before a reset is rejected
        // as 10005.
        if (ad != cachedAd) {
            AdLogger.error(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader" +
                    " [showFullScreenVideoAd] parameter error");
            ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 6, 10005, null);
            if (interactionListener != null) {
                interactionListener.onAdError(10005, "parameter error");
            }
            return;
        }

        // The check passes false, the same value the second cache branch of loadAd tests.
        if (!hasCachedAd(false)) {
            AdLogger.error(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                    " full screen video ad data not ready");
            ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 6, 10006, null);
            if (interactionListener != null) {
                interactionListener.onAdError(10006, "video ad data not load");
            }
            return;
        }

        // The wrapper below records stages 2 to 6 and state changes before forwarding each event
        // to the caller's listener.
        final AbstractFullScreenVideoAd videoAd = (AbstractFullScreenVideoAd) ad;
        videoAd.setDownloadListener(adReportListener);
        videoAd.setInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdShow() {
                // showing becomes true only once the ad reports it is on screen, not when
                // videoAd.show is called below.
                showing = true;
                AdLogger.info(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onAdShow");

                AdServiceLocator.getAdDispatcher().onAdLoadTimed(ad.getRequestId(), ad.getTitle(), ad.getPlacementId(),
                        ad.getCreativeType());
                ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 2, 0, ad);

                videoAd.markPlayed();
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdLogger.info(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onAdVideoBarClick");
                AdServiceLocator.getAdDispatcher().onAdRangeEvent(ad.getRequestId(), ad.getTitle(), ad.getPlacementId(),
                        ad.getCreativeType(), ad.isSkippable() ? 2 : 1);

                ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 3, 0, ad);
                videoAd.markClosed();
                if (interactionListener != null) {
                    interactionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                AdLogger.info(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onAdClose");
                ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 5, 0, ad);
                // On close, any running manager request is cancelled and all state is reset.
                // Listeners of loads still waiting are dropped without being called back.
                adLoader.cancelLoad();
                resetState();
                clearListeners();
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                AdLogger.info(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onVideoComplete");
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onAdError(int code, String message) {
                AdLogger.error(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onAdError, code is " + code);
                ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 6, code, ad);
                // A show error also drops the held ad, so the ad that failed cannot be passed to
                // showAd again.
                resetState();
                clearListeners();
                if (null != interactionListener) {
                    interactionListener.onAdError(code, message);
                }
            }

            @Override
            public void onSkippedVideo() {
                AdLogger.error(TAG, ad.getTitle() + ":FullScreenVideoAdAggregationLoader [showFullScreenVideoAd]" +
                        " onSkippedVideo");
                ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 4, 0, ad);
                if (null != interactionListener) {
                    interactionListener.onSkippedVideo();
                }
            }
        });
        // Stage 1 is reported after the wrapper is installed and before playback starts.
        ReportManager.getInstance().getLoadReporter().onBankResult(slotId, (byte) 1, 0, ad);
        videoAd.show(activity);
    }

    /**
     * Listeners are kept after this call, so the same listeners can later receive the cached
     * callback.
     */
    private void notifyLoaded(FullScreenAd fullScreenAd) {
        if (null != firstListener) {
            firstListener.onFullScreenVideoAdLoad(fullScreenAd);
        }
        if (null != listener) {
            listener.onFullScreenVideoAdLoad(fullScreenAd);
        }
    }

    /**
     * Cached is the final callback of a successful load. Each listener is called once and cleared,
     * and loading and both pending flags are cleared so a new request may start.
     */
    private void notifyCached(FullScreenAd fullScreenAd) {
        if (null != firstListener) {
            firstListener.onFullScreenVideoAdCached(fullScreenAd);
            firstListener = null;
        }
        if (null != listener) {
            listener.onFullScreenVideoAdCached(fullScreenAd);
            listener = null;
        }
        loading = false;
        pendingLoad = false;
        preloadPending = false;
    }

    /**
     * State is reset before listeners run, so loading is already false when onError is called.
     */
    private void notifyError(int code, String message) {
        resetState();
        if (null != firstListener) {
            firstListener.onError(code, message);
        }
        if (null != listener) {
            listener.onError(code, message);
        }
        clearListeners();
    }

    /**
     * This clears every flag and the held ad; a held ad is never kept across a close or an error.
     */
    private void resetState() {
        showing = false;
        loading = false;
        pendingLoad = false;
        preloadPending = false;
        cachedAd = null;
    }

    private void clearListeners() {
        firstListener = null;
        listener = null;
    }
}
