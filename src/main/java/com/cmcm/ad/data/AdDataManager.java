/*
 * Process-wide entry point of the ad data side. init stores the context and the config text,
 * creates a ChannelCache as the loader factory, refreshes the start-up cache and schedules
 * preloading, and only then marks the manager ready. Each per-ad call resolves a loader for the ad
 * id through resolve and forwards to it, or reports an IntHolder error code to the callback or
 * listener when resolution fails. getAdConfigs separately parses the stored config JSON into a
 * priority-sorted waterfall for a position.
 */
package com.cmcm.ad.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.ad.data.cache.ChannelCache;
import com.cmcm.ad.data.cache.config.composite.CompositeAdConfig;
import com.cmcm.ad.data.cache.loader.AdStartupWorker;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.preload.PreloadManager;
import com.cmcm.ad.data.cache.spi.AdLoaderFactory;
import com.cmcm.ad.data.cache.spi.AdPreloader;
import com.cmcm.ad.data.cache.spi.AdRequestSource;
import com.cmcm.ad.data.service.AdDataService;
import com.cmcm.ad.data.service.IntHolder;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;

import com.cmcm.ad.data.core.logic.config.bean.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdDataManager implements AdDataService {

    /**
     * Double-checked singleton; volatile makes the fully built object visible to threads that skip
     * the lock.
     */
    private static volatile AdDataManager instance = null;

    /**
     * Set once by init and null before it, so code that reads it directly must check it itself, as
     * clearCache and loadCachedAds do.
     */
    private AdLoaderFactory provider = null;

    private Context context = null;

    /**
     * Written last in init, after context and provider, so a thread that reads true through
     * resolve also sees those fields.
     */
    private volatile boolean initialized = false;

    /**
     * Holds the PreloadManager singleton once schedulePreload has run.
     */
    private AdPreloader config = null;

    /** The position config the host ships (the assets file AdSdkImpl reads at start-up). */
    private String localConfig;

    /**
     * Changed by setAutoLoad and release, read through isAutoLoad.
     */
    private boolean autoLoad = true;

    private AdDataManager() {
    }

    public static AdDataManager getInstance() {
        if (instance == null) {
            synchronized (AdDataManager.class) {
                if (instance == null) {
                    instance = new AdDataManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Looks up the loader for the ad id, or records an error code when none is available.
     */
    private Resolution resolve(String adId) {
        Resolution res = new Resolution();
        // Checks run in this order: not initialized gives code 4, an empty id gives 1, and no
        // loader for the id gives 2; on success error stays null.
        if (!initialized) {
            res.error = new IntHolder(4);
        } else if (TextUtils.isEmpty(adId)) {
            res.error = new IntHolder(1);
        } else {
            AdRequestSource loader = provider.getLoader(adId);
            if (loader == null) {
                res.error = new IntHolder(2);
            }
            // Assigned even when null, so callers test source, not error, to decide whether to
            // forward.
            res.source = loader;
        }
        return res;
    }

    @Override
    public synchronized void init(Context context, String adId) {

        // Synchronized and guarded by initialized, so only the first call with a non-null context
        // and a non-empty second argument takes effect; later calls are ignored without notice.
        if (!initialized && context != null && !TextUtils.isEmpty(adId)) {
            this.context = context;
            // The second argument is the position config text, kept for getAdConfigs and also
            // handed to refreshCache.
            this.localConfig = adId;
            this.provider = new ChannelCache();

            AdStartupWorker.getInstance().refreshCache(adId);

            // Needs provider, which is why it runs after the ChannelCache is created.
            schedulePreload();

            this.initialized = true;
        }

    }

    private void schedulePreload() {
        // Timing values come from the composite config under an empty section name, with 20 for
        // the first run and 30 for the repeat interval passed as defaults.
        long startTimeMin = CompositeAdConfig.getInstance().getLong("", "preloadFirstTimeMin", 20L);
        long loadTimeMin = CompositeAdConfig.getInstance().getLong("", "preloadScheduleTimeMin", 30L);
        config = PreloadManager.getInstance();
        config.preload(startTimeMin, loadTimeMin, provider);

    }

    @Override
    public NativeAd fetchAd(String adId, AdFetchListener callback, boolean userCached, Bundle extras) {
        NativeAd ad = null;
        // An empty id fails with code 5 here before resolve runs, so code 1 from resolve never
        // reaches this caller; every failure returns null after notifying a non-null callback.
        if (TextUtils.isEmpty(adId)) {
            if (callback != null) {
                callback.onAdFetchFail(new IntHolder(5));
            }
        } else {
            Resolution res = resolve(adId);
            if (res.source == null) {
                if (callback != null) {
                    callback.onAdFetchFail(res.error);
                }
            } else {
                ad = res.source.getAd(adId, callback, userCached, extras);
            }
        }
        return ad;
    }

    @Override
    public List<NativeAd> fetchAds(String adId, int count, AdFetchListener callback, boolean userCached) {
        List<NativeAd> ads = null;
        // A count of zero or less is also reported as code 5.
        if (TextUtils.isEmpty(adId) || count <= 0) {
            if (callback != null) {
                callback.onAdFetchFail(new IntHolder(5));
            }
        } else {
            Resolution res = resolve(adId);
            if (res.source == null) {
                if (callback != null) {
                    callback.onAdFetchFail(res.error);
                }
            } else {
                // The loader's list is copied, so the caller gets a list of its own.
                ads = new ArrayList<NativeAd>(res.source.getAds(adId, count, callback, userCached));
            }
        }
        return ads;
    }

    @Override
    public void registerListener(String adId, AdPreloadListener listener) {
        // An empty id is ignored without telling the listener.
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            if (res.source == null) {
                if (listener != null) {
                    listener.onAdPreloadFail(res.error);
                }
            } else {

                res.source.registerListener(adId, listener);

            }
        }
    }

    @Override
    public void triggerEvent(String adId, AdPreloadListener listener, Bundle extras) {
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            if (res.source == null) {
                if (listener != null) {
                    listener.onAdPreloadFail(res.error);
                }
            } else {

                res.source.loadAds(adId, listener, extras);

            }
        }
    }

    @Override
    public void unregisterListener(String adId, AdPreloadListener listener) {
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            // Unlike registerListener and triggerEvent, a failed resolve is silent here.
            if (res.source != null) {
                res.source.unregisterListener(adId, listener);
            }
        }
    }

    @Override
    public void clearCache(String adId) {
        // Goes to the provider directly instead of through resolve: before init provider is null
        // and nothing happens, and adId is not checked for emptiness.
        if (provider != null) {
            AdRequestSource loader = provider.getLoader(adId);
            if (loader != null) {
                loader.release();
            }
        }
    }

    @Override
    public void scheduleRefresh(String adId, long delay, long interval, Availability callback) {
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            if (res.source != null) {
                res.source.requestAds(adId, delay, interval, callback);
            }
        }
    }

    @Override
    public void clear(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            if (res.source != null) {
                res.source.cancel(adId);
            }
        }
    }

    @Override
    public void saveAds(String adId, List<NativeAd> ads) {
        // A null or empty list does nothing; an empty adId is left to resolve, which then yields
        // no source.
        if (ads != null && ads.size() > 0) {
            Resolution res = resolve(adId);
            if (res.source != null) {
                List<AdDataInterface> cacheableAds = new ArrayList<>();
                for (NativeAd ad : ads) {
                    // Only ads that also implement AdDataInterface are passed on and the rest are
                    // dropped, so the loader can receive an empty list.
                    if (ad instanceof AdDataInterface) {
                        cacheableAds.add((AdDataInterface) ad);
                    }
                }
                res.source.saveAds(cacheableAds);
            }
        }
    }

    @Override
    public void recordImpression(String adId, String logicId) {
        if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(logicId)) {
            Resolution res = resolve(adId);
            if (res.source != null) {
                // The logic id, not the ad id, is what reaches the loader's pause.
                res.source.pause(logicId);
            }
        }
    }

    @Override
    public int getCount(String adId) {
        Resolution res = resolve(adId);
        // Any resolve failure, including a call before init, gives 0.
        return res.source == null ? 0 : res.source.getAdCount();
    }

    @Override
    public void refresh(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            Resolution res = resolve(adId);
            if (res.source != null) {
                res.source.resume(adId);
            }
        }
    }

    @Override
    public List<AdDataInterface> loadCachedAds(String adId) {
        List<AdDataInterface> ads = null;
        // Returns null, not an empty list, when the id is empty, init has not run, or no loader
        // exists.
        if (!TextUtils.isEmpty(adId) && initialized && provider != null) {

            AdRequestSource loader = provider.getLoader(adId);
            if (loader != null) {
                ads = loader.getCachedAds();
            }
        }
        return ads;
    }

    /**
     * Either source is non-null and error is null, or source is null and error holds the code.
     */
    private class Resolution {
        AdRequestSource source = null;
        IntHolder error = null;
    }

    /**
     * Receives the ad sources of a position, sorted by priority.
     */
    public interface ConfigCallback {
        void onConfigsLoaded(String posId, List<AdConfig> configs);
    }

    /**
     * The waterfall of a position from the position config:
     * {"poslist":{"<posid>":[{"name":"cm","posid":"...","priority":1,"max":2},...]}}.
     * An unknown position gets an empty list.
     */
    public List<AdConfig> getAdConfigs(String posId) {
        List<AdConfig> result = new ArrayList<>();
        // An empty config text or position id gives an empty list, never null.
        if (TextUtils.isEmpty(localConfig) || TextUtils.isEmpty(posId)) {
            return result;
        }
        try {
            // A missing poslist object or position array leaves the list empty rather than
            // throwing.
            JSONObject positions = new JSONObject(localConfig).optJSONObject("poslist");
            JSONArray sources = positions == null ? null : positions.optJSONArray(posId);
            if (sources != null) {
                for (int i = 0; i < sources.length(); i++) {
                    AdConfig config = AdConfig.fromJson(posId, sources.optJSONObject(i));
                    // optJSONObject gives null for array items that are not objects, and entries
                    // that fromJson returns as null are skipped.
                    if (config != null) {
                        result.add(config);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse exception returns the entries collected so far, without the sort below.
            return result;
        }
        // Ascending priority, so priorities 3, 1, 2 become 1, 2, 3; the list sort is stable, so
        // equal priorities keep their config order.
        Collections.sort(result, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig a, AdConfig b) {
                // Explicit comparisons rather than subtraction cannot overflow at extreme values.
                return a.priority < b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
            }
        });
        return result;
    }

    public void getConfigs(String posId, ConfigCallback callback) {
        if (callback != null) {
            // Synchronous: the callback runs on the calling thread before getConfigs returns.
            callback.onConfigsLoaded(posId, getAdConfigs(posId));
        }
    }

    /**
     * Start-up of the data side by the stats SDK: keeps the context when none was given yet.
     */
    public void setup(Context context, String publisherId) {
        // Leaves an existing context in place and stores the application context of the one given;
        // init, if it runs later, still replaces it.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /** Stops the scheduled background loading. */
    public void release() {
        autoLoad = false;
    }

    /** Debug switches set through the stats SDK, by key. */
    private final java.util.Map<String, Object> debugFlags = new java.util.HashMap<>();

    /**
     * Null keys are ignored, and a repeated key overwrites the earlier value.
     */
    public void applyDebugFlag(String key, Object value) {
        if (key != null) {
            debugFlags.put(key, value);
        }
    }
}
