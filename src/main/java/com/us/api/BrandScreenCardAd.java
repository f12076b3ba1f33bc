/*
 * Loads one brand screen card ad for a placement and gives the caller a ready view. load() checks
 * the preconditions, then requestAd() asks the shared BrandScreenCardAdManager for an ad.
 * handleLoadedAd() stores that ad and loads its material on a worker thread through a
 * CardLoadListener, which builds cardView and calls back into notifyCallback() and
 * reportEventDetail(). Every failure ends in onLoadFailed(), which posts LoadCallback.onFailed on
 * the UI thread and reports CALLBACK_FAILED.
 */
package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.BrandScreenCardAdManager;
import com.us.ads.BrandScreenCardLoader;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.HashMap;
import java.util.Map;

public class BrandScreenCardAd implements AdListener {

    protected Context context;
    protected String placementId;
    protected AdInfo adData;

    BrandScreenCardView cardView;

    /**
     * Set by the first load() that passes canLoad(), before the request finishes, so any later
     * load() on this instance fails with code 120 instead of requesting again; loadFromCache()
     * sets it too.
     */
    private boolean loaded = false;
    private boolean muted = false;
    private boolean showCover = false;
    private boolean skipAd = false;
    private boolean loop = false;
    private boolean enabled = true;
    private LoadCallback callback;
    /**
     * Static, so a value set through setLoadCount() on one instance applies to every later request
     * from any instance; requestAd() passes it to BrandScreenCardAdManager.setPickCount().
     */
    private static int loadCount = 20;
    /**
     * Set at the start of load() and loadFromCache(); success and failure reports send the time
     * elapsed since then as their duration.
     */
    long startTime;

    public BrandScreenCardAd(final Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        if (!VastVideoCache.initialized) {
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    VastVideoCache.init(BrandScreenCardAd.this.context);
                }
            });
        }
    }

    public void setLoadCount(int count) {
        // Values outside 1..30 are ignored and the previous count stays, e.g. 0 or 31 leave it at
        // 20 if it was never changed.
        if (count > 0 && count <= 30) {
            loadCount = count;
        }
    }

    public String getAdKey() {
        return adData != null ? adData.getPkgName() + adData.hashCode() : "";
    }

    public void setMuted(boolean mute) {
        muted = mute;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void load() {
        startTime = System.currentTimeMillis();
        // Reported before the checks, so every call counts as a load attempt even when it fails at
        // once.
        reportEventDetail(AdEvent.LOAD_TOTAL, 0, null, 0, null);
        if (!canLoad()) {
            return;
        }
        if (!loaded) {
            requestAd();
        } else {
            onLoadFailed(120);
        }
        loaded = true;
    }

    private boolean canLoad() {
        if (context == null || TextUtils.isEmpty(placementId)) {
            onLoadFailed(138);
            return false;
        }

        // The checks run in this order, so a missing context or placement is reported as 138 even
        // when there is also no network.
        if (Build.VERSION.SDK_INT <= 14) {
            onLoadFailed(130);
            return false;
        }

        if (!NetworkHelper.isNetworkAvailable(context)) {
            onLoadFailed(115);
            return false;
        }
        return true;
    }

    protected final void requestAd() {
        // The manager instance is obtained per context and placement, and the four option flags
        // and the static load count are written to it just before each request.
        BrandScreenCardAdManager ad = BrandScreenCardAdManager.getInstance(context, placementId);
        ad.setFilterCode50012(muted);
        ad.setFilterCode50013(showCover);
        ad.setFilterCode4009(skipAd);
        ad.setFilterCode4010(loop);
        BrandScreenCardAdManager.setPickCount(loadCount);
        ad.requestAd(new AdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                handleLoadedAd(adInfo);
            }

            @Override
            public void onError(int i) {
                AdLogger.logErrorWithTag("BrandScreenCardAd", "brand:picks load error :" + i);
                BrandScreenCardAd.this.onLoadFailed(i);
            }
        });
    }

    /**
     * adData is set at once on the calling thread, before the material load finishes, so
     * getAdKey() and release() see the new ad even if its view later fails.
     */
    protected final void handleLoadedAd(final AdInfo adInfo) {
        adData = adInfo;
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:to load ad:pkg" + adInfo.getPkgName());
                BrandScreenCardLoader.loadMaterial(context, BrandScreenCardAd.this, adInfo, new CardLoadListener(BrandScreenCardAd.this, adInfo));
            }
        });
    }

    protected final void onLoadFailed(final int error) {
        notifyCallback(false, error);
        reportEventDetail(AdEvent.CALLBACK_FAILED, System.currentTimeMillis() - BrandScreenCardAd.this.startTime, AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(error)), 0, null);
    }

    final void notifyCallback(final boolean result, final int error) {
        if (callback != null) {
            ThreadUtils2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(error);
                    }
                }
            });
        }
    }

    public BrandScreenCardView getCardView() {
        // Each call reports CREATE_VIEW_SUCCESS or CREATE_VIEW_FAIL, so repeated calls report
        // repeatedly; the view stays null until a material load has succeeded.
        reportEventDetail(cardView == null ? AdEvent.CREATE_VIEW_FAIL : AdEvent.CREATE_VIEW_SUCCESS, 0, null, 0, null);
        return cardView;
    }

    public boolean isVideoPlaying() {
        return cardView != null && cardView.isShowing();
    }

    public void reportEvent(AdEvent e) {
        reportEventDetail(e, 0, null, 0, null);
    }

    public void reportEventWithDuration(AdEvent e, long duration, AdError2 adError) {
        reportEventDetail(e, duration, adError, 0, null);
    }

    public void reportEventDetail(AdEvent e, long duration, AdError2 adError, long videoLength, String videoUrl) {
        Map<String, String> otherInfo = new HashMap<String, String>();
        otherInfo.put("video_length", String.valueOf(videoLength));
        otherInfo.put("video_url", videoUrl);
        // A missing error is reported as code 0, and the same map, including a possibly null
        // video_url, goes to both reporters.
        DimensionUtils.reportDimensions(e, adData, placementId, adError != null ? adError.getCode() : 0, duration, otherInfo);
        AdSdkManager.reportEventFailure(e, placementId, "vav", duration, adError, otherInfo);
    }

    public void release() {
        if (adData != null) {
            // The lock is released on the manager keyed by the ad's own position id, not by
            // placementId.
            BrandScreenCardAdManager.getInstance(context, adData.getPosId()).releaseAdLock(adData);
        }
        if (cardView != null) {
            cardView.skipVideo();
        }
    }

    public void setAdData(AdInfo ad) {
        this.adData = ad;
    }

    /**
     * Precondition: setAdData() must have supplied an ad, since handleLoadedAd() dereferences it
     * on the worker thread. Unlike load(), this reports no LOAD_TOTAL and does not check the
     * loaded flag.
     */
    public void loadFromCache() {
        startTime = System.currentTimeMillis();
        if (!canLoad()) {
            return;
        }
        loaded = true;
        handleLoadedAd(adData);
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailed(int reason);
    }
}
