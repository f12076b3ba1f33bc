/*
 * Runs ad loads for one position id through one of two loaders and reports each result to a
 * caller-supplied callback. loadAds, and loadAdsWithExtras or refreshAds when useDefaultLoader is
 * false, go to loadAdsInternal, which builds and drives a PicksLoader. Otherwise loadSingle drives
 * a NativeAdLoader, whose ResponseListener calls back here. A flag guarded by requestLock lets
 * only one load run at a time. The callback, guarded by callbackLock, is cleared after its first
 * onSuccess or onError. configure should run before the first load, because each loader is built
 * once from the values held at that moment.
 */
package com.cmcm.ad.data.cache.loader;

import android.os.Bundle;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.cache.spi.AdLoader;
import com.cmcm.ad.data.ad.cache.AdLoadCallback;
import com.cmcm.ad.data.dataProvider.adlogic.NativeAdLoader;
import com.cmcm.ad.data.dataProvider.adlogic.PicksLoader;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.report.ReportManager;

import java.util.List;

/**
 * Encapsulate common lock checking and error report logic
 */
public class AdLoadController implements AdLoader {

    private static final String LOG_TAG = "AdLoaderWrapper";
    /**
     * Passed to the native loader's setLoadCount before every load.
     */
    public static final int MAX_ADS = 12;
    public static final int DEFAULT_REQUEST_COUNT = 3;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    // config fields
    private NativeAdLoader singleLoader = null;
    private PicksLoader multiLoader;
    private final Object requestLock = new Object();
    /**
     * True from a successful tryLock until a loader listener calls unlock; while it is set, new
     * loads only send a report and return.
     */
    private boolean requesting = false;
    private String posId = null;
    /**
     * A nonzero requestAdCnt extra overwrites this and the new value stays for later loads. Both
     * loaders are asked for this many ads when results are read.
     */
    private int requestCount = DEFAULT_REQUEST_COUNT;
    private int mode = MODE_SINGLE;
    /**
     * One-shot: each delivery sets it back to null, so a second result for the same load reaches
     * no one.
     */
    private LoadCallback callback = null;
    private final Object callbackLock = new Object();
    private int adSourceType = HttpUtils.PLATFORM_FLAG;
    private int juheFlag = 0;
    /**
     * Picks loadSingle (true) or loadMulti (false) for loadAdsWithExtras and refreshAds; loadAds
     * does not read it.
     */
    private boolean useDefaultLoader = true;

    /**
     * Only stores values. A loader that is already built keeps the values it was created with.
     */
    @Override
    public void configure(String posid, int requestCount, int mode, int source, int juheSource) {
        this.posId = posid;
        this.requestCount = requestCount;
        this.mode = mode;
        this.adSourceType = source;
        this.juheFlag = juheSource;
    }

    @Override
    public void setAllowJuhe(boolean allowJuhe) {
        this.useDefaultLoader = allowJuhe;
    }

    /**
     * Always takes the PicksLoader path with load mode MODE_SINGLE (1), whatever useDefaultLoader
     * says. Any Throwable it raises is caught here, and the callback then hears nothing from this
     * call.
     */
    @Override
    public void loadAds(byte adResourceType, LoadCallback callback) {
        // Stored before the lock check, so a call that loses the lock still replaces the callback
        // that the running load will deliver to.
        setCallback(callback);
        try {
            loadAdsInternal(adResourceType, null, MODE_SINGLE);
        } catch (Throwable e) {
            // errors are swallowed
        }
    }

    @Override
    public void loadAdsWithExtras(byte adResourceType, LoadCallback callback,
                                  Bundle extras) {
        setCallback(callback);
        if (null != extras) {
            // A missing notJuhe key reads as false. When it is true, useDefaultLoader is switched
            // off and stays off for later calls until setAllowJuhe(true).
            boolean notJuhe = extras.getBoolean("notJuhe");
            if (notJuhe) {
                useDefaultLoader = false;
            }
        }

        if (useDefaultLoader) {
            loadSingle(adResourceType, false);
        } else {
            loadMulti(adResourceType, extras);
        }
    }

