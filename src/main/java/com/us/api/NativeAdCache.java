/*
 * Keeps a per-placement pool of native ads that callers draw from one at a time (getAd), by
 * filling placeholder slots in a list (fillAds), or all at once (drainAds). A draw that finds the
 * pool empty calls requestLoad. requestLoad lazily builds one AdLoader, whose callback replaces
 * the pool and reports the outcome to the AdLoadListener through ThreadUtils2. Whether a load may
 * start depends on lastLoadSucceeded and on a last-failure timestamp stored in AdConfig, so after
 * a counted failure further loads are refused with error 119 for an hour. Reads of the pool first
 * purge unavailable ads and, when preload is set, ads that are not preloaded.
 */
package com.us.api;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 广告缓存池处理类
 * </p>
 */
public class NativeAdCache {
    /**
     * Replaced wholesale by each load callback; stays null until the first load returns.
     */
    private CopyOnWriteArrayList<AdInfo> ads;
    private int retryCount = 0;
    /**
     * Set by the loader callbacks; while true, a later requestLoad may load again without waiting
     * out the one-hour failure window.
     */
    boolean lastLoadSucceeded = false;
    private Object lock = new Object();
    private AdLoadListener listener;
    private AdLoader loader;
    /**
     * Prevents overlapping loads; set right after load() is called and cleared in both loader
     * callbacks.
     */
    private boolean isLoading;
    private String placementId;

    private int adCount = 10;
    /**
     * Separates the first requestLoad, which has no cached ads or earlier outcome to consult, from
     * later calls.
     */
    private boolean hasRequested = false;
    private int loadType = 1;
    private boolean preload = false;

