/*
 * Loads ads for one position as a background task. doInBackground first tries the local
 * AdCacheManager cache unless loadMode is 2; when the cache gives no valid ads and the request
 * gate allows it, it fetches from the network through an HttpUtils.AdRequest built from adType and
 * extras. Network results are filtered, then saved on AdBackgroundThread, where the position's
 * cache may first be cleared and refreshed, and onAdsCached runs only after a save that counted
 * every ad as valid. onPostExecute sorts and completes successful results, sends others to
 * onLoadError, and always sends the RemoteLoadReport. The result field is shared by the cache
 * path, the network path and the posted save task, and with cachePolicy 1 GiftAdLoaderHelper's
 * stored request time throttles network calls.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.async.BackgroundTask;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdCacheConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.AdResponse;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.AdRequestBase;
import com.cmcm.ad.report3.AdCacheManager;
import com.cmcm.ad.data.dataProvider.adlogic.timer.DurationTimer;
import com.cmcm.ad.report2.RemoteLoadReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 抽象的广告数据获取类
 */
public abstract class BaseMarketLoader extends BackgroundTask<Void, Void, AdResponse> {

    private static final String TAG = "BaseMarketLoader";

    /**
     * 30 minutes (1,800,000 ms): a configured default cache duration below this is replaced by
     * defaultCacheMillis, 60 minutes (3,600,000 ms).
     */
    private static final long minCacheMillis = 30 * 60 * 1000;
    private static final long defaultCacheMillis = 60 * 60 * 1000;

    protected Context context;  // 产品上下文
    protected String logTag2 = TAG; // 日志标示
    protected HttpUtils.AdRequest request;  // 网络请求封装类
    /**
     * timer measures each transport and save step separately, while loadTimer spans the whole load
     * from doInBackground to onPostExecute.
     */
    protected DurationTimer timer = new DurationTimer(); // 计时
    protected DurationTimer loadTimer = new DurationTimer(); // 计时

    protected String positionId;
    /**
     * Passed to AdRequest.create each time getRegion builds a network request.
     */
    private Bundle extras;

    protected boolean isLoading = false; //请求广告状态
    private boolean checkedCache = false;   // 检查缓存
    /**
     * A value of -1, or any value <= 0, makes getCacheDuration fall back to the configured
     * default; a positive value from setCacheDuration is kept while the position has no
     * per-position seconds.
     */
    private long cacheDuration = -1L;   // 缓存时长
    /**
     * Passed to AdRequest.create; stays -1 unless a caller assigns this public field before the
     * load.
     */
    public int adType = -1; // 广告类型
    /**
     * A value of 1 turns on per-position throttling through GiftAdLoaderHelper: the gate in
     * isRequestAllowed, recording the time before a network call, and clearing it in onAdsCached.
     */
    private int cachePolicy = 0;    // 缓存策略
    /**
     * A value of 2 skips the cache read in doInBackground; 1 makes isRequestAllowed refuse every
     * network call, so only the cache can answer; other values try the cache, then the network.
     */
    private int loadMode = 0;    // 加载模式
    private long startTime = 0; // 开始加载时间
    private RemoteLoadReport loadReport = null; // AdLoader加载数据上报类
    /**
     * Written by getMode, loadFromNetwork and doInBackground, and read by the posted save task.
     */
    private AdResponse result;
    private GiftAdLoaderHelper cacheHelper = GiftAdLoaderHelper.getInstance();
    /**
     * When non-empty, replaces positionId as the key for AdDataManager.loadCachedAds in getMode;
     * the database query still uses positionId.
     */
    protected String alternateKey;

    //set方法
    protected void setLogTag(String name) {
        this.logTag2 = name;
    }