    private void loadSingle(byte adResourceType, boolean fromRequest) {
        // The offline and busy cases only send a progress report (206 and 207 respectively);
        // nothing goes to the callback.
        if (!AdSdkImpl.getInstance().getAppInfo().isOnline()) {
            ReportManager.getInstance().getCoreReporter()
                    .onVideoProgress(posId, adResourceType, 10, 206, 0);
        } else if (!tryLock()) {
            ReportManager.getInstance().getCoreReporter()
                    .onVideoProgress(posId, adResourceType, 10, 207, 0);
        } else {
            // Built once, so later configure calls don't change its parameters.
            if (null == singleLoader) {
                singleLoader = new NativeAdLoader(posId,
                        AdSdkImpl.getInstance().getAppInfo().getContext(),
                        adSourceType, juheFlag, requestCount, mode);
            }
            // Each call gets a fresh listener that carries its own fromRequest flag.
            singleLoader.setListener(new ResponseListener(fromRequest));
            singleLoader.setLoadCount(MAX_ADS);
            singleLoader.load(requestCount, adResourceType);
        }
    }

    /**
     * Same routing as loadAdsWithExtras, but it passes fromRequest true to loadSingle and does not
     * look at notJuhe.
     */
    @Override
    public void refreshAds(byte adResourceType, LoadCallback callback,
                           Bundle extras) {
        setCallback(callback);

        if (useDefaultLoader) {
            loadSingle(adResourceType, true);
        } else {
            loadMulti(adResourceType, extras);
        }

    }

    /**
     * Load mode 0, though resource type 4 is still forced to mode 2 inside loadAdsInternal.
     */
    private void loadMulti(byte adResourceType, Bundle extras) {
        loadAdsInternal(adResourceType, extras, 0);
    }

    /**
     * Public, so callers can start a PicksLoader load with their own load mode. It does the same
     * offline and lock checks as loadSingle.
     */
    public void loadAdsInternal(final byte adResourceType, Bundle extras, int loadMode) {
        // if sdk isn't available, report and return
        if (!AdSdkImpl.getInstance().getAppInfo().isOnline()) {
            ReportManager.getInstance().getCoreReporter()
                    .onVideoProgress(posId, adResourceType,
                            10, 206,
                            0);
            return;
        }

        if (!tryLock()) {
            ReportManager.getInstance().getCoreReporter()
                    .onVideoProgress(posId, adResourceType,
                            10, 207,
                            0);
            return;
        }

        if (null != extras) {
            // getInt gives 0 for a missing key, so 0 keeps the current count. For example,
            // requestAdCnt 5 makes this load and later ones ask for 5 ads.
            int requestAdCnt = extras.getInt("requestAdCnt");
            if (requestAdCnt != 0) {
                requestCount = requestAdCnt;
            }
        }

        // The loader and its listener are made only on the first call. The anonymous listener
        // captures that first call's adResourceType, so later loads report results with the first
        // type.
        if (null == multiLoader) {
            multiLoader = new PicksLoader(posId,
                    AdSdkImpl.getInstance().getAppInfo().getContext(),
                    adSourceType,
                    juheFlag, mode, requestCount);
            multiLoader.setAdListener(new AdLoadCallback() {
                @Override
                public void onAdReceived(AdDataInterface ad) {
                    //No need to implement.
                }

                @Override
                public void onAdError(String requestId, int error, String reason) {
                    AdLogger.error(LOG_TAG, "posid :" + posId + " errorInfo:" + reason);
                    unlock();
                    // Error 204 is used when the loader reports an error; the lock is released
                    // first.
                    deliverError(adResourceType, 204);
                }

                @Override
                public void onAdFailed(String requestId) {
                    // A failed load can still succeed here: any ads that getPage(requestCount)
                    // returns are delivered. Only a null or empty page gives error 203.
                    unlock();
                    List<AdDataInterface> currentSetOrderAds = multiLoader.getPage(
                            AdLoadController.this.requestCount);
                    if (currentSetOrderAds != null && currentSetOrderAds.size() > 0) {
                        synchronized (callbackLock) {
                            if (null != callback) {
                                callback.onSuccess(adResourceType, currentSetOrderAds);
                                setCallback(null);
                            }
                        }
                    } else {
                        deliverError(adResourceType, 203);
                    }
                }
            });
        }

        // Type 4 always uses load mode 2 (the MODE_MULTI value). Other types keep the caller's
        // mode, for example 1 from loadAds or 0 from loadMulti.
        if (adResourceType == 4) {
            multiLoader.setLoadMode(2);
        } else {
            multiLoader.setLoadMode(loadMode);
        }
        multiLoader.setLimit(0);
        multiLoader.setExtras(extras);
        // clear() runs last, after mode, limit and extras are set. The request flag stays held
        // until the listener's onAdError or onAdFailed releases it.
        multiLoader.clear();
    }


