/*
 * Manages the ads for a single position: it reads a config, serves ads from a cache and refills
 * that cache through a loader and a resource displayer. The public request and preload methods
 * queue work on the shared thread pool. The loader answers through preloadCallback, which notifies
 * every registered listener and then, on a background thread, loads the resources of each accepted
 * ad. Each finished or failed resource load caches the ad or reports the failure, answers the
 * oldest waiting fetch and preload listener, and lowers pendingLoadCount; when that count reaches
 * zero, an automatic cache check may request more ads. Call setPosId before init, and init before
 * the methods that use the cache and loader it creates.
 */
package com.cmcm.ad.data.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.cache.config.composite.CompositeAdConfig;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.cache.config.prefs.SplashAdPrefs;
import com.cmcm.ad.data.cache.loader.AdLoadController;
import com.cmcm.ad.data.cache.loader.ResourceLoaderWrapper;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.preload.PreloadManager;
import com.cmcm.ad.data.cache.spi.AdCache;
import com.cmcm.ad.data.cache.spi.AdDisplayer;
import com.cmcm.ad.data.cache.spi.AdEventListener;
import com.cmcm.ad.data.cache.spi.AdLoader;
import com.cmcm.ad.data.cache.spi.AdRequestSource;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.data.dataProvider.adlogic.network.ThreadPoolManager;
import com.cmcm.ad.data.service.IntHolder;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;
import com.cmcm.ad.fetch.callback.ConfigReader;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.report.ReportManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the cache's event listener, registered in setCacheListener, and as the request source
 * for the posId set through setPosId.
 */
public class AdPosLogic implements AdEventListener, AdRequestSource {

    /**
     * Scene codes go with each load request into the loader and come back in its callbacks, which
     * pass them on to the reporter; SCENE_AUTO_CHECK marks refreshes started by autoCheckCache.
     */
    public static final byte SCENE_FETCH = 1;
    public static final byte SCENE_PRELOAD = 2;
    public static final byte SCENE_BG_PRELOAD = 3;
    public static final byte SCENE_FETCH_MORE = 4;
    public static final byte SCENE_LOCAL_PRELOAD = 5;
    public static final byte SCENE_AUTO_CHECK = 6;

    public static final String TAG_MAIN_LOGIC = "AdMainLogic";

    public static final String TAG_AD_LOGIC = "AdLogic";
    /**
     * Status words that logAdEvent appends after the event name.
     */
    public static final String STATUS_START = "start";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";

    private ConfigReader adConfigHolder = null;
    private AdCache adCache = null;
    private AdLoader adLoader = null;
    private AdDisplayer resLoader = null;

    private String posId = null;

    //对接口调用call_back
    private List<AdFetchListener> fetchListeners = Collections.synchronizedList(new ArrayList<AdFetchListener>(1));

    // 这个是广告的成功/失败的回调,用户手动预加载变量
    private List<AdPreloadListener> preloadListeners = Collections.synchronizedList(new ArrayList<AdPreloadListener>(1));

    /**
     * Set by parseConfig; it chooses which resource URL hasPreLoadRes checks and is passed to the
     * displayer with each ad.
     */
    private boolean needLoadImg = false;
    private boolean needCache = true;
    /**
     * Guarded by lock; it becomes true once pause has applied a non-empty config, and after that
     * pause ignores every later config.
     */
    private boolean finished = false;
    private final Object lock = new Object();
    /**
     * Created by the first parseConfig and attached to each ad just before it is cached.
     */
    private CommonData commonData = null;
    /**
     * True only when the provider supplied a default config in init; warnIfNotInit reads it.
     */
    private boolean configLoaded = false;

    /**
     * Cleared on each loader result, so that the first successful resource load of a batch reports
     * progress step 3 exactly once.
     */
    public boolean firstAdReported = false;
    public boolean enabled = false;
    /**
     * Counts consecutive automatic refreshes; onShown resets it, and so does autoCheckCache once
     * the count reaches MAX_AUTO_CHECK_COUNT.
     */
    private AtomicInteger autoCheckCount = new AtomicInteger(0);
    /**
     * Number of ads in the current batch whose resource step has not finished; checkNeedLoadRes
     * sets it, and each completion, rejection or failure lowers it.
     */
    private AtomicInteger pendingLoadCount = new AtomicInteger(0);
    private final static int MAX_AUTO_CHECK_COUNT = 2;