    public NativeAdCache(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * Only 1 to 3 are accepted and other values are ignored. getLoader applies the value once,
     * when it creates the loader, so the value only reaches the loader if it is set before the
     * first load.
     */
    public void setLoadType(int type) {
        if (type > 0 && type <= 3) {
            loadType = type;
        } else {
            return;
        }
    }

    /**
     * A call during a load does nothing. Later calls with cached ads only notify success.
     * Otherwise a load starts if the previous load counted as a success or no counted failure
     * happened within the last hour; if not, error 119 is posted. The first call checks only the
     * failure hour, so a failure stored in AdConfig for the same placement can block it.
     */
    public void requestLoad() {
        if (isLoading) {
            return;
        }

        if (hasRequested) {
            if (hasValidAds()) {
                notifyLoaded();
            } else if (lastLoadSucceeded || isRetryDue()) {
                getLoader().load();
                isLoading = true;
            } else {
                notifyError(119);
            }
        } else {
            if (isRetryDue()) {
                getLoader().load();
                isLoading = true;
            } else {
                notifyError(119);
            }
        }

        hasRequested = true;
    }

    public void fillIfEmpty() {
        if (!hasValidAds()) {
            requestLoad();
        }
    }

    /**
     * Creates the loader once; type, ad count and listener are fixed at that moment.
     */
    private AdLoader getLoader() {
        if (loader == null) {
            loader = new AdLoader(placementId);
            loader.setType(loadType);
            loader.setAdCount(adCount);
            loader.setListener(new AdListener() {
                @Override
                public void onAdLoaded(AdLoadResult loadResult) {
                    // An empty result still stamps the failure time, which starts the one-hour
                    // wait for later requests.
                    ads = new CopyOnWriteArrayList<>(loadResult.getAds());
                    lastLoadSucceeded = ads.size() > 0;
                    if (!lastLoadSucceeded) {
                        AdConfig.putLong("last_failed_time_" + placementId, System.currentTimeMillis());
                    }
                    // hasValidAds also purges the new list, so a batch of only unavailable ads is
                    // reported as error 114 even though lastLoadSucceeded stays true.
                    if (hasValidAds()) {
                        notifyLoaded();
                    } else {
                        notifyError(114);
                    }
                    isLoading = false;
                }

                @Override
                public void onLoadFailed(AdLoadResult loadResult) {
                    // Only code 113 counts as a failure that starts the hour wait; any other code
                    // sets lastLoadSucceeded to true, so the next request may load again at once.
                    if (loadResult.getErrorCode() == 113) {
                        lastLoadSucceeded = false;
                        AdConfig.putLong("last_failed_time_" + placementId, System.currentTimeMillis());
                    } else {
                        lastLoadSucceeded = true;
                    }
                    isLoading = false;
                    notifyError(loadResult.getErrorCode());
                }
            });
        }
        return loader;
    }

    static public class AdPlaceholder { }

    public interface AdLoadListener {
        public void onLoaded();
        public void onLoadFailed(int errCode);
    }

    /**
     * The listener is read when the posted task runs, so a listener set after posting still
     * receives the call.
     */
    private void notifyLoaded() {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    private void notifyError(final int errCode) {
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadFailed(errCode);
                }
            }
        });
    }

    /**
     * Purges before taking the head, so the returned ad has passed the same checks as in
     * hasValidAds; returns null when nothing remains.
     */
    private UsNativeAd pollAd() {
        AdInfo adInfo = null;
        removeNonStaticAds();

        if (preload) {
            removeNonNativeAds();
        }

        if (ads != null && ads.size() > 0) {
            adInfo = ads.remove(0);
        }

        UsNativeAd usNativeAd = null;
        if (adInfo != null) {
            usNativeAd = new UsNativeAd(placementId);
            usNativeAd.setRawAd(adInfo);
        }

        return usNativeAd;
    }

    /**
     * Not a pure query: it removes stale entries from the pool as a side effect.
     */
    private boolean hasValidAds() {
        boolean hasValidAds = false;
        if (ads != null && ads.size() > 0) {
            removeNonStaticAds();
            if (preload) {
                removeNonNativeAds();
            }
            hasValidAds = !ads.isEmpty();
        }
        return hasValidAds;
    }

    private void removeNonStaticAds() {
        if (ads != null && !ads.isEmpty()) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the
            // loop does not throw.
            for (AdInfo adInfo : ads) {
                if (!adInfo.isAvailable()) {
                    ads.remove(adInfo);
                }
            }
        }
    }

    private void removeNonNativeAds() {
        if (ads != null && !ads.isEmpty()) {
            for (AdInfo adInfo : ads) {
                if (!adInfo.isPreloaded()) {
                    ads.remove(adInfo);
                }
            }
        }
    }

    /**
     * A placement that never failed reads the default 0, so the difference far exceeds 3,600,000
     * ms (one hour) and a retry is due.
     */
    private boolean isRetryDue() {
        long last = AdConfig.getLong("last_failed_time_" + placementId, 0);
        long now = System.currentTimeMillis();
        return now - last > 60 * 60 * 1000;
    }

    public void setAdCount(int adCount) {
        // Accepts 5 to 30. Like the load type, it only takes effect if set before the loader is
        // created.
        if (adCount < 5 || adCount > 30) {
            return;
        } else {
            this.adCount = adCount;
        }
    }

    /**
     * Other items are copied in order. Each AdPlaceholder is replaced by a polled ad, or dropped
     * with a requestLoad call when the pool is empty. Example: [a, P, b, P] with one cached ad
     * gives [a, ad, b] and one requestLoad call.
     */
    public ArrayList<Object> fillAds(ArrayList<Object> itemList) {
        if (null == itemList) {
            return null;
        }

        ArrayList<Object> data = new ArrayList<>();
        for (Object object : itemList) {
            if (object instanceof AdPlaceholder) {
                UsNativeAd ad = pollAd();
                if (ad != null) {
                    data.add(ad);
                } else {
                    requestLoad();
                }
            } else {
                data.add(object);
            }
        }
        return data;
    }

    public UsNativeAd getAd() {
        UsNativeAd usNativeAd = pollAd();
        if (usNativeAd == null) {
            requestLoad();
        }
        return usNativeAd;
    }

    /**
     * Hands out every cached ad without the purge that pollAd does, then empties the pool; returns
     * null, not an empty list, when nothing is cached.
     */
    public List<UsNativeAd> drainAds() {
        List<UsNativeAd> out = null;

        if (ads != null && !ads.isEmpty()) {
            out = new ArrayList<>();
            for (int i = 0; i < ads.size(); ++i) {
                UsNativeAd item = new UsNativeAd(placementId);
                item.setRawAd(ads.get(i));
                out.add(item);
            }
            ads.clear();
        }
        return out;
    }
}
