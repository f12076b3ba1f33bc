/*
 * A view that fetches ads for a placement and shows the first one whose view can be prepared, or
 * preloads them into the controller's cache. loadAd and preLoadAd check network, SDK level and
 * placement id, then ask an AdLoader. The loader's answer reaches responseListener. In LOAD mode
 * it hands items one at a time to CommonAdController; in PRELOAD mode it passes the whole list to
 * controller.preloadAds. AdViewListener receives the prepared view or moves on to the next item.
 * isLoading blocks overlapping loads until a final callback clears it, and all host callbacks are
 * posted to the main thread.
 */
package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.report.listener.AdListener;
import com.us.ads.CommonAdController;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

public class UsCommonAdView extends RelativeLayout {
    public static final String TAG = "CommonAdView";
    /**
     * Action codes for notifyResult. ACTION_SUCCESS and ACTION_READY share 1, and LOAD_MODE_FAILED
     * shares 2 with ACTION_FAILED, so either name of a pair takes the same branch.
     */
    public static final int ACTION_FAILED = 2;
    public static final int ACTION_NONE = 3;
    public static final int ACTION_VIEW_CLICK = 4;
    public static final int ACTION_VIEW_CLOSE = 5;
    public static final int LOAD_MODE_FAILED = 2;
    public static final int ACTION_READY = 1;
    public static final int ACTION_SUCCESS = 1;
    private Context context;
    private String posId;
    private com.us.imp.internal.loader.AdInfo currentItem = null;
    private com.us.ads.CommonAdController controller;
    private AdListener responseListener;
    /**
     * Queue of candidates: loadNextAd takes from the head, and ad responses are appended at the
     * tail.
     */
    private List<com.us.imp.internal.loader.AdInfo> adItems = new ArrayList<>();
    private LoadMode loadMode = LoadMode.LOAD;
    private CommonAdPreLoadListener preLoadListener;
    private CommonAdLoadListener loadListener;
    private WebViewReadyListener webViewReadyListener;
    private com.us.imp.internal.AdLoader adLoader;
    private boolean isLoading = false;
    /**
     * Requested count, passed to AdLoader on every request.
     */
    private int adNum = 10;

