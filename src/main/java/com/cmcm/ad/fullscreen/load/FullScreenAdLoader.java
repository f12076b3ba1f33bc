/*
 * Runs a single full-screen ad source as a Callable. call blocks the calling thread until the
 * source reports a load, a cache or an error, or until the timeout fires. It then returns whether
 * the caller should stop trying further sources. A background thread posts timeoutRunnable on the
 * handler. The source callbacks and that runnable share the volatile flags and wake the waiting
 * thread through lock and notified. Results reach the business listener only as runnables posted
 * to the handler, and errors only when this is the last source.
 */
package com.cmcm.ad.fullscreen.load;

import android.os.Handler;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.api.FullScreenLoader;
import com.cmcm.ad.report.ReportManager;

import java.util.concurrent.Callable;

public class FullScreenAdLoader implements Callable {
    /**
     * Read once at class load from the SDK request config's max age, and shared by every instance
     * as the delay before timeoutRunnable runs.
     */
    private static final long adTimeoutMs = AdServiceLocator.getSdk().getRequestConfig().toBuilder().getMaxAgeMillis();

    private String placeId;
    private Handler handler;
    /**
     * Set true only when a non-null ad arrives before the timeout; together with isLastSource it
     * forms the value loadAd returns.
     */
    private volatile boolean adLoaded;
    private volatile boolean preload;
    private volatile boolean isLastSource;
    private FullScreenLoadListener listener;
    private FullScreenLoader adSource;
    /**
     * Set on a source error or a null ad; with adLoaded it tells timeoutRunnable the load already
     * ended.
     */
    private volatile boolean loadFailed;
    /**
     * Written by cancel(); only the cached-ad forwarding reads it, inside the posted runnable.
     */
    private volatile boolean canceled;
    private int requestType;
    /**
     * Once the timeout has acted, later load and cache callbacks still wake the waiter but are no
     * longer forwarded.
     */
    private volatile boolean timedOut;

    public FullScreenAdLoader(boolean isLastSource, FullScreenLoader adSource, String placeId, boolean preload, int requestType, FullScreenLoadListener listener, Handler handler) {
        this.adSource = adSource;
        this.placeId = placeId;
        this.handler = handler;
        this.preload = preload;
        this.isLastSource = isLastSource;
        this.listener = listener;
        this.requestType = requestType;
    }

    private final Object lock = new Object();
    /**
     * Guarded by lock. Because wait sits in a loop on this flag, a callback that fires before
     * loadAd reaches wait is not lost.
     */
    private boolean notified;

    @Override
    public Object call() throws Exception {
        return loadAd();
    }

    public Boolean loadAd() {
        // The timeout is armed before the source starts, so a source that never calls back still
        // releases the wait after adTimeoutMs.
        startTimeout();
        // Reports the start of this attempt; the same reporter is called with 2, 3 and 4 from the
        // load, cache and error callbacks.
        ReportManager.getInstance().getErrorReporter().onLoadFromBank(placeId, (byte) 1, adSource.getLoaderType(), 0, null);
        adSource.loadAd(preload, requestType, new FullScreenLoadListener() {
            @Override
            public void onError(int errorCode, String message) {
                ReportManager.getInstance().getErrorReporter().onLoadFromBank(placeId, (byte) 4, adSource.getLoaderType(), errorCode, null);
                loadFailed = true;
                // Wakes the waiter and forwards the error only for the last source, so errors from
                // earlier sources stay silent while the manager moves on.
                handleError(errorCode, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(final FullScreenAd ad) {
                ReportManager.getInstance().getErrorReporter().onLoadFromBank(placeId, (byte) 2, adSource.getLoaderType(), 0, ad);
                if (timedOut) { // 已经超时了，不再回调给业务层
                    adLoaded = false;
                } else { // 没超时，就拿到广告，不代表有广告，ifullscreenvideoad 是空的话要调用error
                    adLoaded = true;
                }

                if (ad == null) { // 如果广告内容为空，我们只能告诉业务层error，所以这里标记
                    adLoaded = false;
                    loadFailed = true;
                }

                // 没有超时，就回调给业务层
                if (!timedOut) {
                    if (listener != null) {
                        // Posted so the business listener always runs on the handler's thread, not
                        // on the source's callback thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ad == null) {
                                    listener.onError(10001, "IFullScreenVideoAd is null");
                                } else {
                                    listener.onFullScreenVideoAdLoad(ad);
                                }
                            }
                        });
                    }
                }
                // Runs even after a timeout; notified may already be true from handleError, and a
                // second notify is harmless.
                synchronized (lock) {
                    notified = true;
                    lock.notify();
                }
            }

            @Override
            public void onFullScreenVideoAdCached(final FullScreenAd ad) {
                ReportManager.getInstance().getErrorReporter().onLoadFromBank(placeId, (byte) 3, adSource.getLoaderType(), 0, ad);
                if (!timedOut) {// 没有超时，才回调
                    if (listener != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!canceled) { // 没有切换loader
                                    listener.onFullScreenVideoAdCached(ad);
                                }
                            }
                        });
                    }
                }
                // A cached callback also ends the wait, which covers a source that reports only
                // the cache event.
                synchronized (lock) {
                    notified = true;
                    lock.notify();
                }
            }
        });

        synchronized (lock) {
            try {
                // Looping on notified also absorbs spurious wakeups.
                while (!notified) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the wait ends early and loadAd returns whatever the flags hold at
                // that moment.
                e.printStackTrace();
            }
        }
        // Example: a first source times out, so adLoaded stays false and false is returned, and
        // the manager tries the next source; the last source always returns true.
        return isLastSource || adLoaded; // 是最后一个网盟就不判断了，直接返回，反正不会尝试下一个，是不是有广告都无所谓，如果有 error 会回调给业务层
    }

    public void cancel() {
        // Only suppresses forwarding of a later cached callback; the source's own load keeps
        // running.
        canceled = true;
    }

    /**
     * Shared by the source's onError and timeoutRunnable. It releases loadAd first so the attempt
     * ends, then forwards the error only when no other source remains.
     */
    private void handleError(final int errorCode, final String message) {
        AdLogger.info("FullScreenAd", placeId
                + ":" + adSource.getClass().getSimpleName()
                + " [loadFullScreenVideoAd] handlerOnError, message is "
                + message);
        synchronized (lock) {
            notified = true;
            lock.notify();
        }

        if (isLastSource) { // 如果是最后一个网盟，直接回调
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errorCode, message);
                    }
                });
            }
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A load that already finished or failed is not turned into a timeout; otherwise error
            // 10010 goes through handleError like a source error.
            if (!adLoaded && !loadFailed) { // 加载中才处理超时
                AdLogger.error("FullScreenAd", placeId
                        + ":" + adSource.getClass().getSimpleName()
                        + " [loadFullScreenVideoAd] time out:"
                        + Thread.currentThread().getName());
                timedOut = true;
                handleError(10010, "request time out");
            }
        }
    };

    private void startTimeout() {
        // A separate thread only schedules the runnable; it runs later on the handler's looper
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(timeoutRunnable, adTimeoutMs);
            }
        }).start();
    }

    private static final String TAG = "FullScreenAd";
}
