/*
 * Runs one RewardLoader attempt and blocks the calling pool thread until that attempt settles.
 * loadAd starts a data timeout, asks the loader for an ad, then waits on lock until
 * onRewardVideoAdCached, onError or a timeout routed through handleError sets notified. Calls to
 * the caller's listener are posted to handler, and errors are passed on only when isLast is set,
 * so earlier loaders fail quietly and the next one is tried. The Boolean result is true when the
 * resource was cached or this is the final loader, which tells RewardVideoLoader to stop.
 */
package com.cmcm.ad.rewardvideo.loader;

import android.os.Handler;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardLoader;
import com.cmcm.ad.report.ReportManager;

import java.util.concurrent.Callable;

/**
 * 激励视频数据加载任务
 */
public class RewardVideoLoadTask implements Callable<Boolean> {
    private static final String TAG = "RewardVideoAd";
    
    /**
     * Time allowed for the ad resource to cache once ad data has reached the listener.
     */
    private static final long RESOURCE_TIMEOUT_MS = 10000;
    /**
     * Read once, when the class loads, from the SDK's request config max age.
     */
    private static final long DATA_TIMEOUT_MS = AdServiceLocator.getSdk().getRequestConfig().toBuilder().getMaxAgeMillis();

    private RewardLoadListener listener;
    private RewardLoader adLoader;
    private String slotId;
    /**
     * True only for the final loader in RewardVideoLoader's chain; it controls both error
     * forwarding and the return value.
     */
    private volatile boolean isLast;
    private volatile boolean cancelled;
    private Handler handler;
    private volatile boolean resourceTimedOut = false;
    private volatile boolean resourceFinished = false;
    /**
     * notified is set under lock before notify, and the wait loop checks it. A wake-up that comes
     * before the wait starts is therefore not lost, and a spurious wake-up just waits again.
     */
    private final Object lock = new Object();
    private boolean notified;
    private int adType;
    private  boolean skipResourceTimer = false;
    private volatile boolean forceLoad;
    private volatile boolean resourceCached;
    private volatile boolean loadFinished;
    /**
     * These flags are volatile because loader callbacks, handler runnables and the waiting thread
     * read and write them from different threads.
     */
    private volatile boolean dataTimedOut;

    @Override
    public Boolean call() throws Exception {
        return loadAd();
    }

    public RewardVideoLoadTask(boolean isLast , RewardLoader adLoader, String slotId, boolean forceLoad, int adType,RewardLoadListener listener, Handler handler) {
        AdLogger.error(TAG, "开启一个任务  " + Thread.currentThread().getName());
        this.adLoader = adLoader;
        this.slotId = slotId;
        this.handler = handler;
        this.forceLoad = forceLoad;
        this.isLast = isLast;
        this.listener = listener;
        this.adType = adType;
    }

    public Boolean loadAd() {
        boolean loadSucc = false;
        // 启动计时器
        startDataTimer();

        // 打点
        ReportManager.getInstance().getErrorReporter().onLoadFromNetwork(slotId, (byte) 1, adLoader.getType(), 0, null);
        // 请求广告数据
        adLoader.loadAd(forceLoad, adType, new RewardLoadListener() {

            // Getting ad data does not release the waiting thread; only a cache, an error or a
            // timeout does.
            @Override
            public void onRewardVideoAdLoad(final RewardAd ad) {
                if (cancelled) {
                    return;
                }

                // A null ad is handled as error 10001, which also wakes the waiting thread.
                if (ad == null) {
                    handleError(10001, "IRewardVideoAd is null");
                    return;
                } else {
                    ReportManager.getInstance().getErrorReporter().onLoadFromNetwork(slotId, (byte) 2, adLoader.getType(), 0, ad);
                }

                // The data timeout has already woken the waiter and reported, so a late ad is
                // dropped.
                if (dataTimedOut) {
                    return;
                }

                AdLogger.error(TAG, "检查 ---- 没有超时  loader : " + ad.getPlatform()  + "  线程：" + Thread.currentThread().getName());
                // loadFinished makes dataTimeoutTask return early even if removeCallbacks misses
                // it.
                loadFinished = true;

                if (handler != null && dataTimeoutTask != null) {
                    handler.removeCallbacks(dataTimeoutTask);
                }

                if (listener == null || handler == null) {
                    return;
                }

                // The resource timer starts on the handler thread just before the listener
                // receives the ad, unless setSkipResourceTimer turned it off.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.error(TAG, "----数据成功了"  + Thread.currentThread().getName());
                        if (!skipResourceTimer) {
                            startResourceTimer();
                        }
                        listener.onRewardVideoAdLoad(ad);
                    }
                });

            }