    public void setCacheDuration(long result) {
        this.cacheDuration = result;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    protected String getPositionId() {
        return this.positionId;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    /**
     * 构造类
     *
     * @param posId 广告id
     */
    public BaseMarketLoader(String posId, Bundle extras) {
        // positionId is set before initReport so the report carries it; the context is later used
        // by fillAdInfo to build base params.
        setPositionId(posId);
        context = AdServiceLocator.getSdk().getAppInfo().getContext();   //获取上下文，为方法所用
        this.extras = extras;
        initReport();
    }

    private HttpUtils.AdRequest getRegion() {
        // Builds a fresh request on every network load and keeps it in the request field, which
        // requestFromNetwork reads for posId.
        this.request = HttpUtils.AdRequest.create(this.adType, extras); //int adType, Bundle params
        this.request.setPosId(this.positionId); //setposid
        return this.request;
    }

    /**
     * Subclasses add parameters before calling this; AdLoader adds the page, offset and ad count.
     */
    protected URI buildRequestUri(HttpUtils.AdRequest request) {
        return request.getUri();    //获取网络连接地址
    }

    @Override
    protected void onPreExecute() {
        // Read in onPostExecute to compute the cost time sent in the report.
        startTime = System.currentTimeMillis(); //记录开始加载时间

    }

    @Override
    protected AdResponse doInBackground(Void... voids) {
        loadTimer.start();
        // getMode assigns result as a side effect. When the gate then refuses, null is returned.
        if (loadMode != 2 && getMode()) {
            // Request type 2 marks an answer served from the cache; loadFromNetwork sets 3.
            loadReport.setReqType((byte) 2);
            return result;
        }
        else if (!isRequestAllowed()) {
            //不允许请求
            loadReport.setRetCode(401);
            return null;
        }
        // The time is recorded before the call, so a failed or empty response still counts against
        // the interval until onAdsCached clears it.
        if (cachePolicy == 1) {
            cacheHelper.recordRequestTime(this.positionId, System.currentTimeMillis());
        }
        result = loadFromNetwork();
        return result;
    }

    /**
     * Reads the position's cache and keeps it only if usable: invalid non-app ads are dropped,
     * then entries failing isValid, then the rest is sorted; it returns true when valid ads
     * remain, leaving them in result. Example: three cached ads, one non-app with isInvalid true
     * and one failing isValid, leave one ad and give true.
     */
    private boolean getMode() {
        result = loadFromDatabase();
        if (result == null) {
            return false;
        }
        ArrayList<AdEntity> ads = result.getAds();
        if (ads == null || ads.size() == 0) {
            return false;
        }
        Iterator<AdEntity> iterator = ads.iterator();
        // Looked up once per call and used only by shouldRemoveAd.
        List<AdDataInterface> l = AdDataManager.getInstance().loadCachedAds(
                !TextUtils.isEmpty(alternateKey) ? alternateKey : this.positionId);
        while (iterator.hasNext()) {
            AdEntity next = iterator.next();
            if (next != null) {
                if (next.isInvalid() && next.getAdType() != 1) {
                    // drop invalid ads that are not app ads
                    iterator.remove();
                } else if (shouldRemoveAd(l, next)) {
                    iterator.remove();
                }
            }
        }
        if (ads.size() == 0) {
            return false;
        }
        // The pruned list is set before filterValidAds, which removes entries from the same list
        // again in place.
        result.setFilteredAds(ads);
        result = filterValidAds(result);
        sortAds(result);

        if (result == null || result.getValidAds() == null
                || result.getValidAds().isEmpty()) {
            return false;
        } else {
            log("cache vaild ad size:" + result.getValidAds().size());
            return true;
        }
    }

    /**
     * Sorts getValidAds in place. Example: a non-app ad with priority 1 against an app ad with
     * priority 5 orders the app ad first; two non-app ads with priorities 3 and 2 order as 2, then
     * 3.
     */
    private void sortAds(AdResponse response) {
        Collections.sort(response.getValidAds(),
                new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        AdEntity a1 = (AdEntity) o1;
                        AdEntity a2 = (AdEntity) o2;
                        return compareAds(a1, a2);
                    }

                    // app ads first, then ascending priority
                    public int compareAds(AdEntity e1, AdEntity e2) {
                        int order = 1;
                        if (isAppAd(e1) == isAppAd(e2) && e1.getPriority() == e2.getPriority()) {
                            order = 0;
                        } else if (isAppAd(e1) != isAppAd(e2)) {
                            if (!isAppAd(e2)) {
                                order = -1;
                            }
                        } else if (e1.getPriority() != e2.getPriority()) {
                            if (e1.getPriority() <= e2.getPriority()) {
                                order = -1;
                            }
                        } else {
                            order = 0;
                        }
                        return order;
                    }
                });
    }

