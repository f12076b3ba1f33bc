/*
 * Coordinates reward video loading and showing for one placement. Network requests go to a
 * RewardVideoLoader pool, the single loaded ad is kept in currentAd, and results go to one preload
 * listener and one fetch listener. Volatile flags track fetching, loading, cache loading and
 * showing. notifyCachedListeners and handleLoadError clear the loading flags, and resetState
 * clears everything, including currentAd. Callers load with loadRewardVideoAd, wait for the cached
 * callback, then pass that same ad to showRewardVideoAd. That method wraps the caller's show
 * listener so it can report events and reset the manager on close or error.
 */
package com.cmcm.ad.loader.reward.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.incentive.IncentiveVideoAd;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.rewardvideo.loader.RewardVideoLoader;
import com.cmcm.ad.reward.provider.AbstractAdProvider;
import com.cmcm.ad.report.ReportManager;

/**
 * The type Reward video ad manager.
 */
public class RewardVideoAdManager {
    private static final String TAG = "RewardVideoAd";
    /**
     * Passed as the type of the load-start report in loadRewardVideoAd.
     */
    private static final byte TYPE_PRELOAD = 1;

    private static final byte TYPE_NORMAL = 2;
    private Context context;
    private Handler mainHandler;
    private RewardVideoLoader loaderPool;
    private String placementId;
    /**
     * Holds the flag of the most recent loadRewardVideoAd call. The notify methods test it before
     * calling the fetch listener, so a preload call made after a fetch stops that fetch listener
     * from being notified.
     */
    private volatile boolean isPreload;
    /**
     * The one ad the manager knows about. showRewardVideoAd rejects any other instance, and
     * resetState sets it to null.
     */
    private RewardAd currentAd;
    private volatile boolean isFetchingVideo;
    private volatile boolean isLoadingData;
    private volatile boolean isLoadingCache;
    private volatile boolean isShowing;
    /**
     * Only a non-null listener replaces this one, so a preload call without a listener still
     * notifies the earlier preload listener; fetchListener is overwritten even with null.
     */
    private RewardLoadListener preloadListener;
    private RewardLoadListener fetchListener;
    /**
     * Decides whether an IncentiveVideoAd counts as cached as soon as it loads, or only when the
     * cached callback arrives.
     */
    private boolean useAggregation = false;
    /**
     * Set once the cached listeners have run and cleared by resetState. Within one load cycle it
     * blocks a second cached notification.
     */
    private boolean isAdCachedDone = false;

    /**
     * Instantiates a new Reward video ad manager.
     *
     * @param context the context
     * @param id the id
     */
    public RewardVideoAdManager(Context context, String id) {
        this.context = context;
        this.placementId = id;
        // The handler is bound to the main looper and shared with the loader pool.
        mainHandler = new Handler(Looper.getMainLooper());
        loaderPool = new RewardVideoLoader(context, placementId, mainHandler);

        // Taken from isFollowRedirects on a builder copy of the SDK request config. The same value
        // also tells the pool whether to skip its resource timer.
        useAggregation = AdServiceLocator.getSdk().getRequestConfig().toBuilder()
                .isFollowRedirects();
        loaderPool.setSkipResourceTimer(useAggregation);
    }

    /**
     * is fetching ad video.
     * @return
     */
    public boolean isFetching() {
        return isFetchingVideo;
    }

    /**
     * is preloading ad video.
     * @return
     */
    public boolean isLoadingAny() {
        return isLoadingCache;
    }

    /**
     * has ad cache..
     * @param isAll
     * @return
     */
    public boolean hasAdCache(boolean isAll) {
        if (currentAd == null) {
            return false;
        }

        // Returns the ad's own isExpired result for the given flag. By their log messages, callers
        // treat true as cache ready and false as data ready; showRewardVideoAd requires the false
        // case.
        return currentAd.isExpired(isAll);
    }

    /**
     * 请求视频广告
     *
     * @param isPreLoad         the is pre load
     * @param listener the listener
     */
    public void loadRewardVideoAd(final boolean isPreLoad, final int adOrientation,
            RewardLoadListener listener) {
        AdLogger.error(TAG, "dev [loadRewardVideoAd]   isPreload:" + isPreLoad + " mIsPreload:" + isPreload);
        // With no loaders configured for the placement nothing can load, so the call fails with
        // 10009.
        if (loaderPool.getAdLoaders().isEmpty()) {
            if (listener != null) {
                listener.onError(10009, "place id not in tian ma config");
            }
            return;
        }
        // Loading during a show is refused with 10011. isShowing is set by the wrapped onAdShow
        // and cleared by resetState.
        if (isShowing) {
            AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] reward ad is showing, please wait");
            if (listener != null) {
                listener.onError(10011, "current reward video ad is showing");
            }
            return;
        }
        isPreload = isPreLoad;

        // Preload and fetch each keep their own listener slot. A new request of the same kind
        // replaces the earlier listener, which then gets no callback.
        if (isPreLoad) {
            isLoadingCache = true;
            if (listener != null) {
                preloadListener = listener;
            }
        } else {
            isFetchingVideo = true;
            fetchListener = listener;
        }