    /**
     * Test-and-set under one lock: it returns true and takes the flag only when no load holds it.
     */
    private boolean tryLock() {
        synchronized (requestLock) {
            if (requesting) {
                return false;
            } else {
                requesting = true;
                return true;
            }
        }
    }

    private void unlock() {
        synchronized (requestLock) {
            requesting = false;
        }
    }

    private boolean hasCallback() {
        synchronized (callbackLock) {
            boolean b = null != callback;
            return b;
        }
    }

    /**
     * Passes NativeAdLoader events back to this controller. Finish and error events release the
     * request flag first, then deliver.
     */
    private class ResponseListener implements NativeAdLoader.Listener {

        private boolean fromRequest = false;

        ResponseListener(boolean fromRequest) {
            this.fromRequest = fromRequest;
        }

        @Override
        public void onPlatformFinish(byte adResourceType) {
            // Unlocking before delivery means a callback that starts its next load right away
            // isn't refused by the lock.
            unlock();
            deliverLoaded(fromRequest, adResourceType);
        }

        @Override
        public void onPlatformDone() {
            //No need to implement.
        }

        @Override
        public void onPlatformError(byte adResourceType, int errorCode) {
            AdLogger.error(LOG_TAG, "posid :" + posId + " errorCode:" + errorCode);
            unlock();
            deliverError(adResourceType, errorCode);
        }
    }

    /**
     * Asks the native loader for requestCount ads; a null or empty list becomes error 202. If
     * singleLoader is null, nothing is delivered.
     */
    private void deliverLoaded(boolean fromRequest,
                               byte adResourceType) {
        if (this.singleLoader != null) {
            List<AdDataInterface> ads = this.singleLoader
                    .getAds(this.requestCount);
            if (ads != null && ads.size() > 0) {
                synchronized (callbackLock) {
                    if (null != callback) {
                        callback.onSuccess(adResourceType, ads);
                        setCallback(null);
                    }
                }
            } else {
                deliverError(adResourceType, 202);
            }
        }
    }

    /**
     * The callback runs while callbackLock is held. setCallback takes that same lock again, which
     * works because Java monitors are reentrant.
     */
    private void deliverError(byte adResourceType, int errorCode) {
        synchronized (callbackLock) {
            if (null != callback) {
                callback.onError(adResourceType, errorCode);
                setCallback(null);
            }
        }
    }

    private void setCallback(LoadCallback callback) {
        synchronized (callbackLock) {
            this.callback = callback;
        }
    }

    /**
     * Only the native loader's cache is cleared. The PicksLoader, the stored callback and the
     * request flag are left as they are.
     */
    @Override
    public void reset() {
        if (this.singleLoader != null) {
            this.singleLoader.clearCache();
        }
    }
}