            @Override
            public void onRewardVideoAdCached(final RewardAd ad) {
                if (cancelled) {
                    return;
                }

                ReportManager.getInstance().getErrorReporter().onLoadFromNetwork(slotId, (byte) 3, adLoader.getType(), 0, ad);
                // A cache that arrives after either timeout is not forwarded, but the wait below
                // is still released.
                if (!dataTimedOut && !resourceTimedOut && listener != null && handler != null) {
                    resourceCached = true;
                    resourceFinished = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dataTimeoutTask != null) {
                                handler.removeCallbacks(dataTimeoutTask);
                            }

                            if (resourceTimeoutTask != null) {
                                handler.removeCallbacks(resourceTimeoutTask);
                            }

                            AdLogger.error(TAG, "资源成功了"  + Thread.currentThread().getName());
                            listener.onRewardVideoAdCached(ad);
                        }
                    });
                }
                // Always wakes the waiting thread, even when cancelled callbacks skipped
                // everything else.
                synchronized (lock) {
                    notified = true;
                    lock.notify();
                }
            }

            @Override
            public void onError(final int error, final String message) {
                ReportManager.getInstance().getErrorReporter().onLoadFromNetwork(slotId, (byte) 4, adLoader.getType(), error, null);
                // Marking load and resource finished keeps both timeout tasks from raising a
                // second error after this one.
                resourceCached = false;
                loadFinished = true;
                resourceFinished = true;
                handleError(error, message);
            }
        });
        // 等待数据加载完成事件
        synchronized (lock) {
            try {
                while (!notified) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // With three loaders, an error on the first returns false so the next is tried, a cache on
        // the second returns true and ends the chain, and the third returns true whatever happens.
        if (isLast || resourceCached) {
            loadSucc = true;
        }

        return loadSucc;
    }

    /**
     * Runs on handler after DATA_TIMEOUT_MS and raises error 10010 unless data arrived or the
     * resource was cached.
     */
    private Runnable dataTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AdLogger.error(TAG, "判断[数据]是否超时了 是否暂停了计时器: " + loadFinished + "  线程： " + Thread.currentThread().getName());
            if (resourceCached || loadFinished) {
                return;
            }

            AdLogger.error(TAG, "[数据]超时了" + Thread.currentThread().getName());

            AdLogger.error(TAG, slotId + ":" + adLoader.getClass().getSimpleName() + " [loadRewardVideoAd] time out:" + Thread.currentThread().getName());
            dataTimedOut = true;
            handleError(10010, "request time out");
        }
    };

    /**
     * Raises error 10013 unless the resource finished or this already fired once.
     */
    private Runnable resourceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AdLogger.error(TAG, "判断[资源]是否超时了" + Thread.currentThread().getName());
            if (resourceTimedOut || resourceFinished) {
                return;
            }

            AdLogger.error(TAG, "[资源]超时了" + Thread.currentThread().getName());
            resourceTimedOut = true;
            handleError(10013, "request resource time out");
        }
    };

    /**
     * Only the load and cache callbacks check this flag; onError and the timeout tasks still run.
     */
    public void cancel() {
        cancelled = true;
    }

    private void handleError(final int error, final String message) {
        AdLogger.info(TAG, slotId + ":" +  adLoader.getClass().getSimpleName() + " [loadRewardVideoAd] handlerOnError, message is " + message);
        AdLogger.error(TAG, "失败了 code ：" + error + "  "+ message + Thread.currentThread().getName());
        synchronized (lock) {
            notified = true;
            lock.notify();
        }
        // Errors from loaders other than the last stay internal, so the listener sees only the
        // final failure of the chain.
        if (!isLast) {
            return;
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error, message);
                }
            });
        }
    }

    /**
     * The delayed post is made from a new thread, so the timeout counts from when that thread runs
     * rather than from this call.
     */
    private void startDataTimer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(dataTimeoutTask, DATA_TIMEOUT_MS);
            }
        }).start();
    }

    private void startResourceTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(resourceTimeoutTask, RESOURCE_TIMEOUT_MS);
            }
        }).start();
    }

    /**
     * Must be set before call() runs; RewardVideoLoader sets it right after building the task and
     * before submitting it.
     */
    public void setSkipResourceTimer(boolean skipResourceTimer) {
        this.skipResourceTimer = skipResourceTimer;
    }
}
