/*
 * Keeps a small cache of ready ads for one slot, filled in the background by a NativeAdManager.
 * preload() binds a fresh manager and starts a load. The load callback moves ads into the cache
 * and keeps requesting until the cache reaches maxCacheSize, while a doubling retry delay paces
 * reloads on the handler. getAd() takes ads from the front of the cache, skipping expired ones,
 * and triggers a refill when nothing is loading or scheduled. The isLoading and isScheduled flags
 * are shared by the callback, the retry task and getAd, and they keep requests from piling up.
 */
package com.cmcm.ad.data.ad.cache;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.internal.common.request.AdListRequest.ListCallback;
import com.cmcm.ad.data.internal.common.task.TaskRunner;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.core2.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AdPreloader {

    public interface CacheListener {
        void onAdAvailable();
    }

    private static final String TAG = AdPreloader.class.getSimpleName();
    /**
     * Used by the two-argument constructor; requestLoad stops once the cache holds this many ads.
     */
    private static final int DEFAULT_CACHE_LIMIT = 3;
    /**
     * The retry delay starts at 1000 ms and doubles after each onLoaded, up to 16000 ms: 2000,
     * 4000, 8000, 16000. The next onLoaded after that resets it to 1000 without scheduling a
     * retry.
     */
    private static final int INITIAL_INTERVAL_MS = 1000;
    private static final int MAX_INTERVAL_MS = 16000;
    private static final double BACKOFF_MULTIPLIER = 2;


    @Nullable
    private Context context;
    @Nullable
    private String slotId;
    private int maxCacheSize = DEFAULT_CACHE_LIMIT;
    /**
     * Titles of every ad added since the last bindLoader. Titles are not removed when getAd takes
     * an ad, so with dedupe on, a title stays blocked until the next preload.
     */
    private List<String> cachedTitles = new ArrayList<>();
    private boolean dedupeTitles = false;


    @NonNull
    private final List<AdDataInterface> adCache;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Runnable retryTask;
    @Nullable
    private NativeAdManager loader;
    @Nullable
    private ListCallback loadCallback;
    @Nullable
    private CacheListener listener;
    /**
     * True while retryTask is posted by onLoaded; cleared when the task runs.
     */
    boolean isScheduled;
    /**
     * True between a loader request and its callback; requestLoad starts no other load while it is
     * set.
     */
    boolean isLoading;
    int retryDelayMs;

    /**
     * The caller supplies the cache list and handler; context and slotId stay null on this path.
     */
    AdPreloader(@NonNull final List<AdDataInterface> adCache, @NonNull final Handler handler) {
        this.adCache = adCache;
        this.handler = handler;
        // Clears the scheduled flag before requesting, so getAd may post the task again
        // afterwards.
        this.retryTask = new Runnable() {
            @Override
            public void run() {
                isScheduled = false;
                requestLoad(true);
            }
        };
        this.loadCallback = new ListCallback() {
            @Override
            public void onItem(AdDataInterface ad) {
            }

            @Override
            public void onEmpty() {
                if (loader == null) {
                    return;
                }

                // The load is over, so the flag is cleared and the backoff restarts at 1000 ms.
                isLoading = false;
                resetRetryDelay();

                // Pulls at most two ads from the loader and stops at the first one addToCache
                // accepts. A null or duplicate-title ad uses up one attempt.
                for (int i = 2; i > 0; i--) {
                    AdDataInterface ad = loader.getAd();
                    if (addToCache(ad)) {
                        break;
                    }
                }

                // Fires whenever the cache size is exactly 1 after the pull, even if it was
                // already 1 and nothing was added. At 0 or at 2 or more, the listener is not
                // called.
                if (adCache.size() == 1) {
                    if (listener != null) {
                        listener.onAdAvailable();
                    }
                }

                // Asks for the next ad right away; requestLoad does nothing once the cache is
                // full.
                requestLoad(true);
            }

            @Override
            public void onLoaded(int count) {
                isLoading = false;
                // At the 16000 ms cap, the delay resets to 1000 and no retry is posted, which ends
                // this round. Below the cap, the delay doubles and retryTask runs after it, e.g.
                // 1000 becomes a 2000 ms wait.
                if (retryDelayMs >= MAX_INTERVAL_MS) {
                    resetRetryDelay();
                } else {
                    increaseRetryDelay();
                    isScheduled = true;
                    handler.postDelayed(retryTask, retryDelayMs);
                }
            }
        };
        this.retryDelayMs = INITIAL_INTERVAL_MS;
    }

    /**
     * Returns true only when the ad was appended. A null ad is dropped, and with dedupe on, an ad
     * whose title is already recorded is dropped too. Titles are recorded even with dedupe off, so
     * turning it on later also blocks titles seen earlier.
     */
    private boolean addToCache(AdDataInterface ad) {
        boolean result = false;
        if (ad != null) {
            if (dedupeTitles && cachedTitles.contains(ad.getAdTitle())) {
                AdLog.debug("CMCMADSDK", "Ad title:" + ad.getAdTitle() + "has in cache");
            } else {
                cachedTitles.add(ad.getAdTitle());
                adCache.add(ad);
                AdLog.debug(TAG, "save ad - cache size :" + adCache.size());
                result = true;
            }

        }
        return result;
    }

    /**
     * Set Listener
     *
     * @param listener listener
     */
    public void setCacheListener(@Nullable CacheListener listener) {
        this.listener = listener;
    }

    /**
     * constructor
     *
     * @param context context
     * @param slotId  ad location id
     */
    public AdPreloader(@NonNull Context context, @NonNull String slotId) {
        this(context, slotId, DEFAULT_CACHE_LIMIT);
    }

    /**
     * @param context      context
     * @param slotId       ad location id
     * @param maxCacheSize cache size
     */
    public AdPreloader(@NonNull Context context, @NonNull String slotId,
                       int maxCacheSize) {
        // Handler() with no Looper argument binds to the calling thread's Looper, so retryTask
        // runs on that thread. The list gets maxCacheSize as its initial capacity.
        this(new ArrayList<AdDataInterface>(maxCacheSize), new Handler());
        this.context = context;
        this.slotId = slotId;
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * preload ad
     */
    public void preload() {
        // Each call builds a new manager and, through bindLoader, empties the cache first.
        bindLoader(new NativeAdManager(context, slotId));
    }

    void bindLoader(final NativeAdManager loader) {
        // Drops the old loader, cached ads and backoff state before attaching the new loader.
        // Clearing the titles lets ads seen before come back in.
        reset();
        cachedTitles.clear();
        this.loader = loader;
        this.loader.setAdCallback(loadCallback);
        // The first request after binding uses preloadAd rather than loadAd.
        requestLoad(false);
    }

    void reset() {
        if (null != loader) {
            loader = null;
        }
        adCache.clear();
        handler.removeMessages(0);
        isLoading = false;
        resetRetryDelay();
    }

    @Nullable
    public AdDataInterface getAd() {
        // Posts a refill only when no load is running and no retry is queued, so taking ads does
        // not stack requests.
        if (!isLoading && !isScheduled) {
            handler.post(retryTask);
        }

        return TaskRunner.submit(new Callable<AdDataInterface>() {
            @Override
            public AdDataInterface call() throws Exception {
                // Takes from the front and discards null and expired ads until a usable one is
                // found; yields null once the cache is drained.
                while (!adCache.isEmpty()) {
                    AdDataInterface ad = adCache.remove(0);
                    AdLog.debug(TAG, "getAd - cache size :" + adCache.size());
                    if (null != ad && !ad.isExpired()) {
                        return ad;
                    }
                }
                return null;
            }
        });
    }

    void increaseRetryDelay() {
        // retryDelayMs is an int, so the compound multiply by the double 2 is cast back, e.g. 4000
        // becomes 8000. Values above 16000 are clamped below.
        retryDelayMs *= BACKOFF_MULTIPLIER;
        if (retryDelayMs > MAX_INTERVAL_MS) {
            retryDelayMs = MAX_INTERVAL_MS;
        }
    }

    void resetRetryDelay() {
        retryDelayMs = INITIAL_INTERVAL_MS;
    }

    void requestLoad(boolean sleep) {
        // Starts a load only if none is running, a loader is bound and the cache is below
        // maxCacheSize. With the default of 3, a cache holding 3 ads blocks it.
        boolean cacheFull = adCache.size() >= maxCacheSize;
        if (!isLoading && null != loader && !cacheFull) {
            isLoading = true;
            // sleep=true (retries and refills) calls loadAd; sleep=false (the first request after
            // binding) calls preloadAd.
            if (sleep) {
                loader.loadAd();
            } else {
                loader.preloadAd();
            }
        }
    }

    public void setPaused(boolean tf) {
        if (null != loader) {
            // Pausing turns the loader's auto refresh off. Before preload() there is no loader,
            // and the call has no effect.
            loader.setAutoRefresh(!tf);
        }
    }

    /**
     * Affects ads added from now on, checked against titles already recorded.
     */
    public void enableDedupe() {
        dedupeTitles = true;
    }

    /**
     * Set extra params
     * @param params k->v
     */
    public void setExtraParams(HashMap<String, BaseAdAdapter> params) {
        // Reaches only the current loader. Params set before preload() are dropped, and a later
        // preload() replaces the loader that received them.
        if (null != loader) {
            loader.setAdSources(params);
        }
    }
}