    public void setAlternateKey(String key) {
        this.alternateKey = key;
    }

    /**
     * 请求本地数据
     *
     * @return AdResponse
     */
    private AdResponse loadFromDatabase() {
        // An expired cache yields null, so getMode returns false and doInBackground moves on to
        // the request gate.
        if (isCacheExpired()) {
            return null;
        }
        AdResponse result = null;
        // read from cached
        long dbtime = System.currentTimeMillis();
        List<AdEntity> ads = AdCacheManager.getInstance().queryAds(this.getPositionId(), null, null, null);
        if (ads != null && ads.size() > 0) {
            result = new AdResponse();
            // Source 0 marks a response built from the cache; adCount comes from
            // AdCacheManager.getAdCount through isCacheEnabled, and size is the number of rows
            // read.
            result.getStats().source = 0;
            result.setAds(ads);
            result.getStats().adCount = isCacheEnabled();
            result.getStats().errorCount = 0;
            result.getStats().size = ads.size();
        }
        int adTotalDbTime = (int) (System.currentTimeMillis() - dbtime);
        // The database time is reported even when no rows were found.
        loadReport.setDbTime(adTotalDbTime);
        return result;
    }

    /**
     * 请求网络
     *
     * @return AdResponse
     */
    private AdResponse loadFromNetwork() {
        //从请求封装类_AdRequest内构建URI
        getRegion();
        // getRegion must run first: it creates the request that buildRequestUri fills and that
        // requestFromNetwork reads.
        URI uri = buildRequestUri(this.request);

        //计时开始请求
        this.timer.start();
        //发起请求
        log("  请求网络.........");
        this.result = requestFromNetwork(uri);
        // Request type 3 is set whether or not the network call returned anything.
        loadReport.setReqType((byte) 3);
        //请求结束计时
        this.timer.setLabel(this.logTag2 + ".doTransport").stop();

        if (this.result != null) {
            //过滤无效数据
            this.result = filterValidAds(this.result);

            //保存网络到本地
            AdBackgroundThread.post(new Runnable() {
                // The save task reads the result field at the time it runs, after this method has
                // already returned.
                @Override
                public void run() {
                    // For the first page with cached ads, this clears and refreshes the position's
                    // cache before the fresh response is saved.
                    getRetryCount();
                    log("  保存到本地..........");
                    timer.start();
                    // saveToDatabase gives false unless every ad counts as valid, and then
                    // onAdsCached is skipped.
                    boolean res = saveToDatabase(result);
                    timer.setLabel(logTag2 + ".onSaveToCache").stop();
                    if (res) {
                        timer.start();
                        onAdsCached(result);
                        timer.setLabel(logTag2 + ".onSaveToCacheSuccess").stop();
                    }
                }
            });
        } else {
            //请求无值返回
            this.result = getTimeout();
            // Code 403 replaces a 402 set by requestFromNetwork when offline; result is whatever
            // getTimeout returns, null unless a subclass overrides it.
            loadReport.setRetCode(403);
        }
        return result;
    }

