/*
 * Loads a splash ad for one placement through an AdLoader2 and hands the caller either a ready
 * UsSplashView or a failure code through SplashListener. load() arms a main-thread timeout and
 * starts the loader. The loader's callbacks store the ad, cancel the timeout and build the view.
 * preload() uses the same loader path without a timeout and reports only a null view. The loading,
 * preloading and timedOut flags are shared between the calls and the callbacks so that a result
 * arriving after the timeout is dropped and overlapping requests are rejected.
 */
package com.us.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.ads.AdLoader2;
import com.us.ads.StatusCodes;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告管理器
 */
public class SplashAdManager {
    public static final String TAG = "SplashAd";

    public static final int DEFAULT_TIMEOUT_SECONDS = 3;
    public static final int DEFAULT_SHOW_MILLS = 5;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    String placementId;
    SplashListener listener;
    Context appContext;
    AdInfo adData;
    /**
     * Set by the timeout task and cleared at the start of each load(); loader callbacks check it
     * so the caller is not notified a second time.
     */
    boolean timedOut;

    /**
     * Display options are copied onto each new UsSplashView when its image has loaded, so changes
     * apply only to views built later.
     */
    private boolean showSpreadSign = true;
    private boolean showCountDownTime = true;
    private int showMills = DEFAULT_SHOW_MILLS;
    private int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;

    private Handler mainHandler;
    private UsSplashView splashView;
    private Runnable timeoutTask;

    private long loadStartTime;
    private boolean loading;
    private boolean preloading;
    private int adType;
    private boolean useCache;
    private boolean useLocalCache;
    private boolean preload;

    public SplashAdManager(Context context, String placementId, SplashListener listener) {
        this.placementId = placementId;
        // Only the application context is kept, not the context that was passed in.
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        AdConfig.setDefaultExpireTime(placementId, 21600L);
    }