    public void init() {
        initModules();

        // The provider's formatted key for this posId serves as the default config text, so posId
        // must already be set.
        String strConfig = ProviderHolder.getInstance().getProvider().formatKey(posId);
        logAdEvent(TAG_MAIN_LOGIC, posId, "init_adPosDefaultCfg", "start", strConfig == null ? null : strConfig);

        // 没有默认配置时以 posId 作为配置解析
        if (TextUtils.isEmpty(strConfig)) {
            // Without a default config, the posId string itself goes to parseConfig, and
            // configLoaded stays false, so debug builds keep warning in warnIfNotInit.
            strConfig = posId;
            logAdEvent(TAG_MAIN_LOGIC, posId, "init_adPosDefaultCfg", "fail", null);
        } else {
            configLoaded = true;
        }

        // This parse does not set finished, so a later pause call can still apply one config.
        parseConfig(strConfig);

    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    private void initModules() {
        adConfigHolder = CompositeAdConfig.getInstance();
        adLoader = new AdLoadController();
        adCache = new com.cmcm.ad.data.cache3.AdCache();
        resLoader = new ResourceLoaderWrapper();

        // Must follow creation of the cache, because it registers this instance on that cache
        // object.
        setCacheListener();
    }

    @Override
    public AdDataInterface getAd(String posId, AdFetchListener listener, boolean removeFromCache, Bundle extra) {
        logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAd", STATUS_START, null);
        warnIfNotInit();
        AdDataInterface ad = null;
        boolean needNewAd = false;

        // A posId that differs from this instance's, ignoring case, is reported with code 205; the
        // method then returns null without touching the cache or starting a load.
        if (this.posId.compareToIgnoreCase(posId) != 0) {
            //获取广告缓存错误，posId不匹配
            ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                    (byte) 1,
                    10,
                    205,
                    0);
        } else {
            //获取同步缓存中的单条广告
            ad = adCache.getCachedAd(removeFromCache);
            boolean getAdSuccess = ad != null;

            //过滤掉cpm选广告的拼接尝式广告
            if (ad != null && ad.isPickCPMAd()) {
                // A pick-CPM ad empties the whole cache and the call counts as a miss, so
                // replacements are requested with SCENE_FETCH_MORE instead of the plain scene.
                adCache.clearCache();
                ad = null;
                getAdSuccess = false;
                needNewAd = true;
            }

            //如果从缓存中拿到了广告
            if (getAdSuccess) {
                AdLog.debug(TAG_AD_LOGIC,
                        "Adlogic [userFetchAd]从聚合缓存获取广告成功，当前缓存条数==" + adCache.getCacheSize());
                ReportManager.getInstance().getCoreReporter().onVideoEvent(posId,
                        (byte) 1,
                        1);
                // On a hit, a SCENE_PRELOAD refill is queued; asyncFetchAd issues it only if
                // hasCachedAds() returns true when the task runs.
                asyncFetchAd(SCENE_PRELOAD, extra);
                logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAd", STATUS_SUCCESS, ad == null ? null : ad.getAdTitle() + " ad type:" + ad.getBrandType());
            } else {
                //本地缓存中没有找到合适的广告，则去网络拉取广告
                if (listener != null) {
                    logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAd", STATUS_FAIL, "startAsyncPreload");
                    // With a listener, the listener is queued and a load is forced regardless of
                    // cache state; the listener is answered later by notifyFetchResult or by a
                    // failure path.
                    if (needNewAd) {
                        asyncFetchAdWithCallback(SCENE_FETCH_MORE, listener, extra);
                    } else {
                        asyncFetchAdWithCallback(SCENE_FETCH, listener, extra);
                    }
                } else {
                    //如果获取广告过后为空（没有可用的广告），请求广告
                    if (needNewAd) {
                        // Without a listener the caller gets null now and only a gated background
                        // refresh is queued.
                        asyncFetchAd(SCENE_FETCH_MORE, extra);
                    } else {
                        asyncFetchAd(SCENE_PRELOAD, extra);
                    }

                }
            }
        }
        // Null when posId did not match, when the cache missed, or when a pick-CPM ad was
        // discarded.
        return ad;
    }



    /**
     * 业务层调用一次，获取广告，如果有缓存广告，那么立即返回这批广告，如果没有缓存，就拉取广告
     * 当广告拉取成功，通过回调通知业务层拿结果
     *
     * @param count        广告的最大数量
     * @param listener     广告拉取的回调
     * @param removeFromCache 是否清理
     */

