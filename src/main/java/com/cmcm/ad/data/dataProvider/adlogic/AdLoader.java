/*
 * Runs one ad-loading round for a single placement across several configured ad sources and
 * reports one overall success or failure. clear() fetches the source configs from AdDataManager,
 * builds or reuses an adapter per source, resets the round state and starts loading on its own
 * HandlerThread. Sources are requested in config order: batchSize at first (one when preloading),
 * then one more each time a source fails or stays silent for timeoutSeconds. Each source's outcome
 * arrives through the AdLoadCallback methods, is stored in resultMap and re-checked by
 * checkLoadFinished. That check reports to the listener on the main thread, and getPage later
 * gathers ads from the sources' loaders in the same order.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cmcm.ad.data.listener.AdListListener;
import com.cmcm.ad.data.listener.AdListListener.ListCallback;
import com.cmcm.ad.data.core.api.thread.ThreadUtils;
import com.cmcm.ad.data.core2.AdResult;
import com.cmcm.ad.data.core2.AdSdkManager;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.AdDataManager.ConfigCallback;
import com.cmcm.ad.data.core.logic.config.bean.AdConfig;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.ad.cache.AdLoadCallback;
import com.cmcm.ad.data.ad.cache.BaseNativeLoader;
import com.cmcm.ad.data.ad.cache.NativeLoaderFactory;
import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdLoader extends BaseNativeLoader implements AdLoadCallback {
    /**
     * Fallback that setTimeout stores when it is passed 0.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 4;
    public static final String TAG = AdLoader.class.getSimpleName();
    public static final String DEBUG_TAG = AdLoader.class.getSimpleName() + "_debug";
    private static final int MODE_NONE = 0;
    private static final int MODE_SEQUENTIAL = 1;
    private static final int MODE_PARALLEL = 2;
    /* 广告源名称 -> 该广告源的请求结果 */
    private final Map<String, AdResult> resultMap = new HashMap<>();
    /**
     * Guards adConfigs and the loaders/adapters maps, because getPage reads them on the caller's
     * thread while a round runs on the handler thread.
     */
    private final Object configLock = new Object();
    /**
     * Future of the repeating non-preload check; cancelTimeouts cancels it and clears the field.
     */
    private ScheduledFuture<?> timeoutFuture;
    /**
     * Quit by cancelTimeouts at the end of every round, so ensureThread makes a new thread and
     * handler for the next one.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Config name to the loader used in the current round; entries from earlier rounds stay unless
     * the same name replaces them.
     */
    private Map<String, AdListListener> loaders = new HashMap<>();
    /**
     * Cache of created adapters by config name, kept across rounds so getOrCreateLoader reuses
     * them.
     */
    private Map<String, BaseAdAdapter> adapters = new HashMap<>();
    private ListCallback listener;
    /**
     * When true, checkLoadFinished and getPage also consult the loader stored under the key "cm".
     */
    boolean cmEnabled = false;
    private int batchSize;
    private int timeoutSeconds;
    private boolean preload = false;
    /**
     * Set by either timeout; lets checkLoadFinished skip sources that have no result yet instead
     * of waiting for them.
     */
    private volatile boolean preloadTimedOut = false;
    private List<AdConfig> adConfigs;
    /**
     * 用于标志广告拉取流程是否已经结束。
     */
    private volatile boolean finished = true;
    /**
     * Together with finished, true means no round is running: clear only starts a round when both
     * are true, resetState sets both false, and every notify path sets both true.
     */
    private volatile boolean preloadFinished = true;
    /**
     * Position in adConfigs of the next source to request; requestBean advances it.
     */
    private int nextLoadIndex;
    /**
     * Handed to NativeLoaderFactory only when an adapter is first created.
     */
    private int requestType = 2;
    private int sourceType = 0;
    /**
     * Posted timeoutSeconds after each request, and at once after a source error, so a source that
     * neither succeeds nor fails cannot stall the chain; it requests the next config while any
     * remain.
     */
    private Runnable issueNextTask = new Runnable() {
        @Override
        public void run() {
            synchronized (resultMap) {
                AdLog.info(TAG, "JuHeLoader [mIssueToLoadNextTask] posid " + placementId + ", thread = " + Thread.currentThread());
                if (nextLoadIndex < adConfigs.size()) {
                    issueToLoadNext();
                }
            }
        }
    };
    /**
     * First batch: issues getNeedLoadSize requests back to back. With 5 configs and batchSize 3,
     * configs 0, 1 and 2 are requested and nextLoadIndex ends at 3.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            synchronized (resultMap) {
                int needLoadSize = getNeedLoadSize();
                AdLog.debug(TAG, "JuHeLoader [loadTask] needLoadSize==" + needLoadSize);
                for (int i = 0; i < needLoadSize; i++) {
                    issueToLoadNext();
                }
            }
        }
    };
    /**
     * Deadline for the whole round, posted by startAllTimeoutTask.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 整体加载超时，标记超时后校验加载结果
            AdLog.debug(DEBUG_TAG, "JuHeLoader [mLoadTimeoutTask] overtime, to check this load finish");
            preloadTimedOut = true;
            checkLoadFinished();
        };
    };

    /**
     * Runs the repeating non-preload check started by startTimeoutTask.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2);

    /**
     * 构造函数实例化一个AdLoader对象
     * 
     * @param context 上下文
     * @param posId 广告位Id
     * @param sourceType 广告源类型
     */
    protected AdLoader(Context context, String posId, int sourceType) {
        super(context, posId, "ad");
        this.sourceType = sourceType;
    }

    /**
     * 该函数用于设置SDK单次批量拉取聚合广告源的数量
     * 
     * @param batchSize,批量拉取的数量
     */
    public void setBatchSize(int batchSize) {
        // 0 becomes 2, the same fallback getNeedLoadSize and startAllTimeoutTask use; other
        // values, negatives included, are stored as given.
        if (batchSize == 0) {
            this.batchSize = 2;
        } else {
            this.batchSize = batchSize;
        }
    }

    /**
     * 该函数用于设置SDK单次广告位加载拉取广告源的超时值
     * 
     * @param timeout,超时值
     */
    public void setTimeout(int timeout) {
        // 0 becomes 4 seconds; until this is called the field stays 0, which makes every timer
        // fire with no delay or fail to schedule.
        if (timeout == 0) {
            this.timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        } else {
            this.timeoutSeconds = timeout;
        }
    }

    /**
     * Needed before posting anything, because cancelTimeouts quits the previous round's thread.
     */
    private void ensureThread() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("loadAd");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * Starts a load round rather than clearing data. It does nothing when the SDK is stopped. A
     * call made while a round is running is ignored, and the caller gets that round's result. The
     * config list is copied so later changes to it do not affect this round.
     */
    @Override
    public void clear() {
        AdLog.debug(DEBUG_TAG, "JuHeLoader [loadAd] posid " + placementId + " loadAd...");
        if (!AdSdkManager.isWorkEnabled()) {
            AdLog.debug(TAG, "JuHeLoader [loadAd] sdk has stop work");
            return;
        }

        if (finished && preloadFinished) {
            AdDataManager.getInstance().getConfigs(placementId, new ConfigCallback() {
                @Override
                public void onConfigsLoaded(String posId, List<AdConfig> configs) {
                    List<AdConfig> ads = new ArrayList<>();
                    if (configs != null) {
                        ads = new ArrayList<>(configs);
                    }

                    // No usable config: fail with 10001 at once, before any thread or timer is
                    // started.
                    if (ads.isEmpty()) {
                        AdLog.error(TAG, "JuHeLoader [loadAd] the posid:" + placementId + "no config, may be has closed");
                        notifyAdFailed(10001);
                        // 该广告位没有配置广告，直接失败
                        finished = true;
                        return;
                    } else {
                        synchronized (configLock) {
                            adConfigs = ads;
                        }
                    }

                    // Loaders must exist before resetState drops the old results and startLoad
                    // begins issuing requests.
                    updateLoaders();
                    resetState();
                    startLoad();
                }
            });
        } else {
            AdLog.debug(TAG, "JuHeLoader [loadAd] wait and reuse for last result");
        }
    }

    /**
     * Examples: preload with 5 configs gives 1; batchSize 0 with 5 configs gives 2; batchSize 3
     * with 1 config gives 1; no configs gives 0.
     */
    protected int getNeedLoadSize() {
        if (adConfigs != null && !adConfigs.isEmpty()) {
            if (preload) {
                return Math.min(adConfigs.size(), 1);
            } else {
                return Math.min(adConfigs.size(), batchSize == 0 ? 2 : batchSize);
            }
        }

        return 0;
    }



    /**
     * Order matters: the thread must be alive before startAllTimeoutTask posts to its handler and
     * before loadTask is posted.
     */
    private void startLoad() {
        ensureThread();
        startAllTimeoutTask();
        if (!preload) {
            /* 非预加载模式下启动定时检查：结果集中已有加载成功的广告源时标记为超时，然后校验加载结果 */
            startTimeoutTask(new Runnable() {
                @Override
                public void run() {
                    AdLog.info(DEBUG_TAG, "JuHeLoader [startLoad]" + timeoutSeconds + "s overtime posid=" + placementId);
                    synchronized (resultMap) {
                    Set<String> keys = resultMap.keySet();
                    if (!keys.isEmpty()) {
                        for (String key : keys) {
                            AdResult adResult = resultMap.get(key);
                            boolean isSuccess = adResult.isSuccess();
                            AdLog.debug(TAG, "JuHeLoader [startLoad]" + timeoutSeconds + "s overtimetimeout, key = " + resultMap.get(key) + ", isSuccess = "
                                    + isSuccess + "posid=" + AdLoader.this.placementId);
                            if (isSuccess) {
                                preloadTimedOut = true;
                                break;
                            }
                        }
                    }
                    }
                    AdLog.debug(TAG, "JuHeLoader [startLoad] checkLoadFinished");
                    checkLoadFinished();
                }
            }, timeoutSeconds * 1000);
        }
        if (isThreadAlive()) {
            handler.post(loadTask);
        }
    }

    public void setCmEnabled(boolean isCmEnabled) {
        this.cmEnabled = isCmEnabled;
    }

    /**
     * 刷新loaders中的所有广告源
     */
    private void updateLoaders() {
        int limit = 0;
        for (AdConfig ac : adConfigs) {
            AdListListener loader = getOrCreateLoader(context, ac);
            if (loader != null) {
                loader.setLimit(limit);
                synchronized (configLock) {
                    loaders.put(ac.name, loader);
                }
                limit++;
            }
        }
        AdLog.debug(DEBUG_TAG, "JuHeLoader [updateLoaders] mConfigBeans size:" + adConfigs.size());
        AdLog.debug(TAG, "JuHeLoader [updateLoaders] mLoaderCache size:" + loaders.size());
    }

    /**
     * Drops the previous round's results and reopens the round flags, so stale outcomes cannot
     * finish the new round.
     */
    private void resetState() {
        resultMap.clear();
        nextLoadIndex = 0;
        preloadTimedOut = false;
        finished = false;
        preloadFinished = false;
    }

    /**
     * 获取广告源对应的适配器，已创建过的从缓存中取，否则新建并缓存。
     * 
     * @param config 广告源配置
     * @return 适配器，配置无效或创建失败时为null
     */
    private AdListListener getOrCreateLoader(Context context, AdConfig config) {
        // 配置无效时不创建适配器
        if (config == null || TextUtils.isEmpty(config.name) || !config.isValid()) {
            return null;
        }

        // 创建一个广告聚合源适配器
        BaseAdAdapter baseAdLoader = null;

        if (adapters.containsKey(config.name)) {
            baseAdLoader = adapters.get(config.name);
        } else {
            baseAdLoader = NativeLoaderFactory.createAdLogic(context,  config, requestType, sourceType,placementId);

            if (baseAdLoader != null) {
                adapters.put(config.name, baseAdLoader);
            }
        }
        if (baseAdLoader != null) {
            baseAdLoader.setPriority(config.priority);
            baseAdLoader.setAdListener(this);
            baseAdLoader.setCodeId(config.posId);
        }

        return baseAdLoader;
    }

    /**
     * 以指定的name作为key，将外部传进来的适配器添加到loaders里面去。
     * 
     * @param name
     * @param adapter
     */

    public void putLoader(String name, BaseAdAdapter adapter) {
        if (!TextUtils.isEmpty(name) && adapter != null) {
            synchronized (configLock) {
                adapters.put(name, adapter);
                loaders.put(name, adapter);
            }
        }

    }

    /**
     * 该函数用于依据广告聚合源实例化出广告源的加载逻辑，并发起拉取广告
     * 
     * @param aggregatedBean
     * @return 拉取广告的请求是否已发起
     */
    private boolean requestBean(AdConfig aggregatedBean) {
        AdListListener loader;
        boolean requestSucceed = false;
        this.nextLoadIndex++;
        loader = getOrCreateLoader(context, aggregatedBean);
        String adName = aggregatedBean.getName();
        AdLog.debug(DEBUG_TAG, "JuHeLoader [requestBean] \u53bb\u8bf7\u6c42 " + adName);
        if (loader != null) {
            AdLog.debug(TAG, "JuHeLoader [requestBean] requestBean posid " + placementId);
            loader.clear();
            requestSucceed = true;
        } else {
            onAdError(adName, 10005, String.valueOf(10005));
        }
        return requestSucceed;
    }

    /**
     * Clears preloadTimedOut and keeps the future for cancelTimeouts. If scheduling throws, for
     * example because a zero period is rejected, the error is only printed and no repeating check
     * runs.
     */
    private void startTimeoutTask(Runnable timerTask, long time) {
        preloadTimedOut = false;
        try {
            AdLog.debug(TAG, "JuHeLoader [startTimeOutTask] timerTask = " + timerTask + ", time = " + time);
            timeoutFuture = scheduler.scheduleAtFixedRate(timerTask, time, time, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the configs in order. With configs A and B, results {B: success} and no timeout, A has
     * no result, so the method returns and waits. After a timeout A is skipped and B's success is
     * reported. If every source has a result and none succeeded, it fails with 10002, or with
     * 10004 if a timeout fired. All calls after a verdict return at the first check.
     */
    private void checkLoadFinished() {
        synchronized (resultMap) {
        AdLog.info(TAG, "JuHeLoader [checkLoadFinished] checkLoadFinished " + placementId + ", mIsPreloadFinished = " + preloadFinished);
        if (preloadFinished) {// 已经校验完成了，其他动作权当无效
            AdLog.warn(TAG, "JuHeLoader [checkLoadFinished] posid = " + placementId + ", preload already finished");
            return;
        }
        if (cmEnabled) {
            // 当前cm 有缓存且可用，则可以直接展示
            AdListListener cmLoader = loaders.get("cm");
            if (cmLoader != null && cmLoader.hasMore()) {
                notifyAdLoaded();
            }
        }

        if (!preloadFinished) {// 尚未完成时继续校验各广告源的加载结果
            if (adConfigs == null || adConfigs.isEmpty()) {
                return;
            }
            for (AdConfig config : adConfigs) {
                String adType = config.getName();
                /* 部分缓存key此处可能带"_"，需要截取 */
                if (adType.contains("_")) {
                    String[] strings = adType.split("_");
                    if (strings.length < 1) {
                        return;
                    }
                    adType = strings[0];
                }

                AdLog.debug(TAG, "JuHeLoader [checkLoadFinished] posid = " + placementId + ", adType = " + adType + ", mPreloadTimeOut = " + preloadTimedOut);
                AdResult result = resultMap.get(adType);
                // A stored failure, or a missing result after a timeout, moves the loop on to the
                // next config.
                if (result != null || (result == null && preloadTimedOut)) {// 已有结果或已超时，继续校验
                    if (result != null && result.isSuccess()) {// 发现加载成功的广告源，回调成功
                        notifyAdLoaded();
                        break;
                    }
                } else {// 未超时且还没有结果，等待结果回传
                    AdLog.warn(TAG, "JuHeLoader [checkLoadFinished] is preload timeout:" + preloadTimedOut + "...wait");
                    return;
                }
            }
        }

        // Reached when no source succeeded and no early return happened, which means every source
        // has a result or a timeout fired.
        if (!preloadFinished) {// 没有加载成功的广告源，回调失败
            if (!preloadTimedOut) {// 未超时
                AdLog.warn(TAG, "JuHeLoader [checkLoadFinished] posid = " + placementId
                        + ", checkLoadFinished notifyAdFailed 10002");
                notifyAdFailed(10002);
            } else {
                // 已超时
                notifyAdFailed(10004);
            }
        }
        // Runs after a success as well, so the thread is always quit once a verdict is given.
        cancelTimeouts();
        }
    }

    /**
     * Example: 5 configs, batchSize 2 and timeout 4 give ceil(5/2)=3 batches, so 12000 ms; preload
     * gives 5*4*1000 = 20000 ms. The product is computed in int before it is widened to long.
     * Nothing is posted if the thread is not alive.
     */
    private void startAllTimeoutTask() {
        if (adConfigs != null && !adConfigs.isEmpty() && isThreadAlive()) {
            long overTime = 0;
            int batch = batchSize == 0 ? 2 : batchSize;
            if (preload) {// 预加载模式，只用超时整个广告源数(*配置的超时)
                overTime = adConfigs.size() * timeoutSeconds * 1000;
            } else if (adConfigs.size() % batch == 0) {
                overTime = (adConfigs.size() / batch) * timeoutSeconds * 1000;
            } else {
                overTime = ((adConfigs.size() / batch) + 1) * timeoutSeconds * 1000;
            }
            AdLog.info(TAG, "JuHeLoader [startAllTimeOutRunnable] posid " + placementId + ", overTime = " + overTime);
            handler.postDelayed(timeoutTask, overTime);
        }
    }

    private boolean isThreadAlive() {
        return !(handlerThread == null || !handlerThread.isAlive());
    }

    /**
     * Arms issueNextTask before each request, so the chain continues even if that source never
     * answers. Several copies can be pending at once. Once the configs are used up, all pending
     * copies are removed. Both callers hold the resultMap lock.
     */
    private void issueToLoadNext() {
        if (isThreadAlive()) {
            AdLog.info(TAG, "JuHeLoader [issueToLoadNext] posid " + placementId + ", thread = " + Thread.currentThread().getName());
            handler.postDelayed(issueNextTask, timeoutSeconds * 1000);
            if (nextLoadIndex < adConfigs.size()) {
                AdConfig ad;
                synchronized (configLock) {
                    ad = adConfigs.get(nextLoadIndex);
                }
                requestBean(ad);
            } else {
                AdLog.debug(TAG, "JuHeLoader [issueToLoadNext] the load index is last one end,remove no callback task");
                handler.removeCallbacks(issueNextTask);
            }
        }
    }

    /**
     * Stops further requests and the round deadline. It sets both flags before switching to the
     * main thread, so callbacks that arrive meanwhile see the round as ended.
     */
    private void notifyAdLoaded() {
        AdLog.debug(DEBUG_TAG, "JuHeLoader [notifyAdLoaded] \u5e7f\u544a\u52a0\u8f7d\u6210\u529f notifyAdLoaded " + placementId);
        handler.removeCallbacks(issueNextTask);
        handler.removeCallbacks(timeoutTask);
        finished = true;
        preloadFinished = true;
        if (ThreadUtils.isMainThread()) {
            notifyLoaded();
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyLoaded();
                }
            });
        }
    }

    /**
     * Does not clear handler tasks itself; on the checkLoadFinished path cancelTimeouts does that,
     * and the 10001 path in clear has started no timers.
     */
    private void notifyAdFailed(final int errorCode) {
        AdLog.debug(DEBUG_TAG, "JuHeLoader [notifyAdFailed] \u5e7f\u544a\u52a0\u8f7d\u5931\u8d25 notifyAdFailed posid = " + placementId + ", errorCode = " + errorCode);
        finished = true;
        preloadFinished = true;
        if (ThreadUtils.isMainThread()) {
            notifyListenerFailed(errorCode);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    notifyListenerFailed(errorCode);
                }
            });
        }
    }

    @Override
    public void onAdFailed(String adType) {
        final String finalAdType = adType;
        ThreadUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 清掉issue回调
                handler.removeCallbacks(issueNextTask);

                AdLog.debug(DEBUG_TAG, "JuHeLoader [adLoaded] posid = " + placementId + ", " + finalAdType + " \u8bf7\u6c42\u6210\u529f");
                boolean rt = pushRequestResult(finalAdType, true, null);
                if (rt) {
                    AdLog.debug(TAG, "JuHeLoader [adLoaded] posid = " + placementId + ", mIsFinished = " + finished + ", mIsPreload = " + preload + ", mIsPreloadFinished = "
                            + preloadFinished + ", " + finalAdType + " load success");
                    if (finished || preloadFinished) { // 该轮拉取流程已经结束，直接return。
                        return;
                    }
                    checkLoadFinished();
                }

            }
        });
    }

    /**
     * 将上报结果存入resultMap
     * 
     * @param adName 广告源名称
     * @param isSuccess 是否获取成功
     * @param error 获取失败的原因（成功时为空）
     */
    public boolean pushRequestResult(String adName, boolean isSuccess, String error) {
        if (TextUtils.isEmpty(adName)) {
            return false;
        }

        synchronized (resultMap) {
            AdLog.debug(TAG, "JuHeLoader [pushRequestResult] push " + adName + " to result map ,is scuccess:" + isSuccess);
            resultMap.put(adName, new AdResult(isSuccess, error));
        }
        return true;
    }

    @Override
    public void onAdError(String adType, final int errorCode, final String errorMsg) {
        AdLog.info(TAG, "JuHeLoader [adFailedToLoad] " + ", thread = " + Thread.currentThread().getName());
        final String finalAdType = adType;
        ThreadUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                AdLog.debug(DEBUG_TAG, "JuHeLoader [adFailedToLoad] push posid = " + placementId + ", " + finalAdType + " \u8bf7\u6c42\u5931\u8d25 :error" + errorMsg + "errorCode:" + errorCode);
                boolean rt = pushRequestResult(finalAdType, false, errorMsg);
                if (!rt) {
                    return;
                }
                if (finished || preloadFinished) { // 该轮拉取流程已经结束，直接return。
                    return;
                }
                handler.removeCallbacks(issueNextTask);
                checkLoadFinished();
                if (isThreadAlive()) {
                    handler.post(issueNextTask);
                }
            }
        });
    }

    @Override
    public void onAdReceived(AdDataInterface ad) {
    }

    /**
     * Quitting the thread is why ensureThread must recreate it for the next round;
     * removeCallbacksAndMessages(null) drops every pending runnable, including timeoutTask.
     */
    private void cancelTimeouts() {
        try {
            if (timeoutFuture != null) {
                timeoutFuture.cancel(true);
                timeoutFuture = null;
            }

            // 清掉所有待执行的回调并结束加载线程
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (handlerThread != null) {
                handlerThread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdDataInterface getNext() {
        return null;
    }


    /**
     * The success verdict reaches the listener through onEmpty().
     */
    private void notifyLoaded() {
        if (listener != null) {
            listener.onEmpty();
        }
    }

    /**
     * The failure verdict passes the error code to the listener's onLoaded.
     */
    private void notifyListenerFailed(final int errorCode) {
        if (listener != null)
            listener.onLoaded(errorCode);
    }


    @Override
    public List<AdDataInterface> getPage(int size) {
        AdLog.debug(DEBUG_TAG, "JuHeLoader [getAdList]");
        if (!AdSdkManager.isWorkEnabled()) {
            AdLog.debug(TAG, "JuHeLoader [getAdList] sdk has stop work");
            return null;
        }

        List<AdDataInterface> mAdList = new ArrayList<>();
        synchronized (configLock) {
            if (adConfigs == null || adConfigs.isEmpty() || loaders == null) {
                return mAdList;
            }
            if (cmEnabled) {
                List<AdDataInterface> cmAdList = getCmAdList(size);
                if (cmAdList != null && !cmAdList.isEmpty()) {
                    mAdList.addAll(cmAdList);
                }
            }
            for (AdConfig config : adConfigs) {
                String adName = config.getName();
                AdListListener loader = loaders.get(adName);
                if (loader != null) {
                    List<AdDataInterface> adList = loader.getPage(size - mAdList.size());
                    if (adList != null && !adList.isEmpty()) {
                        mAdList.addAll(adList);
                        AdLog.info(DEBUG_TAG, "JuHeLoader [getAdList] adName = " + adName + ", this mAdList size =" + mAdList.size());
                    }
                }
                if (mAdList.size() >= size) {
                    break;
                }
            }
        }
        return mAdList;
    }

    protected List<AdDataInterface> getCmAdList(int size) {
        AdListListener loader = loaders.get("cm");
        if (loader != null) {
            return loader.getItems(size);
        }
        return null;
    }

    @Override
    public void requestAds(int size) {
    }

    @Override
    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * Only adapters created after this call use the new value; cached ones keep theirs.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