    public void load() {
        AdLogger.logDebugWithTag(TAG, "splash ad to load");
        preload = false;
        loadStartTime = System.currentTimeMillis();
        // The load event is reported before validation, so even rejected calls are recorded, and
        // they are routed by the preload flag set just above.
        report(AdConstants.AdEvent.LOAD, StatusCodes.CODE_LOAD);

        if (TextUtils.isEmpty(placementId) || appContext == null || listener == null) {
            notifyFailed(138);
            return;
        }

        // A second load() while one is in flight fails at once instead of starting another loader.
        if (loading) {
            notifyFailed(120);
            return;
        }

        loading = true;
        timedOut = false;
        // cancelTimeout() nulls the task, so it is rebuilt after any load that finished in time; a
        // task that has fired is kept and reused.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    AdLogger.logDebugWithTag(TAG, "splash load timeout");
                    timedOut = true;
                    loading = false;
                    // The timeout reports a different code depending on whether ad data arrived
                    // before the image finished.
                    if (adData == null) {
                        notifyFailed(134);
                    } else {
                        notifyFailed(135);
                    }
                }
            };
        }

        // The delay is in milliseconds; with the default of 3 seconds the task runs 3000 ms later
        // on the main thread.
        mainHandler.postDelayed(timeoutTask, timeoutSeconds * 1000);
        AdLoader2 adLoader = createLoader();
        adLoader.load2();
    }

    public void preload() {
        AdLogger.logDebugWithTag(TAG, "splash ad to preload");
        preload = true;
        loadStartTime = System.currentTimeMillis();
        report(AdConstants.AdEvent.LOAD, StatusCodes.CODE_LOAD);

        // Unlike load(), a missing listener is allowed here, and no timeout is scheduled.
        if (TextUtils.isEmpty(placementId) || appContext == null) {
            notifyFailed(138);
            return;
        }

        if (preloading) {
            notifyFailed(128);
            return;
        }

        loadStartTime = System.currentTimeMillis();
        preloading = true;
        AdLoader2 adLoader = createLoader();
        adLoader.preload();
    }

    private AdLoader2 createLoader() {
        AdLogger.logDebugWithTag(TAG, "splash ad get loader");
        List<String> types = new ArrayList<String>();
        types.add("60001");
        types.add("60005");
        AdLoader2 adLoader = new AdLoader2(appContext, placementId, 2);
        adLoader.setAllowedTypes(types);
        // Both cache flags are read only here, so their setters must be called before load() or
        // preload() to take effect.
        adLoader.setSkipApps(useCache);
        adLoader.setBoxMode(useLocalCache);
        adLoader.setListener(new AdListener() {
            @Override
            public void onDataLoaded(AdInfo ad) {
                AdLogger.logDebugWithTag(TAG, "splash ad loader on data load success :" + ad.getId());
                adData = ad;
                // For example, an ad whose type is 60005 gives TYPE_SECOND and any other type
                // gives TYPE_FIRST; the value is later passed to the view and the listener.
                adType = 60005 == adData.getType() ? TYPE_SECOND : TYPE_FIRST;
            }

            @Override
            public void onImageLoaded(Object o) {
                AdLogger.logDebugWithTag(TAG, "splash ad loader on image load success");
                preloading = false;
                // In preload mode the caller is told only that content is ready, with a null view,
                // and no view is built.
                if (preload) {
                    if (listener != null) {
                        listener.onLoaded(null, adType);
                    }
                    return;
                }

                // A late image after the timeout is ignored because failure was already reported.
                if (timedOut) {
                    return;
                }

                loading = false;
                cancelTimeout();
                if (listener != null) {
                    // The inner listener adds reporting and click handling before forwarding view
                    // events to the caller; its own onLoaded and onFailed only log, because the
                    // outcome is decided below.
                    UsSplashView view = new UsSplashView(appContext, new SplashListener() {
                        @Override
                        public void onLoaded(UsSplashView splashView, int adType) {
                            AdLogger.logDebugWithTag(TAG, "splash ad view create success: type:" + adType);
                        }

                        @Override
                        public void onImpression() {
                            AdLogger.logDebugWithTag(TAG, "splash ad view impression");
                            ReportManager.getInstance().report(DimensionUtils.buildReportParams(adData, placementId, null, null));
                            report(AdConstants.AdEvent.IMPRESSION, StatusCodes.CODE_IMPRESSION);
                            if (listener != null) {
                                listener.onImpression();
                            }
                        }

                        @Override
                        public void onImpressionEnd() {
                            AdLogger.logDebugWithTag(TAG, "splash ad view end impression");
                            report(AdConstants.AdEvent.END_IMPRESSION, StatusCodes.CODE_END_IMPRESSION);
                            if (listener != null) {
                                listener.onImpressionEnd();
                            }
                        }

                        @Override
                        public void onClicked() {
                            AdLogger.logDebugWithTag(TAG, "splash ad view on clicked");
                            report(AdConstants.AdEvent.CLICKVIEW, StatusCodes.CODE_CLICK_VIEW);
                            if (listener != null) {
                                listener.onClicked();
                            }
                            // The click is reported and forwarded to the caller before the click
                            // handler runs.
                            ClickHandler.handleClick(appContext, placementId, adData, "");
                        }

                        @Override
                        public void onSkip() {
                            AdLogger.logDebugWithTag(TAG, "splash ad view on skip clicked");
                            report(AdConstants.AdEvent.CLICKSKIP, StatusCodes.CODE_CLICK_SKIP);
                            if (listener != null) {
                                listener.onSkip();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            AdLogger.logDebugWithTag(TAG, "splash ad view create failed:" + code);
                        }
                    });

                    view.setShowMills(showMills);
                    view.setType(adType);
                    view.setShowSpreadSign(showSpreadSign);
                    view.setShowCountDownTime(showCountDownTime);
                    AdLogger.logDebugWithTag(TAG, "splash ad create splashview,img is null:" + (o==null));
                    // splashView is kept only when showGifImage accepts the image, so destroy()
                    // dismisses only a view that was actually shown.
                    splashView = view.showGifImage(o) ? view : null;
                    if (splashView != null) {
                        listener.onLoaded(splashView, adType);
                    } else {
                        listener.onFailed(137);
                    }
                }
            }

            @Override
            public void onFailed(int i) {
                AdLogger.logDebugWithTag(TAG, "splash ad loader on load failed, code:" + i);
                // preloading is cleared even after a timeout, so a later preload() is not blocked.
                preloading = false;
                // Failures after the timeout are dropped, since the timeout task has already
                // called notifyFailed.
                if (timedOut) {
                    return;
                }

                loading = false;
                cancelTimeout();
                notifyFailed(i);
            }
        });
        return adLoader;
    }

    /**
     * Every failure is reported as a load-fail event with its code before the listener, if any, is
     * told.
     */
    final void notifyFailed(int c) {
        report(AdConstants.AdEvent.LOADFAIL, c);
        if (listener != null) {
            listener.onFailed(c);
        }
    }

    private void cancelTimeout() {
        AdLogger.logDebugWithTag(TAG, "splash ad to stop timeout task");
        if (timeoutTask != null) {
            // Removing the callback keeps a pending timeout from firing after a result; nulling it
            // makes the next load() create a new task.
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public SplashAdManager setShowCountDownTime(boolean showCountDownTime) {
        this.showCountDownTime = showCountDownTime;
        return this;
    }

    public SplashAdManager setTimeoutSeconds(int seconds) {
        // Zero or negative values are ignored and the current value is kept.
        if (seconds > 0) {
            this.timeoutSeconds = seconds;
        }
        return this;
    }

    public SplashAdManager setShowMills(int seconds) {
        // Values of zero or less are ignored, keeping the default of 5 unless set earlier.
        if (seconds > 0) {
            this.showMills = seconds;
        }
        return this;
    }

    public SplashAdManager setShowSpreadSign(boolean showSpreadSign) {
        this.showSpreadSign = showSpreadSign;
        return this;
    }

    public SplashAdManager setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public SplashAdManager setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
        return this;
    }

    final void report(AdConstants.AdEvent record, int c) {
        // Events go to one of two report calls depending on whether the last request was a
        // preload; both receive the elapsed time in milliseconds since loadStartTime and the code
        // as a string.
        if (preload) {
            AdSdkManager.reportClickEvent(record, placementId, "cm",
                    System.currentTimeMillis() - loadStartTime, String.valueOf(c));
        } else {
            AdSdkManager.reportLoadSuccess(record, placementId, "cm",
                    System.currentTimeMillis() - loadStartTime, String.valueOf(c));
        }
    }

    public void destroy() {
        // Cancelling the timeout first prevents a failure callback from arriving after the manager
        // is torn down.
        cancelTimeout();
        if (splashView != null) {
            splashView.dismissSplash();
        }
    }

    /**
     * The caller's callback type: onLoaded carries the view (null after a preload) and the ad
     * type, and onFailed carries the failure code.
     */
    public static interface SplashListener extends SplashAd.SplashAdListener2 {
        void onLoaded(UsSplashView splashView, int adType);
        void onFailed(int c);
        void onImpression();
        void onClicked();
        void onSkip();
        void onImpressionEnd();
    }
}