    @Override
    public List<AdDataInterface> getAds(String posId, int count, AdFetchListener listener, boolean removeFromCache) {
        logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAdList", STATUS_START, null);
        warnIfNotInit();

        List<AdDataInterface> list = null;
        boolean needNewAd = false;

        // A mismatched posId is reported with code 205 and returns null, as in getAd.
        if (this.posId.compareToIgnoreCase(posId) != 0) {
            //获取广告缓存错误，posId不匹配
            ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                    (byte) 1,
                    10,
                    205,
                    0);
            return list;
        }


        // Only the first element is checked for pick-CPM below; one such head discards the whole
        // list and the cache.
        list = adCache.getCachedAds(count, removeFromCache);
        boolean getAdSuccess = true;

        //过滤掉cpm选广告的拼接尝式广告
        if (list != null && list.size() > 0) {
            AdDataInterface tempAd = list.get(0);
            if (tempAd != null && tempAd.isPickCPMAd()) {
                adCache.clearCache();
                list = null;
                getAdSuccess = false;
                needNewAd = true;
            }
        } else {
            // A null or empty list counts as a miss.
            getAdSuccess = false;
        }

        //如果从缓存中拿到了广告
        if (getAdSuccess) {
            ReportManager.getInstance().getCoreReporter().onVideoEvent(posId,
                    (byte) 1,
                    1);
            // Unlike getAd, this uses asyncPreload, so no extras reach the loader; the listener
            // path below also passes null extras.
            asyncPreload(SCENE_PRELOAD);
            logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAdList", STATUS_SUCCESS, list.get(0) == null ? null : list.get(0).getAdTitle());
        } else {
            //本地缓存中没有找到合适的广告，则去网络拉取广告
            if (listener != null) {
                logAdEvent(TAG_MAIN_LOGIC, this.posId, "userFetchAdList", STATUS_FAIL, "startAsyncPreload");
                if (needNewAd) {
                    asyncFetchAdWithCallback(SCENE_FETCH_MORE, listener, null);
                } else {
                    asyncFetchAdWithCallback(SCENE_FETCH, listener, null);
                }
            } else {
                //如果获取广告过后为空（没有可用的广告），请求广告
                if (needNewAd) {
                    asyncPreload(SCENE_FETCH_MORE);
                } else {
                    asyncPreload(SCENE_PRELOAD);
                }

            }
        }
        return list;
    }

    @Override
    public void saveAds(final List<AdDataInterface> ads) {
        // The cache write runs on the shared pool, so the caller returns before the ads are
        // stored; the list is handed over as passed, without a copy here.
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                adCache.saveAds(ads);
            }
        });
    }

    @Override
    public void registerListener(String posId, AdPreloadListener listener) {
        logAdEvent(TAG_MAIN_LOGIC, this.posId, "userStartPreload", STATUS_START, null);
        //无需预加载时立刻回调预加载成功
        if (!adCache.hasCachedAds()) {
            logAdEvent(TAG_MAIN_LOGIC, this.posId, "userStartPreload", STATUS_SUCCESS, "no need to preload");
            if (listener != null) {
                listener.onAdPreloadSuccess();
            }
            return;
        }

        if (listener != null) {
            //如果传了回调变量,将回调变量传入数组
            addPreloadListener(listener);
        }
        asyncPreload(SCENE_PRELOAD);
    }

    @Override
    public void loadAds(String posId, AdPreloadListener listener, Bundle extra) {
        logAdEvent(TAG_MAIN_LOGIC, this.posId, "userStartPreload", STATUS_START, null);
        //无需预加载时立刻回调预加载成功
        if (!adCache.hasCachedAds()) {
            logAdEvent(TAG_MAIN_LOGIC, this.posId, "userStartPreload", STATUS_SUCCESS, "no need to preload");
            if (listener != null) {
                listener.onAdPreloadSuccess();
            }
            return;
        }

        if (listener != null) {
            //如果传了回调变量,将回调变量传入数组
            addPreloadListener(listener);
        }
        asyncFetchAd(SCENE_PRELOAD, extra);
    }

    @Override
    public void release() {
        // Waiting listeners are dropped without being called; loads already queued still run and
        // simply find no listeners.
        clearFetchListeners();
        clearPreloadListeners();
    }

    @Override
    public void clearAds(String posId) {
        // Queues a gated SCENE_BG_PRELOAD refresh with no listener; the cache itself is not
        // emptied here.
        logAdEvent(TAG_MAIN_LOGIC, this.posId, "bgStartPreload", STATUS_START, null);
        asyncPreload(SCENE_BG_PRELOAD);
    }

    @Override
    public void unregisterListener(String afterCheckTime, AdPreloadListener listener) {
        logAdEvent(TAG_MAIN_LOGIC, posId, "startPreloadFromLocal", STATUS_START, null);

        //无需预加载时立刻回调预加载成功
        if (!adCache.hasCachedAds()) {
            logAdEvent(TAG_MAIN_LOGIC, posId, "startPreloadFromLocal", STATUS_SUCCESS, "no need to preload");
            if (listener != null) {
                listener.onAdPreloadSuccess();
            }
            return;
        }

        if (listener != null) {
            addPreloadListener(listener);
        }
        asyncPreloadFromLocal(SCENE_LOCAL_PRELOAD);
    }

    @Override
    public void requestAds(String sceneType, long startTime, long endTime, Availability listener) {
        // Scheduling goes to the PreloadManager singleton and does not involve this instance's
        // cache or listeners.
        PreloadManager.getInstance().scheduleLoad(sceneType, startTime, endTime, listener);
    }

    @Override
    public void cancel(String sceneType) {
        PreloadManager.getInstance().cancelPreload(sceneType);
    }

    @Override
    public void resume(String checkTime) {
        // Empties the cache and resets the loader; queued listeners and the counters are kept.
        adCache.clearCache();
        adLoader.reset();
    }

    @Override
    public List<AdDataInterface> getCachedAds() {
        return adCache.getShowableAds();
    }

    @Override
    public int getAdCount() {
        // 获取缓存中可用广告的数量
        return adCache == null ? 0 : adCache.getCacheSize();
    }

    /**
     * Copies the synchronized list first (addAll snapshots it under the list's lock), so callbacks
     * run without holding the lock and may change the list; listeners stay registered afterwards.
     */
    private void notifyFetchSuccess(List<NativeAd> ad) {
        int size = fetchListeners.size();
        if (size != 0) {
            List<AdFetchListener> temp = new ArrayList<>(size);
            temp.addAll(fetchListeners);
            for (AdFetchListener actual : temp) {
                if (actual != null) {
                    actual.onAdDataFetchSuccess(ad);
                }
            }
        }
    }

    /**
     * Calls onAdDataPreLoadSuccess, a different callback from the onAdPreloadSuccess that
     * notifyFetchResult sends later; no listener is removed.
     */
    private void notifyPreloadSuccess() {
        int size = preloadListeners.size();
        if (size != 0) {
            List<AdPreloadListener> temp = new ArrayList<>(size);
            temp.addAll(preloadListeners);
            for (AdPreloadListener actual : temp) {
                if (actual != null) {
                    actual.onAdDataPreLoadSuccess();
                }
            }
        }
    }

    /**
     * Fails every fetch listener from a snapshot; clearing the list is left to the caller.
     */
    private void notifyFetchFail(ErrorCode ec) {
        int size = fetchListeners.size();
        if (size != 0) {
            List<AdFetchListener> temp = new ArrayList<>(size);
            temp.addAll(fetchListeners);
            for (AdFetchListener actual : temp) {
                if (actual != null) {
                    actual.onAdFetchFail(ec);
                }
            }
        }
    }

    private void notifyPreloadFail(ErrorCode ec) {
        int size = preloadListeners.size();
        if (size != 0) {
            List<AdPreloadListener> temp = new ArrayList<>(size);
            temp.addAll(preloadListeners);
            for (AdPreloadListener listener : temp) {
                if (listener != null) {
                    listener.onAdPreloadFail(ec);
                }
            }
        }
    }

    /**
     * 广告素材加载完毕之后进入这里
     */
    private void notifyFetchResult(byte scene) {
        {
            // Only the oldest waiting fetch listener is answered per finished ad; for example,
            // three ads finishing with two listeners queued answer both, and the third finds none.
            AdFetchListener listener = pollFetchListener();
            if (listener != null) {
                // Reads the cache head without removing it, so the listener receives whichever ad
                // the cache returns first, not necessarily the ad just loaded.
                NativeAd ad = adCache.getCachedAd(false);
                if (ad != null) {
                    logAdEvent(TAG_MAIN_LOGIC, posId, "notifyAdSuccessToListener_fetch", STATUS_SUCCESS, ad == null ? null : ad.getAdTitle());
                    List<NativeAd> target = new ArrayList<>();
                    target.add(ad);
                    listener.onAdFetchSuccess(target);
                    ReportManager.getInstance().getCoreReporter().onVideoEvent(posId,
                            scene, 4);
                } else {
                    logAdEvent(TAG_MAIN_LOGIC, posId, "notifyAdSuccessToListener_fetch", STATUS_FAIL, ad == null ? null : ad.getAdTitle());
                    listener.onAdFetchFail(new IntHolder(3));
                    // When the cache is empty here, the preload listener is still polled and
                    // pendingLoadCount is still lowered below.
                }
            }
        }
        {
            // Likewise, one preload listener is released per finished ad.
            AdPreloadListener listener = pollPreloadListener();
            if (listener != null) {
                logAdEvent(TAG_MAIN_LOGIC, posId, "notifyAdSuccessToListener_preload", STATUS_SUCCESS, "");
                listener.onAdPreloadSuccess();
            }
        }
        // Only the result that brings the counter to exactly zero runs autoCheckCache, on the
        // current thread; any other value skips it.
        if (pendingLoadCount.decrementAndGet() == 0) {
            autoCheckCache(SCENE_AUTO_CHECK);
        }
    }

    private void handleLoadFailure() {
        // Lowers the counter but never runs autoCheckCache, even when the counter reaches zero;
        // one waiting listener of each kind is failed with code 3.
        pendingLoadCount.getAndDecrement();

        AdFetchListener fetchListener = pollFetchListener();
        if (fetchListener != null) {
            fetchListener.onAdFetchFail(new IntHolder(3));
        }
        AdPreloadListener preloadListener = pollPreloadListener();
        if (preloadListener != null) {
            preloadListener.onAdPreloadFail(new IntHolder(3));
        }
    }

    private void addOneAdToCache(AdDataInterface ad, boolean isAutoCacheDisabledForThisTask) {
        logAdEvent(TAG_MAIN_LOGIC, posId, "addOneAdToCache", STATUS_SUCCESS, null);
        // Every call site in this class passes false as the second argument.
        adCache.cacheAd(ad, isAutoCacheDisabledForThisTask);
    }

    private final AdLoader.LoadCallback preloadCallback = new AdLoader.LoadCallback() {
        @Override
        public void onSuccess(final byte scene, final List<AdDataInterface> ads) {
            // A null list is reported as request error 200; every listener is failed and both
            // lists are emptied, so no resource step follows.
            if (ads == null) {
                //广告请求错误
                ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                        scene,
                        10,
                        200,
                        0);
                IntHolder intHolder = new IntHolder(3);
                notifyFetchFail(intHolder);
                notifyPreloadFail(intHolder);
                clearFetchListeners();
                clearPreloadListeners();
                return;
            }

            firstAdReported = false;
            //请求广告成功
            ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                    scene,
                    2,
                    0,
                    ads.size()
            );

            final List<NativeAd> fetchedAds = new ArrayList<>(ads.size());
            fetchedAds.addAll(ads);
            // Listeners get the raw ads before any resources load; they stay queued, so
            // notifyFetchResult may answer the same listener again later.
            notifyFetchSuccess(fetchedAds);
            notifyPreloadSuccess();
            logAdEvent(TAG_MAIN_LOGIC, posId, "LoaderAdListener", STATUS_SUCCESS, null);

            // Resource handling continues on AdBackgroundThread, away from the loader's callback
            // thread.
            checkNeedLoadRes(scene, ads);
        }

        @Override
        public void onError(byte scene, int errorCode) {
            // The reporter receives the loader's errorCode, but every listener gets code 3; both
            // lists are then cleared.
            firstAdReported = false;
            //广告请求错误
            ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                    scene,
                    10,
                    errorCode,
                    0);
            logAdEvent(TAG_MAIN_LOGIC, posId, "LoaderAdListener", STATUS_FAIL, null);
            IntHolder intHolder = new IntHolder(3);
            notifyFetchFail(intHolder);
            notifyPreloadFail(intHolder);

            clearFetchListeners();
            clearPreloadListeners();
        }
    };

    private void checkNeedLoadRes(final byte scene, final List<AdDataInterface> ads) {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                logAdEvent(TAG_MAIN_LOGIC, posId, "checkIsNeedToLoadAdRes", STATUS_START, null);

                // The count is set only for a non-empty batch. Example: 3 ads with one rejected
                // give a count of 3, then 2 after the rejection; the two resource loads each end
                // in notifyFetchResult, and the second brings the count to 0 and starts the auto
                // check.
                if (ads != null && !ads.isEmpty()) {
                    //当前posid拉取广告结束，未完成广告数量为拉取到的广告数量
                    pendingLoadCount.set(ads.size());
                }

                boolean isAdCachePluginRes = false;
                // ads is non-null here because onSuccess returns early on null.
                for (AdDataInterface ad : ads) {
                    if (ProviderHolder.getInstance().getProvider().accept(ad)) {
                        isAdCachePluginRes = true;
                        loadAdRes(scene, ad);
                    } else {
                        //拉取到的广告无效
                        logAdEvent(TAG_MAIN_LOGIC, posId, "checkIsNeedToLoadAdRes", STATUS_FAIL, "ad is invalid" + (ad == null ? null : ad.getAdTitle()));

                        pendingLoadCount.getAndDecrement();
                    }
                }

                // When no ad was accepted, including an empty list, error 201 is reported and
                // handleLoadFailure fails one waiting listener of each kind.
                if (!isAdCachePluginRes) {
                    //广告请求错误
                    ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                            scene,
                            10,
                            201,
                            0);
                    handleLoadFailure();
                }
            }
        });
    }

    private void loadAdRes(byte scene, final AdDataInterface ad) {
        {
            // Ads with a preload URL finish later in resLoadCallback; ads without one are cached
            // and finished at once on this background thread.
            if (hasPreLoadRes(ad)) {
                logAdEvent(TAG_MAIN_LOGIC, posId, "loadAdRes", STATUS_START, ad == null ? null : ad.getAdTitle());
                resLoader.show(scene, ad, resLoadCallback, needLoadImg);
            } else {
                logAdEvent(TAG_MAIN_LOGIC, posId, "checkIsNeedToLoadAdRes", STATUS_FAIL, "not preloadResUrl" + (ad == null ? null : ad.getAdTitle()));
                applyCommonData(ad, commonData);
                addOneAdToCache(ad, false);
                notifyFetchResult(scene);
            }
        }
    }

    private boolean hasPreLoadRes(AdDataInterface ad) {
        String resUrl = ad == null ? null : ad.getPreLoadResUrl(needLoadImg);
        // A null ad counts as having no resource.
        return ad != null && !TextUtils.isEmpty(resUrl);
    }

    private void asyncPreloadFromLocal(final byte scene) {
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The loader is asked only when hasCachedAds() is true at the time the task runs,
                // not when it was queued.
                if (adCache.hasCachedAds()) {
                    warnIfNotInit();
                    logAdEvent(TAG_MAIN_LOGIC, posId, "asyncPreloadFromLocal", STATUS_START, null);
                    adLoader.loadAds(scene, preloadCallback);

                }
            }
        });
    }


    private void asyncFetchAd(final byte scene, final Bundle extra) {
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (adCache.hasCachedAds()) {
                    warnIfNotInit();
                    logAdEvent(TAG_MAIN_LOGIC, posId, "asyncPreload", STATUS_START, null);
                    // Extras are passed through to refreshAds; the same hasCachedAds gate applies.
                    adLoader.refreshAds(scene, preloadCallback, extra);

                }
            }
        });
    }

    // 所有广告素材处理完后自动检测缓存，连续检测次数达到上限后重置
    private void autoCheckCache(byte scene) {
        AdLog.debug(TAG_AD_LOGIC, "Adlogic [autoCheckCachePreLoad] 自动检测缓存 mPosId " + posId + " Thread_id "
                + Thread.currentThread().getId() + "Adlogic 当前的变量的hashCode值 : " + hashCode());
        if (adCache != null && adLoader != null) {
            AdLog.debug(TAG_AD_LOGIC, "Adlogic [autoCheckCachePreLoad] 检测缓存的次数 start mAutoCheckMaxCount "
                    + autoCheckCount.get() + "  mPosId " + posId + " Thread_id " + Thread.currentThread().getId());
            // Trace: a count of 0 refreshes, 1 refreshes, and 2 resets to 0 without refreshing, so
            // at most two automatic refreshes run back to back unless onShown resets the count
            // sooner.
            if (autoCheckCount.get() >= MAX_AUTO_CHECK_COUNT) {
                autoCheckCount.set(0);
            } else if (adCache.hasCachedAds()) {
                autoCheckCount.getAndIncrement();
                warnIfNotInit();
                AdLog.debug(TAG_AD_LOGIC, "Adlogic [autoCheckCachePreLoad] 开始预加载  mPosId " + posId
                        + " Thread_id " + Thread.currentThread().getId());
                logAdEvent(TAG_MAIN_LOGIC, posId, "asyncPreload", STATUS_START, null);
                // Runs on the calling thread, not on the pool, and also ends in preloadCallback.
                adLoader.refreshAds(scene, preloadCallback, null);
            }
        }
    }

    private void asyncPreload(final byte scene) {
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Same gate as asyncFetchAd, but no extras reach the loader.
                if (adCache.hasCachedAds()) {
                    warnIfNotInit();
                    logAdEvent(TAG_MAIN_LOGIC, posId, "asyncPreload", STATUS_START, null);
                    adLoader.refreshAds(scene, preloadCallback, null);
                }
            }
        });
    }

    private void asyncFetchAdWithCallback(final byte scene, final AdFetchListener listener, final Bundle extra) {
        // The listener is added before the task is queued so that it is registered when callbacks
        // arrive; a repeated listener is kept only once.
        addFetchListener(listener);
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                warnIfNotInit();
                // No hasCachedAds gate here, so the load always starts.
                adLoader.loadAdsWithExtras(scene, preloadCallback, extra);
            }
        });
    }


    private void addFetchListener(AdFetchListener listener) {
        // Locks the list itself, which is the lock Collections.synchronizedList uses, so contains
        // and add happen as one step.
        synchronized (fetchListeners) {
            if (!fetchListeners.contains(listener)) {
                fetchListeners.add(listener);
            }
        }
    }

    private void addPreloadListener(AdPreloadListener listener) {
        synchronized (preloadListeners) {
            if (!preloadListeners.contains(listener)) {
                preloadListeners.add(listener);
            }
        }
    }

    private AdFetchListener pollFetchListener() {
        AdFetchListener result = null;
        synchronized (fetchListeners) {
            if (fetchListeners.size() > 0) {
                // Removes from the front, so listeners are answered in the order they were added.
                result = fetchListeners.remove(0);
            }
        }
        return result;
    }

    private AdPreloadListener pollPreloadListener() {
        AdPreloadListener result = null;
        synchronized (preloadListeners) {
            if (preloadListeners.size() > 0) {
                result = preloadListeners.remove(0);
            }
        }
        return result;
    }

    private void clearFetchListeners() {
        synchronized (fetchListeners) {
            fetchListeners.clear();
        }
    }

    private void clearPreloadListeners() {
        synchronized (preloadListeners) {
            preloadListeners.clear();
        }
    }


    @Override
    public void pause(String strConfig) {
        // 配置只解析一次
        if (isFinished()) {
            return;
        }

        // An empty config leaves finished false, so a later non-empty call can still apply.
        if (!TextUtils.isEmpty(strConfig)) {
            parseConfig(strConfig);
            markFinished();
        }

    }

    /**
     * Requires initModules to have run, because adLoader and adCache are used unchecked below.
     */
    private void parseConfig(String strConfig) {
        if (TextUtils.isEmpty(strConfig)) {
            return;
        }

        JsonAdConfig json = new JsonAdConfig(strConfig);
        needLoadImg = json.getBoolean(posId, "isNeedToLoadImg", false);
        needCache = json.getBoolean(posId, "isNeedToCache", true);
        int maxSize = json.getInt(posId, "adCacheMaxSize", 10);
        int minSize = json.getInt(posId, "adCacheMinSize", 3);
        // The request count falls back to the max size; for example, a config with only
        // adCacheMaxSize 6 requests 6 ads.
        int fetchSize = json.getInt(posId, "adRequestCnt", maxSize);
        int showedCacheSize = json.getInt(posId, "adShowedCacheSize", 20);
        boolean isShowClickDownloadTip = json.getBoolean(posId, "isShowClickDownloadTip", false);
        int picksAdRequestVersion = json.getInt(posId, "picksAdRequestVersion", HttpUtils.PLATFORM_FLAG);

        // The show times fall back in order: the JSON key, then the remote config value, then 3.
        int defaultSplashShowTime = RemoteConfigHelper.getInt(
                1, "common_splash_section",
                "splash_ad_show_time", 3);
        int splashAdShowTimes = json.getInt(posId, "splashAdShowTimes",
                defaultSplashShowTime);
        int adReqType = json.getInt(posId, "adReqType", 0);

        // 增加控制是否需要拉取聚合广告：默认拉取
        boolean adIsLoadFromJuhe = json.getBoolean(posId, "adIsLoadFromJuhe", true);

        // A zero or negative value leaves the stored show times unchanged.
        if (splashAdShowTimes > 0) {
            SplashAdPrefs.setShowTimes(splashAdShowTimes);
        }

        adLoader.configure(posId, fetchSize, minSize, picksAdRequestVersion, adReqType);
        adLoader.setAllowJuhe(adIsLoadFromJuhe);
        adCache.trimCache(minSize, maxSize, showedCacheSize);

        // An existing instance is updated in place rather than replaced.
        if (commonData == null) {
            commonData = new CommonData();
        }
        commonData.showClickDownloadTip = isShowClickDownloadTip;
        commonData.picksRequestVersion = picksAdRequestVersion;

        AdLogger.debug(TAG_AD_LOGIC, "init:posid:" + posId +
                ";mIsNeedLoadAdImg:" + String.valueOf(needLoadImg));
    }

    private boolean isFinished() {
        // Shares lock with markFinished so that the flag is read consistently across threads.
        synchronized (lock) {
            return finished;
        }
    }

    private void markFinished() {
        synchronized (lock) {
            finished = true;
        }
    }


    /**
     * Config values attached to every cached ad through applyCommonData.
     */
    public static class CommonData {
        public int picksRequestVersion = 0;
        public boolean showClickDownloadTip = false;
    }

    private void applyCommonData(AdDataInterface ad, CommonData data) {
        // ad must be non-null; the callers pass ads that passed the provider's accept check.
        ad.setCommonData(data);
    }

    private void warnIfNotInit() {
        // Fires only in debug builds, when init fell back to posId or no parseConfig has yet
        // created commonData.
        if ((!configLoaded || commonData == null) && AdServiceLocator.getSdk().getAppInfo().isDebug()) {
            final StringBuilder sb = new StringBuilder();
            sb.append("adsdk: ")
                    .append("posid=").append(posId).append(" not init")
                    .append("; requestVer may error");
            AdLogger.debug(TAG_AD_LOGIC, sb.toString());

            // Posted to the main looper because callers run on pool or background threads, and a
            // Toast needs a looper thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void logAdEvent(String moduleName, String posId, String event, String status, String desc) {
        // In non-debug builds nothing is built or logged; a null or empty desc is left off the
        // message.
        if (AdServiceLocator.getSdk().getAppInfo().isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("posid:").append(posId).append(" ")
                    .append(event).append(" ").append(status);
            if (!TextUtils.isEmpty(desc)) {
                sb.append(" ").append(desc);
            }
            AdLogger.debug(moduleName, sb.toString());
        }
    }

    @Override
    public void onShown() {
        AdLog.debug(TAG_AD_LOGIC, "Adlogic [addCacheSuccess] 广告成功添加进缓存  mPosId " + posId);
        // Called by the cache this instance registered with; resetting lets the next batches
        // trigger up to two automatic refreshes again.
        autoCheckCount.set(0);
    }

    @Override
    public void onClicked() {
        // Only logs; no state changes.
        AdLog.debug(TAG_AD_LOGIC, "Adlogic [addCacheFailed]广告相同添加进缓存失败  mPosId " + posId);
    }

    private void setCacheListener() {
        // Registration applies only to the cache3 implementation that initModules creates.
        if (adCache == null || !(adCache instanceof com.cmcm.ad.data.cache3.AdCache)) {
            return;
        }
        ((com.cmcm.ad.data.cache3.AdCache) adCache).setCallback(this);
    }

    private final AdDisplayer.DisplayCallback resLoadCallback = new AdDisplayer.DisplayCallback() {
        @Override
        public void onShowed(final byte scene, final AdDataInterface ad) {
            logAdEvent(TAG_MAIN_LOGIC, posId, "LoaderResListener", STATUS_SUCCESS, ad == null ? null : ad.getAdTitle());

            ReportManager.getInstance().getFuncReporter().onErrorReport(posId, 1, "");
            // Reports progress step 3 once per loader batch, because preloadCallback clears the
            // flag.
            if (!firstAdReported) {
                firstAdReported = true;
                ReportManager.getInstance().getCoreReporter().onVideoProgress(posId,
                        scene,
                        3,
                        0,
                        0
                );
            }
            // commonData is attached before caching, so cached ads carry the parsed config flags.
            applyCommonData(ad, commonData);
            addOneAdToCache(ad, false);
            notifyFetchResult(scene);
        }

        @Override
        public void onShowFailed(byte scene, AdDataInterface ad, int errorCode) {
            logAdEvent(TAG_MAIN_LOGIC, posId, "LoaderResListener", STATUS_FAIL, ad == null ? null : ad.getAdTitle());
            // Reports the displayer's error code with the resource URL fetched with true,
            // regardless of needLoadImg.
            ReportManager.getInstance().getFuncReporter().onErrorReport(posId, errorCode, ad == null ? "" : ad.getPreLoadResUrl(true));

            // Counts as a finished ad for the counter but fails one waiting listener of each kind
            // instead of caching the ad.
            handleLoadFailure();
        }
    };



}