        // Fast path: a ready ad is reported as both loaded and cached at once, and
        // notifyCachedListeners also clears the loading flags.
        if (hasAdCache(true)) {
            AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd]"
                    + " getAdCache success from cache");
            notifyLoadListeners(currentAd, isPreLoad);
            notifyCachedListeners(currentAd, isPreLoad);
            return;
        }

        // For an ad that is loaded but not cached: while a load is still running, the caller gets
        // only the load callback now and the cached one from that running load. With no load
        // running, resetState drops the ad and a new load starts below.
        if (hasAdCache(false)) {
            if (isLoadingData) {
                AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader "
                        + "[loadRewardVideoAd] getAdData success from cache");
                notifyLoadListeners(currentAd, isPreLoad);
                return;
            } else {
                resetState();
            }
        }

        if (isLoadingData && isPreLoad) {
            // a load is already running; a preload just waits for it
            return;
        }

        // Set before the request so that later preload calls return early above. It is cleared by
        // notifyCachedListeners, handleLoadError or resetState.
        isLoadingData = true;

        AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] start, isPreload " + isPreLoad);
        ReportManager.getInstance().getErrorReporter().onLoadNetworkAd(placementId, TYPE_PRELOAD, 0, null);
        // The callback captures this call's isPreLoad, so results are routed by the flag of the
        // call that started the request. The fetch check also reads the latest isPreload field.
        loaderPool.loadRewardVideoAd(isPreLoad, adOrientation, new RewardLoadListener() {

            @Override
            public void onError(int code, String message) {
                AdLogger.error(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] "
                        + "onError, code is " + code + ", message is " + message + " [isPreload] " + isPreLoad);
                ReportManager.getInstance().getErrorReporter().onLoadNetworkAd(placementId, (byte) 4, code, null);
                handleLoadError(code, message, isPreLoad);
            }

            @Override
            public void onRewardVideoAdLoad(RewardAd ad) {
                AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] onRewardVideoAdLoad");
                ReportManager.getInstance().getErrorReporter().onLoadNetworkAd(placementId, (byte) 2, 0, ad);
                // currentAd is set before any listener runs, so a listener that passes this ad
                // straight to showRewardVideoAd passes the identity check.
                currentAd = ad;
                notifyLoadListeners(ad, isPreLoad);

                // With aggregation on, an IncentiveVideoAd counts as cached as soon as it loads.
                // The condition in onRewardVideoAdCached below is the exact opposite of this one,
                // so each ad kind reaches notifyCachedListeners by one route only.
                if (currentAd != null && (currentAd instanceof IncentiveVideoAd) && useAggregation && !isAdCachedDone) {
                    notifyCachedListeners(currentAd, isPreLoad);
                }
            }

            @Override
            public void onRewardVideoAdCached(RewardAd ad) {
                AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [loadRewardVideoAd] onRewardVideoAdCached");
                ReportManager.getInstance().getErrorReporter().onLoadNetworkAd(placementId, (byte) 3, 0, currentAd);
                // Uses currentAd rather than the callback's ad, because DirectRewardLoader and
                // SdkRewardLoader report cache completion with null.
                if (currentAd != null && (!(currentAd instanceof IncentiveVideoAd) || !useAggregation)) {
                    ((AbstractAdProvider) currentAd).markShown();
                    if (!isAdCachedDone) {
                        notifyCachedListeners(currentAd, isPreLoad);
                    }
                }
            }
        });
    }

    /**
     * 展示视频广告
     *
     * @param activity          the activity
     * @param ad                the ad
     * @param listener the listener
     * @param tracker           the tracker
     */
    public void showRewardVideoAd(Activity activity, final RewardAd ad, final RewardShowListener listener,
            RewardAdTracker tracker) {
        // A null ad is ignored: no report is sent and no listener is called.
        if (ad == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            AdLogger.error(TAG, ad.getAdTitle() + ":RewardVideoAdManager [showRewardVideoAd] activity is null or isFinishing ");
            ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 6, 10007, ad);
            if (listener != null) {
                listener.onAdError(10007, "activity is null or isFinishing");
            }
            return;
        }
        if (isShowing) {
            AdLogger.info(TAG, placementId + ":RewardVideoAdAggregationLoader [showRewardVideoAd] reward ad is showing, please wait");
            if (listener != null) {
                listener.onAdError(10011, "current reward video ad is showing");
            }
            return;
        }
        // Only the instance last stored in currentAd can be shown. After resetState currentAd is
        // null, so any ad fails here with 10005.
        if (ad != currentAd) {
            AdLogger.error(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] parameter error");
            ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 6, 10005, ad);
            if (listener != null) {
                listener.onAdError(10005, "parameter error");
            }
            return;
        }

        if (!hasAdCache(false)) {
            AdLogger.error(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] reward video ad data not ready");
            ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 6, 10006, ad);
            if (listener != null) {
                listener.onAdError(10006, "video ad data not load");
            }
            return;
        }

        // Any RewardAd passed here must be an AbstractAdProvider, or the cast throws
        // ClassCastException. The tracker is attached before show so that download events reach
        // it.
        final AbstractAdProvider provider = (AbstractAdProvider) ad;
        provider.setDownloadListener(tracker);

        provider.setAdListener(new RewardShowListener() {

            @Override
            public void onAdShow() {
                // isShowing becomes true only when the provider reports the show, not when show is
                // called. A load or show made in between is therefore not blocked.
                isShowing = true;

                AdLogger.info(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdShow");
                if (provider instanceof IncentiveVideoAd) {
                    ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 2, 0, ad);
                } else {
                    // Only non-incentive ads are also reported to the ad dispatcher; both kinds
                    // get the same network report.
                    AdServiceLocator.getAdDispatcher().onAdLoadTimed(ad.getAdId(), ad.getAdTitle(), ad.getAdDescription(), ad.getHeight());
                    ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 2, 0, ad);
                }

                provider.markClosed();

                if (listener != null) {
                    listener.onAdShow();
                }

            }

            @Override
            public void onAdVideoBarClick() {
                AdLogger.info(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdVideoBarClick");

                if (provider instanceof IncentiveVideoAd) {
                    ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 3, 0, ad);
                } else {
                    // The last argument is 2 when the ad reports isRewarded and 1 otherwise.
                    AdServiceLocator.getAdDispatcher().onAdRangeEvent(ad.getAdId(), ad.getAdTitle(),
                            ad.getAdDescription(), ad.getHeight(), ad.isRewarded() ? 2 : 1);
                    ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 3, 0, ad);
                }

                provider.markRewarded();

                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                AdLogger.info(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdClose");
                ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 5, 0, ad);

                // On close, the pool request is cancelled, and all state, currentAd and both load
                // listeners are dropped before the caller hears onAdClose. A new load started from
                // that callback therefore begins clean.
                loaderPool.cancel();
                resetState();
                clearListeners();

                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                AdLogger.info(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                AdLogger.info(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onRewardVerify");
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onAdError(int code, String message) {
                AdLogger.error(TAG, ad.getAdTitle() + ":RewardVideoAdAggregationLoader [showRewardVideoAd] onAdError, code is " + code);
                ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 6, code, ad);
                // A show error resets state and listeners like close does, but does not cancel the
                // loader pool.
                resetState();
                clearListeners();

                if (listener != null) {
                    listener.onAdError(code, message);
                }
            }
        });

        // The show-start report is sent before provider.show, ahead of any show callback.
        ReportManager.getInstance().getLoadReporter().onNetworkResult(placementId, (byte) 1, 0, ad);
        provider.show(activity);
    }

    private void notifyLoadListeners(RewardAd ad, boolean isPreLoad) {
        // The fetch listener is checked against the isPreload field of the latest request, the
        // preload listener against the argument. Neither listener is cleared here, so the cached
        // callback can still reach both.
        if (fetchListener != null && !isPreload) {
            fetchListener.onRewardVideoAdLoad(ad);
        }
        if (preloadListener != null && isPreLoad) {
            preloadListener.onRewardVideoAdLoad(ad);
        }
    }

    private void notifyCachedListeners(RewardAd ad, boolean isPreLoad) {
        // Being cached ends the load cycle: every loading flag is cleared, and each listener
        // notified below is released afterwards.
        isLoadingData = false;
        isFetchingVideo = false;
        isLoadingCache = false;
        isAdCachedDone = true;

        if (fetchListener != null && !isPreload) {
            fetchListener.onRewardVideoAdCached(ad);
            fetchListener = null;
        }

        if (preloadListener != null && isPreLoad) {
            preloadListener.onRewardVideoAdCached(ad);
            preloadListener = null;
        }
    }

    private void handleLoadError(int code, String message, boolean isPreLoad) {
        // State is reset first, so currentAd is null before any listener hears onError. For the
        // same reason the log line below always shows isFetchingVideo as false.
        resetState();

        AdLogger.error(TAG, "dev [handleRewardVideoAdError] mFetchListener :" + fetchListener
                + "  mInFetchVideoAd:" + isFetchingVideo + " mIsPreload:" + isPreload);
        if (fetchListener != null && !isPreload) {
            fetchListener.onError(code, message);
            fetchListener = null;
        }
        if (preloadListener != null && isPreLoad) {
            preloadListener.onError(code, message);
            preloadListener = null;
        }
    }

    /**
     * resetState RewardVideoAdManager state
     */
    public void resetState() {
        // Leaves the listeners untouched. Close and show-error call clearListeners as well to
        // clear them too.
        isShowing = false;
        isLoadingData = false;
        isFetchingVideo = false;
        isLoadingCache = false;
        isAdCachedDone = false;
        currentAd = null;
    }

    /**
     * clear all the listener
     */
    public void clearListeners() {
        fetchListener = null;
        preloadListener = null;
    }
}