    /**
     * Removes entries whose isValid is false from the getAds list itself, so that list shrinks
     * too, then passes it to setFilteredAds; a null input stays null and an empty or null list
     * returns the response unchanged.
     */
    private AdResponse filterValidAds(AdResponse result) {
        if (result == null) {
            return null;
        }
        ArrayList<AdEntity> ads = result.getAds();
        if (ads == null || ads.size() == 0) {
            return result;
        }
        Iterator<AdEntity> iterator = ads.iterator();
        while (iterator.hasNext()) {
            AdEntity next = iterator.next();
            if (!next.isValid()) {
                // drop invalid ads
                iterator.remove();
            }
        }
        result.setFilteredAds(ads);
        return result;
    }

    /**
     * 统一打印log接口
     *
     * @param log 日志信息
     */
    protected void log(String log) {
        // Logging happens only when the SDK app info reports a debug build.
        if (AdServiceLocator.getSdk().getAppInfo().isDebug()) {
            Log.d("cmloader", "[" + this.logTag2 + "] " + log);
        }
    }

    /**
     * Only calls restoreCacheAsync and drops its result; the save task calls it just before
     * saveToDatabase.
     */
    protected void getRetryCount() {
        restoreCacheAsync();
    }


    /**
     * 判断是否请求
     */
    private boolean isRequestAllowed() {
        // loadMode 1 refuses before the throttle is consulted.
        if (loadMode == 1) {
            return false;
        } else if (cachePolicy == 1) {
            // With cachePolicy 1, the request is allowed only when GiftAdLoaderHelper finds the
            // stored time on another day or the interval passed.
            if (cacheHelper.canRequest(this.positionId)) {
                return true;
            }
            log("  isAllowReqAdFromRemote false");
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldRemoveAd(List<AdDataInterface> l, AdEntity next) {
        if (l != null && l.size() != 0 && next != null) {
            Iterator iterator = l.iterator();

            // no match rule is applied, so nothing is ever removed
            while (iterator.hasNext()) {
                AdDataInterface data = (AdDataInterface) iterator.next();
                if (data != null && !(data instanceof CMCMPicksNativeAd)) {
                }
            }

        }
        return false;
    }

    /**
     * Clearing the stored time lets canRequest allow the next call at once, but only after a save
     * whose response held ads; AdLoader also updates the last request time for page 0 before
     * calling this.
     */
    protected void onAdsCached(AdResponse result) {
        if(cachePolicy == 1 && result != null && result.getAds() != null && result.getAds().size() != 0) {
            this.cacheHelper.clearRequestTime(this.positionId);
        }
    }

    /**
     * Overridable; when offline it sets 402 and returns null, which loadFromNetwork turns into a
     * getTimeout result and code 403.
     */
    protected AdResponse requestFromNetwork(URI uri) {
        if (!AdServiceLocator.getSdk().getAppInfo().isOnline()) {
            loadReport.setRetCode(402);
            return null;
        }
        return HttpUtils.requestAd(request.posId, uri, this.loadReport);
    }

    /**
     * 有缓存的情况下，1、删除，2、重新读取一份
     */
    private boolean restoreCacheAsync() {
        // Returns true when the cache was cleared and refreshed on the calling thread. Exceptions
        // are printed and swallowed.
        if (isCacheEnabled2() && AdCacheManager.getInstance().getCachedCount(this.getPositionId()) > 0) {
            try {
                AdCacheManager.getInstance().clearCache(getPositionId());
                AdCacheManager.getInstance().refresh(getPositionId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when clearCache or refresh threw.
            return true;
        }
        return false;
    }

    /**
     * By default every network save first clears a non-empty cache; AdLoader limits this to page
     * 0.
     */
    protected boolean isCacheEnabled2() {
        return true;
    }

    protected void updateLastRequestTime() {
        long now = System.currentTimeMillis();
        log("  最近一次更新时间" + getPositionId() + "=" + now);
        AdCacheManager.getInstance().setLastRequestTime(getPositionId(), now);
    }

    /**
     * An exception reads as 0, and isCacheExpired then treats the cache as expired unless the
     * duration exceeds the current epoch time.
     */
    private long getLastRequestTime() {
        try {
            return AdCacheManager.getInstance().getLastUpdateTime(this.getPositionId());
        } catch (Exception e) {
            // ignored, treated as never updated
        }
        return 0L;
    }

    /**
     * Example: a last update at 1,000,000 ms with a 3,600,000 ms duration gives an end time of
     * 4,600,000; the cache is still usable at exactly that millisecond and expired after it.
     */
    private boolean isCacheExpired() {
        long now = System.currentTimeMillis();
        long lastUpdateTime = getLastRequestTime();
        long endTime = lastUpdateTime + getCacheDuration();
        return (now - endTime) > 0;
    }

    /**
     * Per-position seconds from AdCacheConfig win whenever >= 0: 600 gives 600,000 ms, and 0 makes
     * the cache expire as soon as the clock passes the last update. Otherwise a positive
     * cacheDuration is kept; failing that, the configured default is used, and a default under 30
     * minutes, such as 600,000 ms, becomes 3,600,000 ms.
     */
    private long getCacheDuration() {
        long seconds = AdCacheConfig.getInstance().getCacheSeconds(positionId);
        if (seconds >= 0) {
            // 单位转换成毫秒
            cacheDuration = seconds * 1000;
        } else {
            if (cacheDuration <= 0) {
                cacheDuration = AdCacheConfig.getInstance().getDefaultCacheDuration();
                if (cacheDuration < minCacheMillis) {
                    cacheDuration = defaultCacheMillis;
                }
            }
        }

        return cacheDuration;
    }

    /**
     * True only if saveAds returned a non-negative size and countValidAds counts every ad; for
     * example, 5 ads with 4 counted valid give false.
     */
    private boolean saveToDatabase(AdResponse response) {
        long saveSize = AdCacheManager.getInstance().saveAds(this.getPositionId(), response);
        return AdCacheManager.getInstance().countValidAds(this.getPositionId(), response.getAds())
                == response.getAds().size() && saveSize >= 0;
    }

    @Override
    protected final void onPostExecute(AdResponse result) {
        // Cost time spans from onPreExecute to here, covering both the cache and network paths.
        int totalTime = (int) (System.currentTimeMillis() - startTime);
        loadReport.setCostTime(totalTime);

        // Only a non-null result whose isSuccess is true is sorted and completed; anything else,
        // including null, goes to onLoadError.
        if (result != null && result.isSuccess()) {
            sortByPriority(result);
            result = fillAdInfo(result);
            onLoadComplete(result);
            loadTimer.setLabel(logTag2 + ".SUCESS").stop();
        } else {
            onLoadError(result);
            loadTimer.setLabel(logTag2 + ".LOAD_ERROR").stop();
        }
        reportResult(result);
        log("\n\n");
    }

    /**
     * 按广告类型和是否优先重新排列广告
     *
     * @param result
     */
    private void sortByPriority(AdResponse result) {
        if (result == null) {
            return;
        }
        List<AdEntity> ads = result.getAds();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // Buckets are joined as: preferred type 1, preferred type 5, type 6, any other type, type
        // 3, then non-preferred types 1 and 5, each keeping input order. It works on getAds,
        // whereas sortAds ordered getValidAds. Example: [type 3, type 1 not preferred, type 6,
        // type 1 preferred] becomes [type 1 preferred, type 6, type 3, type 1 not preferred].
        ArrayList<AdEntity> appPrefList = new ArrayList<AdEntity>();
        ArrayList<AdEntity> cMediaPrefList = new ArrayList<AdEntity>(2);
        ArrayList<AdEntity> cMediaAtOncePrefList = new ArrayList<AdEntity>(2);
        ArrayList<AdEntity> cMediaAtOnceList = new ArrayList<AdEntity>(2);
        ArrayList<AdEntity> adList = new ArrayList<AdEntity>();
        ArrayList<AdEntity> otherList = new ArrayList<AdEntity>(2);
        for (AdEntity adEntity : ads) {
            if (adEntity.getAdType() == 1) {
                if (adEntity.isPreferred()) {
                    appPrefList.add(adEntity);
                } else {
                    otherList.add(adEntity);
                }
            } else if (adEntity.getAdType() == 5) {
                if (adEntity.isPreferred()) {
                    cMediaPrefList.add(adEntity);
                } else {
                    otherList.add(adEntity);
                }
            } else if (adEntity.getAdType() == 6) {
                cMediaAtOncePrefList.add(adEntity);
            } else if (adEntity.getAdType() == 3) {
                cMediaAtOnceList.add(adEntity);
            } else {
                adList.add(adEntity);
            }
        }
        appPrefList.addAll(cMediaPrefList);
        appPrefList.addAll(cMediaAtOncePrefList);
        appPrefList.addAll(adList);
        appPrefList.addAll(cMediaAtOnceList);
        appPrefList.addAll(otherList);
        result.setFilteredAds(appPrefList);
    }

    private AdResponse fillAdInfo(AdResponse result) {
        // Base params are built from the loader's context for each successful result.
        result.setBaseParams(AdRequestBase.getInstance().buildBaseParams(context));
        return result;
    }

    /**
     * 完成监听器，通知上层，对外的接口
     */
    public void onLoadError(AdResponse result) {
    }

    /**
     * A subclass overriding this loses the stored ad count unless it calls super.
     */
    public void onLoadComplete(AdResponse result) {
        updateAdCount(result.getAdCount());
    }

    public void onStart() {
    }

    /**
     * Whatever this returns replaces a null network result in loadFromNetwork.
     */
    public AdResponse getTimeout() {
        return null;
    }

    /**
     * The count is written on AdBackgroundThread, so it may land after onPostExecute returns.
     */
    protected final void updateAdCount(final int adCount) {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                AdCacheManager.getInstance().setAdCount(getPositionId(), adCount);
            }
        });
    }

    /**
     * Returns AdCacheManager's valid-ad count for the position; AdLoader uses it as the offset for
     * pages after the first.
     */
    protected final int isEnabled() {
        return AdCacheManager.getInstance().getValidCount(this.getPositionId());
    }

    /**
     * Returns AdCacheManager's stored ad count for the position, used as adCount of responses
     * built from the cache.
     */
    protected final int isCacheEnabled() {
        return AdCacheManager.getInstance().getAdCount(this.getPositionId());
    }

    /**
     * 初始化上报类
     */
    private void initReport() {
        // Created once per loader; each later step writes into this one report, which reportResult
        // sends.
        loadReport = new RemoteLoadReport();
        loadReport.setPosId(positionId);
        loadReport.setPlatformId(positionId);
        loadReport.setPlatform((byte) 1);
    }

    /**
     * 请求上报
     */
    private void reportResult(AdResponse result) {
        // On failure, a non-null result gets 405 plus its error code, while a null result keeps
        // any code set earlier, such as 401, 402 or 403, and gets 404 only if getRetCode still
        // returns 0. On success the code is 1 only when valid ads exist, otherwise 405.
        if (result == null || !result.isSuccess()) {
            if (result != null) {
                loadReport.setRetCode(405);
                loadReport.setDetailErrCode(result.getErrCode());
            }
            if (loadReport.getRetCode() == 0) {
                loadReport.setRetCode(404);
            }
        } else {
            if (result.getValidAds() != null && result.getValidAds().size() > 0) {
                loadReport.setRetCode(1);
            } else {
                loadReport.setRetCode(405);
            }
        }
        loadReport.report();
    }

    /**
     * Only type 1 counts as an app ad; null never does.
     */
    private boolean isAppAd(AdEntity entity) {
        return entity != null && entity.getAdType() == 1;
    }
}