    public UsCommonAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        controller = new CommonAdController(this.context);
        // Handles the loader's answer for both modes, branching on the loadMode set just before
        // the request.
        responseListener = new AdListener() {
            @Override
            public void onAdLoaded(com.us.imp.internal.AdLoadResult result) {
                if (result != null) {
                    // Items are appended, so leftovers from an earlier response are kept.
                    adItems.addAll(result.getAds());
                    AdLogger.logDebugWithTag(TAG, "CommonAd ad response load success:"
                            + adItems.size() + " loadmode:" + loadMode);
                    if (adItems.size() > 0) {
                        switch (loadMode) {
                            case LOAD:
                                loadNextAd();
                                break;
                            case PRELOAD:
                                if (adItems != null && !adItems.isEmpty()) {
                                    controller.setPreloadListener(new AdListener() {
                                        @Override
                                        public void onPreloadFinished(int i) {
                                            isLoading = false;
                                            notifyPreloadResult(ACTION_SUCCESS, 0, i);
                                        }
                                    });
                                    // A copy is passed, so later changes to adItems do not reach
                                    // the controller's list.
                                    controller.preloadAds(new ArrayList<>(adItems));
                                } else {
                                    notifyPreloadResult(LOAD_MODE_FAILED, 125, 0);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // An empty response is treated as a failure with the default code 125.
                        onLoadFailed(null);
                    }
                } else {
                    onLoadFailed(result);
                }
            }

            @Override
            public void onLoadFailed(com.us.imp.internal.AdLoadResult result) {
                isLoading = false;

                // Used when there is no result to read a code from, as on the empty-response path
                // above.
                int error = 125;
                if (result != null) {
                    error = result.getErrorCode();
                    AdLogger.logDebugWithTag(TAG, "CommonAd ad response load error:"
                            + error + " loadmode:" + loadMode);
                }
                switch (loadMode) {
                    case LOAD:
                        notifyResult(ACTION_FAILED, null, error);
                        break;
                    case PRELOAD:
                        notifyPreloadResult(ACTION_FAILED, error, 0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public UsCommonAdView(Context context) {
        this(context, null);
    }

    public boolean isReady() {
        if (controller != null) {
            return controller.isReady();
        }
        return false;
    }

    public String getPosId() {
        // Reflects the item currently handed to the controller, or "0" before any load; it is
        // separate from the posId set with setPosId.
        return currentItem != null ? currentItem.getPosId() : "0";
    }

    public String getPkg() {
        return currentItem != null ? currentItem.getPkg() : "";
    }

    /**
     * Shows caller-provided items without a network request or precondition checks. The list is
     * kept as given, so loadNextAd removes entries from it. This path also installs the
     * WebView-ready listener, which loadAd does not.
     */
    public void loadWithItems(ArrayList<AdInfo> items) {
        isLoading = true;
        loadMode = LoadMode.LOAD;
        controller.setAdListener(new AdViewListener());
        controller.setVideoListener(new AdCloseListener());
        this.adItems = items;
        loadNextAd();
    }

    /**
     * 加载下一个可用广告
     */
    private void loadNextAd() {
        // On an empty queue, loading ends with code 125. Otherwise the head item is taken and
        // prepared, and AdViewListener either reports it or calls back here for the next one.
        if (adItems == null || adItems.isEmpty()) {
            isLoading = false;
            notifyResult(ACTION_FAILED, null,
                    125);
        } else {
            AdInfo item = adItems.remove(0);
            currentItem = item;
            controller.loadAd(item);
        }
    }

    public String getAdChoiceUrl() {
        return currentItem == null ? null : currentItem.getAdChoiceUrl();
    }

    private void setAdShowed(final AdInfo info) {
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                AdLoadResult.reportShow(posId,
                        info, null);
            }
        });
    }

    /**
     * 代码设置PosId
     *
     * @param posId PosId
     */
    public void setPosId(String posId) {
        this.posId = posId;
        controller.setPlacementId(posId);
    }

    /***
     * @param adNum 广告请求数量，默认10个。仅在不使用
     * {@link #loadWithItems(ArrayList)}时才需要设置。
     */
    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    private boolean checkLoadPreconditions() {
        // Checks run in order: network (115), SDK below Ice Cream Sandwich (130), then empty posId
        // (138). Failures go to the load listener even when preLoadAd is the caller.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            notifyResult(ACTION_FAILED, null,
                    115);
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyResult(ACTION_FAILED, null,
                    130);
            return false;
        } else if (TextUtils.isEmpty(posId)) {
            notifyResult(ACTION_FAILED, null,
                    138);
            return false;
        }
        return true;
    }

    public void setCommonAdPreLoadListener(CommonAdPreLoadListener commonAdPreLoadListener) {
        preLoadListener = commonAdPreLoadListener;
    }

    public void setCommonAdLoadListener(CommonAdLoadListener commonAdLoadListener) {
        loadListener = commonAdLoadListener;
    }

    public void setWebViewReadyListener(WebViewReadyListener webViewReadyListener) {
        this.webViewReadyListener = webViewReadyListener;
    }

    /***
     * 加载广告
     */
    public void loadAd() {
        if (checkLoadPreconditions()) {
            // A second call while loading reports code 120 and leaves the running request alone.
            if (isLoading) {
                notifyResult(ACTION_FAILED, null,
                        120);
            } else {
                AdLogger.logDebugWithTag(TAG, "CommonAd ad response loadAd start");
                isLoading = true;
                loadMode = LoadMode.LOAD;
                controller.setAdListener(new AdViewListener());
                requestAds();
            }
        }
    }

    /**
     * 预加载
     */
    public void preLoadAd() {
        if (checkLoadPreconditions()) {
            if (isLoading) {
                notifyResult(ACTION_FAILED, null,
                        120);
            } else {
                AdLogger.logDebugWithTag(TAG, "CommonAd ad response preLoad start");
                isLoading = true;
                // Preloading does not install AdViewListener; its result arrives through the
                // preload listener set inside responseListener.
                loadMode = LoadMode.PRELOAD;
                requestAds();
            }
        }
    }

    /***
     * 设置默认全局静音
     *
     * @param isMute boolean
     */
    public void setDefaultMute(boolean isMute) {
        if (controller != null) {
            controller.setMuted(isMute);
        }
    }

    private void requestAds() {
        // The loader is created once, with the posId current at that moment, and then reused; its
        // listener is attached only here.
        if (adLoader == null) {
            adLoader = new com.us.imp.internal.AdLoader(posId);
            adLoader.setAdListener(responseListener);
        }
        adLoader.setAdNum(adNum);
        if (loadMode == LoadMode.PRELOAD) {
            adLoader.setPreload(true);
        }
        adLoader.load();
    }

    public void onResume() {
        if (controller != null) {
            controller.onResume();
        }
    }

    public void onPause() {
        if (controller != null) {
            controller.onPause();
        }
    }

    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }
    }

    final void notifyPreloadResult(final int action, final int errorCode,
                                   final int cacheSize) {
        // Only action 1 (success) and ACTION_FAILED are delivered; other values, or a missing
        // preload listener, post nothing.
        if (preLoadListener != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                public void run() {
                    if (action == 1) {
                        preLoadListener.onPreLoadSuccess(cacheSize);
                        AdLogger.logDebugWithTag(TAG, "CommonAd ad notifyPreloadResult success");
                    } else if (action == ACTION_FAILED) {
                        preLoadListener.onPreLoadFailed(errorCode);
                        AdLogger.logDebugWithTag(TAG, "CommonAd ad notifyPreloadResult failed:"
                                + errorCode);
                    }
                }
            });
        }
    }

    /***
     * @param action    {@link #ACTION_SUCCESS} {@link #ACTION_FAILED}
     *                  {@link #ACTION_NONE} {@link #ACTION_VIEW_CLICK}
     *                  {@link #ACTION_VIEW_CLOSE}
     * @param view      view if action = {@link #ACTION_SUCCESS}
     * @param errorCode errorCode if action = {@link #ACTION_FAILED}
     */
    private void notifyResult(final int action, final View view, final int errorCode) {
        // Nothing is posted when no load listener is set, and that includes ACTION_NONE, which
        // only reaches webViewReadyListener.
        if (loadListener != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (action == ACTION_SUCCESS) {
                        // Replaces any earlier ad view with the prepared one before onAdReady is
                        // called.
                        removeAllViews();
                        addView(view);
                        loadListener.onAdReady(UsCommonAdView.this);
                        AdLogger.logDebugWithTag(TAG, "CommonAd ad notifyResult view success");
                    } else if (action == ACTION_FAILED) {
                        loadListener.onAdFailed(UsCommonAdView.this, errorCode);
                        AdLogger.logDebugWithTag(TAG,
                                "CommonAd ad notifyResult view failed:" + errorCode);
                    } else if (action == ACTION_NONE) {
                        if (webViewReadyListener != null) {
                            webViewReadyListener.onWebViewReady();
                        }
                    } else if (action == ACTION_VIEW_CLICK) {
                        if (loadListener != null) {
                            loadListener.onAdClicked();
                        }
                    } else if (action == ACTION_VIEW_CLOSE) {
                        if (loadListener != null) {
                            loadListener.onAdShown();
                        }
                    }
                }
            });
        }
    }

    /***
     * 广告加载监听接口
     */
    public interface CommonAdLoadListener {
        /***
         * 广告准备好回调
         *
         * @param ad 当前广告对象
         */
        void onAdReady(UsCommonAdView ad);

        void onAdClicked();

        void onAdShown();

        /**
         * @param ad        当前广告对象
         * @param errorCode errorCode
         */
        void onAdFailed(UsCommonAdView ad, int errorCode);
    }

    /**
     * 预加载监听接口
     */
    public interface CommonAdPreLoadListener {
        /***
         * 预加载成功
         *
         * @param validCacheSize 可用广告数量
         */
        void onPreLoadSuccess(int validCacheSize);

        /**
         * 预加载失败
         *
         * @param errorCode errorCode
         */
        void onPreLoadFailed(int errorCode);
    }

    /***
     * WebView加载完毕后会回调
     */
    public interface WebViewReadyListener {
        void onWebViewReady();
    }

    /**
     * Chooses which branch responseListener and onLoadFailed take.
     */
    enum LoadMode {
        LOAD, PRELOAD
    }

    class AdViewListener implements AdListener {

        @Override
        public void onViewPrepared(View view) {
            AdLogger.logDebugWithTag(TAG, "CommonAd onViewPrepared");
            isLoading = false;
            notifyResult(ACTION_SUCCESS, view, 0);
        }

        @Override
        public void onViewPrepareFailed(int errorCode) {
            AdLogger.logDebugWithTag(TAG, "CommonAd onViewPrepareFailed:" + errorCode);
            // While items remain, the failure is not reported: the next candidate is tried and
            // isLoading stays true. With three items where the first two fail, onAdReady follows
            // the third one's preparation.
            if (adItems != null && !adItems.isEmpty()) {
                loadNextAd();
            } else {
                isLoading = false;
                notifyResult(ACTION_FAILED, null,
                        errorCode);
            }
        }

        @Override
        public void onViewClick() {
            notifyResult(ACTION_VIEW_CLICK, null, 0);
        }

        @Override
        public void onViewClose() {
            notifyResult(ACTION_VIEW_CLOSE, null, 0);
        }
    }

    /**
     * Installed only by loadWithItems, as the controller's video listener; it forwards only the
     * WebView-ready event.
     */
    class AdCloseListener implements AdListener {

        @Override
        public void onWebViewReady() {
            notifyResult(ACTION_NONE, null, 0);
        }
    }
}
