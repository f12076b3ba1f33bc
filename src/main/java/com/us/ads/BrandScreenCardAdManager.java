/*
 * Keeps one manager per placement id that caches loaded ads for that placement and hands each
 * waiting AdListener an unshown ad from the cache. requestAd queues the listener under posId, and
 * only a call made while idle starts background work. That work serves from the filtered cache
 * when it is non-empty. Otherwise, if the per-placement request interval has passed, it runs an
 * AdLoader for pickCount ads, merges new packages into the cache and serves the queue. On success
 * or failure the queue for posId is cleared, the loading flag is reset and callbacks are posted
 * through ThreadUtils2. filterAds, removeShownAd and releaseAdLock prune and unlock cache entries.
 */
package com.us.ads;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.CachePolicy;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BrandScreenCardAdManager {
    private static final String TAG = "BrandScreenCardAdInternalManager";
    // 已获取到的广告
    // 广告位id,广告列表
    HashMap<String, ArrayList<AdInfo>> adCache = new HashMap<>();

    /**
     * Static registry filled lazily by getInstance and keyed by posId; nothing here removes
     * entries, so each manager and the Context it captured stay reachable for as long as the class
     * is loaded.
     */
    private static HashMap<String, BrandScreenCardAdManager> managers = new HashMap<>();
    // 上下文,posId
    Context context;
    /**
     * This instance reads and writes adCache and listeners only under this key, while
     * removeShownAd and releaseAdLock look entries up by the passed ad's own posId.
     */
    String posId;
    // 一次拉去多少个pick, 默认15个
    static int pickCount = 15;
    // listener缓存，key是posId
    HashMap<String, ArrayList<AdListener>> listeners = new HashMap<>();
    /**
     * 加载标识
     */
    volatile boolean loading = false;
    /**
     * 上一次请求时间
     */
    long lastLoadTime;
    /**
     * Start time used to compute the durations passed to reportEvent; requestAd resets it on every
     * call, including calls that only join a running load, and the loader task resets it again
     * just before loading.
     */
    long requestTime = 0;

    /**
     * Private, so getInstance is the only way to create a manager and register it in managers.
     */
    private BrandScreenCardAdManager(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    /**
     * Force-filter switches, all off by default; when one is on, filterAds drops every ad with the
     * matching show type even if it is otherwise complete. The 50013 switch also covers 70018, and
     * the 50012 switch also covers 70017.
     */
    private boolean filterCode50012 = false;
    private boolean filterCode50013 = false;
    private boolean filterCode4009 = false;
    private boolean filterCode4010 = false;

    /**
     * Takes effect at the next filterAds run, which happens on the next requestAd or the next
     * loader result.
     */
    public final void setFilterCode50012(boolean filterCode50012) {
        this.filterCode50012 = filterCode50012;
    }

    public final void setFilterCode50013(boolean filterCode50013) {
        this.filterCode50013 = filterCode50013;
    }

    public final void setFilterCode4009(boolean filterCode4009) {
        this.filterCode4009 = filterCode4009;
    }

    public final void setFilterCode4010(boolean filterCode4010) {
        this.filterCode4010 = filterCode4010;
    }

    /**
     * Returns null when context is null or posId is empty; otherwise it returns the registered
     * manager, so the Context from the first call for a posId is the one kept for all later calls.
     */
    public static BrandScreenCardAdManager getInstance(Context context, String posId) {
        BrandScreenCardAdManager manager = null;
        if (context != null && !TextUtils.isEmpty(posId)) {
            if (managers.containsKey(posId)) {
                manager = managers.get(posId);
            } else {
                manager = new BrandScreenCardAdManager(context, posId);
                managers.put(posId, manager);
            }
        }
        return manager;
    }

    /**
     * 设置一次拉取多少个pick
     *
     * @param count 取值范围 1~30
     */
    public static void setPickCount(int count) {
        // Out-of-range values are ignored without error, e.g. 0 or 31 leave the current value (15
        // by default). The field is static, so the change applies to the next loader of every
        // manager.
        if (count > 0 && count <= 30) {
            pickCount = count;
        }
    }

    /**
     * 两次网络请求的最小间隔 默认1分钟
     */
    long retryInterval = 60000L;

    /**
     * The loading check and the queueing happen under the listeners lock, so concurrent callers
     * either join the current queue or become the single caller that starts the background work;
     * the queued listeners are all answered together when that work finishes.
     */
    public final void requestAd(final AdListener listener) {
        requestTime = System.currentTimeMillis();
        synchronized (listeners) {
        // A load or cache pass is already running, so this listener just waits in the queue and is
        // answered when that pass clears it.
        if (loading) {
            addListener(listener);
        } else {
            AdLogger.logInfoWithTag(TAG, "vast:save listener, to load work recursively IO");
            loading = true;
            addListener(listener);

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Both early exits go through notifyAllFail, which also clears loading so the
                    // next requestAd can start again.
                    if (context == null || TextUtils.isEmpty(posId)) {
                        notifyAllFail(141);
                        return;
                    }
                    boolean connect = NetworkHelper.isNetworkAvailable(context);
                    if (!connect) {
                        notifyAllFail(115);
                        return;
                    }
                    if (requestTime == 0) {
                        requestTime = System.currentTimeMillis();
                    }
                    AdLogger.logInfoWithTag(TAG, "vast:get picks ad ,posid =" + posId);
                    // cached is the live list stored in adCache, so filterAds below removes
                    // invalid or blocked ads from the cache itself, not from a copy.
                    final ArrayList<AdInfo> cached = adCache.get(posId);
                    synchronized (listeners) {
                        filterAds(cached);
                    }

                    // A non-empty cache after filtering is served without any network request and
                    // without checking the request interval.
                    if (cached != null && cached.size() > 0) {
                        AdLogger.logInfoWithTag(TAG, "vast:picks have cache");
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                synchronized (listeners) {
                                    /**
                                     * 处理listener
                                     * key 是posId
                                     */
                                    List<AdListener> listenerList = listeners.get(posId);
                                    if (listenerList != null) {
                                        for (final AdListener listener : listenerList) {
                                            if (listener != null) {
                                                if (cached.size() > 0) {
                                                    // 缓存列表
                                                    AdInfo target = null;

                                                    // The cache is re-read for each queued listener.
                                                    // With a single cached ad that is already shown,
                                                    // that ad is unlocked and removed and the listener
                                                    // gets 121. Otherwise the first unshown ad in list
                                                    // order is chosen and, unless its ad type is 1,
                                                    // locked. Example: [A shown, B unshown, C unshown]
                                                    // picks B.
                                                    ArrayList<AdInfo> current = adCache.get(posId);
                                                    if (current == null || current.isEmpty()) {
                                                    } else {
                                                        // The size-one branch differs from the general loop
                                                        // only when the sole ad is shown: it is then removed
                                                        // from the cache rather than skipped.
                                                        if (current.size() == 1) {
                                                            AdInfo only = current.get(0);
                                                            if (only != null && only.isShown()) {
                                                                only.setLocked(false);
                                                                current.remove(only);
                                                            } else {
                                                                for (AdInfo ad : current) {
                                                                    if (!ad.isShown()) {
                                                                        target = ad;
                                                                        if (1 != target.getAdType()) {
                                                                            AdLogger.logInfoWithTag(TAG, "vast: ad is not cpt, to lock, pkg:" + target.getPkgName());
                                                                            target.setLocked(true);
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            for (AdInfo ad : current) {
                                                                if (!ad.isShown()) {
                                                                    target = ad;
                                                                    if (1 != target.getAdType()) {
                                                                        AdLogger.logInfoWithTag(TAG, "vast: ad is not cpt, to lock, pkg:" + target.getPkgName());
                                                                        target.setLocked(true);
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // The chosen ad is delivered through
                                                    // ThreadUtils2.post; when no unshown ad exists the
                                                    // listener receives failure code 121.
                                                    if (target != null) {
                                                        final AdInfo adInfo = target;
                                                        loading = false;
                                                        ThreadUtils2.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (listener != null) {
                                                                    AdLogger.logInfoWithTag(TAG, "vast manager,notify success:" + adInfo.getAdId());
                                                                    listener.onAdLoaded(adInfo);
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        notifyFail(listener, 121);
                                                    }
                                                } else {
                                                    notifyFail(listener, 121);
                                                }
                                            }
                                        }
                                    }
                                    // Removing the queue after serving ensures the next requestAd
                                    // starts a fresh pass instead of re-answering these listeners.
                                    listeners.remove(posId);
                                }
                            }
                        });
                    } else {
                        AdLogger.logInfoWithTag(TAG, "vast:picks no have cache");
                        // The per-placement interval from AdConfig replaces the 60000 ms default
                        // each time the cache turns out empty.
                        retryInterval = AdConfig.getRequestInterval(posId);
                        // lastLoadTime starts at 0, so the first network load always passes.
                        // Example: interval 60000 and last load 30000 ms ago gives 30000 > 60000
                        // false, so all queued listeners fail with 149. lastLoadTime is set before
                        // loading, so a failed load still starts the interval.
                        if (System.currentTimeMillis() - lastLoadTime > retryInterval) {
                            lastLoadTime = System.currentTimeMillis();
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AdLogger.logInfoWithTag(TAG, "vast:brand manager to load ad");
                                    requestTime = System.currentTimeMillis();
                                    // The start event is reported with a duration of 0; the
                                    // success and failure events measure from requestTime set just
                                    // above.
                                    reportEvent(AdEvent.LOAD_PICKS_AD_START, 0, null);
                                    final AdLoader loader = new AdLoader(posId);
                                    loader.reset();
                                    // pickCount is read when the loader is built, so a later
                                    // setPickCount does not change a load already in progress.
                                    loader.setCount(pickCount);
                                    loader.setListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded(final AdLoadResult result) {
                                            // The loader's result is handled on a background
                                            // thread before any cache or listener state is
                                            // touched.
                                            ThreadUtils.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null result is turned into failure code 125 and
                                                    // sent through the same onLoadFailed path as a real
                                                    // load error.
                                                    if (result == null) {
                                                        onLoadFailed(new AdLoadResult(125));
                                                    } else {
                                                        reportEvent(AdEvent.LOAD_PICKS_AD_SUCCESS, System.currentTimeMillis() - requestTime, null);
                                                        AdLogger.logInfoWithTag(TAG, "vast:picks load success");
                                                        // Filtering a copy leaves the result's own list
                                                        // untouched while invalid or blocked ads are dropped
                                                        // from what is cached.
                                                        ArrayList<AdInfo> toCache = new ArrayList<>();
                                                        toCache.addAll(result.getAds());
                                                        filterAds(toCache);
                                                        // When every fetched ad is filtered out, the result
                                                        // is marked empty and handled as a failure for all
                                                        // queued listeners.
                                                        if (toCache.size() > 0) {
                                                            loading = false;
                                                            synchronized (listeners) {
                                                                // 合并到缓存，已缓存的包名不重复添加
                                                                ArrayList<AdInfo> existing = adCache.get(posId);
                                                                // Merge rule: an empty cache simply takes the new
                                                                // list; otherwise each fetched ad whose non-empty
                                                                // package name is already cached is dropped and the
                                                                // rest are appended. Example: cache [p1, p2] plus
                                                                // fetched [p2, p3, ""] becomes [p1, p2, p3, ""].
                                                                if (existing == null || existing.isEmpty()) {
                                                                    adCache.put(posId, toCache);
                                                                } else {
                                                                    for (Iterator<AdInfo> iterator = toCache.iterator(); iterator.hasNext(); ) {
                                                                        String pkg = iterator.next().getPkgName();
                                                                        if (!TextUtils.isEmpty(pkg)) {
                                                                            for (int i = 0; i < existing.size(); i++) {
                                                                                if (pkg.equals(existing.get(i).getPkgName())) {
                                                                                    iterator.remove();
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                    existing.addAll(toCache);
                                                                }
                                                                /**
                                                                 * 处理listener
                                                                 * key 是posId
                                                                 */
                                                                List<AdListener> listenerList = listeners.get(posId);
                                                                if (listenerList != null) {
                                                                    for (final AdListener listener : listenerList) {
                                                                        if (listener != null) {
                                                                            // toCache is the remainder after removing
                                                                            // duplicates, so when every fetched package was
                                                                            // already cached this check fails and each listener
                                                                            // receives 121 even though the cache holds ads.
                                                                            if (toCache.size() > 0) {
                                                                                // 缓存列表
                                                                                AdInfo target = null;
                                                                                // Same selection as the cache path: a lone shown ad
                                                                                // is unlocked and removed, otherwise the first
                                                                                // unshown ad is picked and locked unless its ad type
                                                                                // is 1.
                                                                                ArrayList<AdInfo> current = adCache.get(posId);

                                                                                if (current == null || current.isEmpty()) {
                                                                                } else {
                                                                                    if (current.size() == 1) {
                                                                                        AdInfo only = current.get(0);
                                                                                        if (only != null && only.isShown()) {
                                                                                            only.setLocked(false);
                                                                                            current.remove(only);
                                                                                        } else {
                                                                                            for (AdInfo ad : current) {
                                                                                                if (!ad.isShown()) {
                                                                                                    target = ad;
                                                                                                    if (1 != target.getAdType()) {
                                                                                                        AdLogger.logInfoWithTag(TAG, "vast: ad is not cpt, to lock, pkg:" + target.getPkgName());
                                                                                                        target.setLocked(true);
                                                                                                    }
                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        for (AdInfo ad : current) {
                                                                                            if (!ad.isShown()) {
                                                                                                target = ad;
                                                                                                if (1 != target.getAdType()) {
                                                                                                    AdLogger.logInfoWithTag(TAG, "vast: ad is not cpt, to lock, pkg:" + target.getPkgName());
                                                                                                    target.setLocked(true);
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (target != null) {
                                                                                    final AdInfo adInfo = target;
                                                                                    loading = false;
                                                                                    ThreadUtils2.post(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            if (listener != null) {
                                                                                                AdLogger.logInfoWithTag(TAG, "vast manager,notify success:" + adInfo.getAdId());
                                                                                                listener.onAdLoaded(adInfo);
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    notifyFail(listener, 121);
                                                                                }
                                                                            } else {
                                                                                notifyFail(listener, 121);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                listeners.remove(posId);
                                                            }
                                                        } else {
                                                            result.markEmpty();
                                                            onLoadFailed(result);
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                        // Also reached for a null or empty result; reports the
                                        // failure with the result's error code as the message and
                                        // fails every queued listener with that code.
                                        @Override
                                        public void onLoadFailed(AdLoadResult result) {
                                            AdLogger.logInfoWithTag(TAG, "vast:picks load error");
                                            reportEvent(AdEvent.LOAD_PICKS_AD_FAIL, System.currentTimeMillis() - requestTime, AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(result.getErrorCode())));
                                            notifyAllFail(result.getErrorCode());
                                        }
                                    });
                                    // The outcome of this request is decided entirely by the two
                                    // listener callbacks above.
                                    loader.load();
                                }
                            });
                        } else {
                            // The interval is divided by 60000 with integer division, so an
                            // interval under one minute is logged as 0.
                            AdLogger.logInfoWithTag(TAG, "vast: can not load ad again in " + retryInterval / 60000L + " minute");
                            notifyAllFail(149);
                        }
                    }
                }
            });
        }
        }
    }

    /**
     * Re-entrant with the caller's lock on listeners. A null listener is stored and later skipped
     * by the null checks, and adding the same listener twice makes it receive two callbacks.
     */
    private void addListener(AdListener listener) {
        synchronized (listeners) {
            ArrayList<AdListener> listenerList = listeners.get(posId);
            if (listenerList == null) {
                listenerList = new ArrayList<>();
            }
            listenerList.add(listener);
            AdLogger.logInfoWithTag(TAG, "vast:posid:" + posId + ", to put next listener");
            listeners.put(posId, listenerList);
        }
    }

    /**
     * 过滤ads，品牌广告需要满足brand必传
     *
     * @param ads 待过滤的广告列表
     */
    final synchronized void filterAds(List<AdInfo> ads) {
        if (ads != null && !ads.isEmpty()) {
            for (Iterator<AdInfo> iterator = ads.iterator(); iterator.hasNext(); ) {
                AdInfo ad = iterator.next();
                if (ad != null) {
                    boolean filter = false;
                    if (!ad.isValid()) {
                        filter = true;
                    }
                    if (!filter) {
                        int code = ad.getAppShowType();
                        if (code == 4010 || code == 4009) {
                            filter = TextUtils.isEmpty(ad.getAppKey());
                        } else if (code == 50013 || code == 50012 || code == 70018 || code == 70017) {
                            filter = TextUtils.isEmpty(ad.getBrand());
                        }
                        // 按错误码配置的开关强制过滤
                        boolean blocked = false;
                        if (code == 50013 || code == 70018) {
                            blocked = filterCode50013;
                        } else if (code == 50012 || code == 70017) {
                            blocked = filterCode50012;
                        } else if (code == 4010) {
                            blocked = filterCode4010;
                        } else if (code == 4009) {
                            blocked = filterCode4009;
                        }
                        if (blocked) {
                            filter = true;
                        }
                    }
                    if (filter) {
                        AdLogger.logDebugWithTag(TAG, "brand:ad be filter, pkg:" + ad.getPkgName());
                        iterator.remove();

                        // After removal the ad's cache policy is set to ABANDON for this
                        // placement, the ad's own placement manager prunes matching cached entries
                        // through removeShownAd, and the video cache entry keyed by the ad's brand
                        // is removed asynchronously.
                        AdLoadResult.updateAdPolicy(posId, ad, CachePolicy.ABANDON);
                        // 广告被过滤了，需要回归调度策略
                        getInstance(context, ad.getPosId()).removeShownAd(ad);
                        VastVideoCache.removeAsync(DimensionUtils.toCacheKey(ad.getBrand()));
                    }
                }
            }
        }
    }

    /**
     * Clears loading even when only one listener is notified; the callback is posted through
     * ThreadUtils2 and null listeners are skipped there.
     */
    final void notifyFail(final AdListener listener, final int errorCode) {
        loading = false;
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AdLogger.logInfoWithTag(TAG, "vast manager,notify fail");
                    listener.onError(errorCode);
                }
            }
        });
    }

    /**
     * Clears loading even when no listener is queued; in that case nothing is notified and the map
     * is left unchanged.
     */
    final void notifyAllFail(int errorCode) {
        loading = false;
        synchronized (listeners) {
            List<AdListener> listenerList = listeners.get(posId);
            if (listenerList != null) {
                for (final AdListener listener : listenerList) {
                    notifyFail(listener, errorCode);
                }
                listeners.remove(posId);
            }
        }
    }

    /**
     * Entries are matched by package name within the passed ad's placement, and the branch is
     * chosen by the passed ad's type. For types other than 1, the first match is removed only when
     * both the passed ad and the cached entry are shown, and the scan stops there. For type 1,
     * every match is removed while the passed ad's cache policy equals ABANDON.
     */
    public final void removeShownAd(AdInfo ad) {
        if (ad != null && !TextUtils.isEmpty(ad.getPkgName())) {
            ArrayList<AdInfo> ads = adCache.get(ad.getPosId());
            if (ads != null && ads.size() > 0) {
                for (Iterator<AdInfo> iterator = ads.iterator(); iterator.hasNext(); ) {
                    AdInfo item = iterator.next();
                    String pkg = item.getPkgName();
                    if (ad.getPkgName().equals(pkg)) {
                        if (1 != ad.getAdType()) {
                            // 非cpt广告展示后从缓存中移除
                            if (ad.isShown() && item.isShown()) {
                                AdLogger.logInfoWithTag(TAG, "vast: ad is show, manager remove ad, pkg:" + pkg);
                                iterator.remove();
                                break;
                            }
                        } else {
                            // cpt广告被废弃时从缓存中移除
                            if (ad.getCachePolicy() == CachePolicy.ABANDON.value) {
                                iterator.remove();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Only the first cached entry with the same package is looked at. The lock is cleared on the
     * passed ad, not on the cached entry, and only when the passed ad is shown; with no match
     * nothing changes.
     */
    public final void releaseAdLock(AdInfo ad) {
        if (ad != null && !TextUtils.isEmpty(ad.getPkgName())) {
            ArrayList<AdInfo> ads = adCache.get(ad.getPosId());
            if (ads != null && ads.size() > 0) {
                for (AdInfo adInfo : ads) {
                    String pkg = adInfo.getPkgName();
                    if (ad.getPkgName().equals(pkg)) {
                        if (ad.isShown()) {
                            ad.setLocked(false);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the same fixed parameters to both reporters, with error code 0 when no error is given;
     * the parameter map is a HashMap, so the null video_url value is accepted.
     */
    public final void reportEvent(AdEvent adEvent, long duration, AdError2 error) {
        Map<String, String> params = new HashMap<>();
        params.put("video_length", "0");
        params.put("video_url", null);
        DimensionUtils.reportAdEvent(adEvent,
                null,
                posId,
                error != null ? error.getCode() : 0,
                duration, params);

        AdSdkManager.reportExceptionError(adEvent, posId, "vav", duration, error, params);
    }
}
