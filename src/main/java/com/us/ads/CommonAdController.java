/*
 * Loads one common ad at a time into a shared container and passes its events to the caller's
 * listener. loadAd picks a native or video loader by the ad's show type and destroys any earlier
 * loader. That loader reports back through ControlListener, which turns each callback into an
 * action code for dispatchResult. dispatchResult runs every report on the main thread, puts a
 * prepared view into the container inside the layout inflated at construction, and hands that
 * outer layout to the listener. preloadAds is a separate path that walks a list, warming video ads
 * and native images one at a time, then reports the success count to the preload listener.
 */
package com.us.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.CachePolicy;
import com.us.api.R;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.List;

public final class CommonAdController {
    /**
     * Passed to each loader that loadAd creates. It maps a prepared view to action 1, a failure to
     * 2 with its error code, an impression to 4 and a click to 5.
     */
    final class ControlListener implements AdListener {

        @Override
        public void onImpression() {
            dispatchResult(4, null, 0);
        }

        @Override
        public void onClick() {
            dispatchResult(5, null, 0);
        }
        
        @Override
        public void onViewPrepareFailed(int arg0) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepareFailed:"+arg0);
            dispatchResult(2, null, arg0);
        }

        @Override
        public void onViewPrepared(View view) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepared:"+view);
            dispatchResult(1, view, 0);
        }
    }
    
    /**
     * The kind of ad the current loader shows; dispatchResult reads it to give video ads a black
     * container background.
     */
    static final class LoadState {
        private static final int[] VALUES;
        public static final int IDLE = 0x1;
        public static final int NATIVE = 0x2;
        public static final int PLAIN = 0x3;
        public static final int VIDEO = 0x4;
        static {
            VALUES = new int[] { LoadState.IDLE, LoadState.NATIVE, LoadState.PLAIN, LoadState.VIDEO };
        }
        
        protected LoadState() {
        }
    }
    
    private Context context;
    private View rootView;
    private int loadState;
    private AdLoader adController;
    private RelativeLayout adContainer;
    private AdListener adListener;
    private AdListener videoListener;
    /**
     * Package-visible and passed to every loader created afterwards, so setPlacementId must come
     * before loadAd or preloadAds.
     */
    String placementId;
    
    /**
     * Inflates common_ad_layout once; every later loadAd reuses the same root view and container,
     * so views from successive ads replace each other in place.
     */
    public CommonAdController(Context context) {
        this.loadState = LoadState.IDLE;
        this.adContainer = null;
        this.context = context;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.common_ad_layout, null);
        this.adContainer = (RelativeLayout)this.rootView.findViewById(R.id.common_ad_container);
    }
    
    /**
     * False before any loadAd, after an unsupported ad (which leaves the loader cleared), or when
     * the loader reports it is not ready.
     */
    public boolean isReady() {
        return this.adController != null && this.adController.isReady();
    }
    
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
    
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
    
    public void setVideoListener(AdListener videoListener) {
        this.videoListener = videoListener;
    }
    
    public void onPause() {
        if (this.adController != null) {
            this.adController.onPause();
        }
    }
    
    public void onResume() {
        if (this.adController != null) {
            this.adController.onResume();
        }
    }
    
    public void onDestroy() {
        if (this.adController != null) {
            this.adController.onDestroy();
        }
    }
    
    public void setMuted(boolean muted) {
        if (this.adController != null) {
            this.adController.setMuted(muted);
        }
    }

    /**
     * Successful preloads in the current preloadAds pass; reset to 0 just before the finish
     * callback so the next pass starts from zero.
     */
    private int loadedCount = 0;
    private AdListener preloadListener = null;

    public void setPreloadListener(AdListener listener) {
        this.preloadListener = listener;
    }

    /**
     * Preloads the ads one after another; the list is consumed as it goes.
     */
    public void preloadAds(final List<AdInfo> adInfos) {
        // Only one load runs at a time. A video ad, or a native ad with an image URL, starts an
        // asynchronous load and returns, and that load's callback calls preloadAds again with the
        // same shrinking list. Other ads and native ads without an image URL are dropped without
        // counting. Example: a video success, then an unsupported ad, then a native image fetch
        // error ends with onPreloadFinished(1). A null or empty list reports 0 at once.
        while (adInfos != null && !adInfos.isEmpty()) {
            final AdInfo adInfo = adInfos.remove(0);
            if (isVideoAd(adInfo)) {
                AdLogger.logDebugWithTag("CommonAdView",
                        "CommonAdControllerCenter preLoadAds:" + adInfo.getAdName());
                AdListener commonAdListener = new AdListener() {
                    @Override
                    public void onViewPrepared(View view) {
                        AdLogger.logDebugWithTag("CommonAdView",
                                "CommonAdControllerCenter preLoadAds success:" + adInfo.getAdName());
                        loadedCount++;
                        preloadAds(adInfos);
                    }

                    @Override
                    public void onViewPrepareFailed(int arg0) {
                        AdLogger.logDebugWithTag("CommonAdView",
                                "CommonAdControllerCenter preLoadAds failed:" + adInfo.getAdName());
                        preloadAds(adInfos);
                    }

                    @Override
                    public void onImpression() {
                    }

                    @Override
                    public void onClick() {
                    }
                };
                // This preload view is not stored in adController, so it does not change isReady
                // and does not receive onPause, onResume or onDestroy.
                CommonVideoAdView controller = new CommonVideoAdView(context, placementId, commonAdListener);
                controller.onAdLoaded(adInfo);
                return;
            }
            if (!isNativeAd(adInfo)) {
                AdLogger.logDebugWithTag("CommonAdView",
                        "CommonAdControllerCenter preLoadAds:" + adInfo.getAdName()+" donnt need preload");
                continue;
            }
            String imageUrl = adInfo.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ResourceCache.fetch(context, imageUrl, false, new AdListener() {
                    @Override
                    public void onSuccess(String resUrl, String path, boolean isFromCache) {
                        loadedCount++;
                        preloadAds(adInfos);
                    }

                    @Override
                    public void onError(String resUrl, AdError2 error) {
                        preloadAds(adInfos);
                    }
                });
                return;
            }
        }
        AdLogger.logDebugWithTag("CommonAdView",
                "CommonAdControllerCenter preLoadAds adlist is empty:" + loadedCount);
        // The count is copied before the reset so the listener gets this pass's total even if it
        // starts a new preload.
        int count = loadedCount;
        loadedCount = 0;
        if (preloadListener != null) {
            preloadListener.onPreloadFinished(count);
        }
    }
    
    /**
     * Any earlier loader is destroyed first, so only one ad is live at a time. An unsupported show
     * type reports failure code 146, leaves adController null, and abandons the ad with
     * CachePolicy.ABANDON on a background thread.
     */
    public void loadAd(AdInfo info) {
        if (this.adController != null) {
            this.adController.onDestroy();
            this.adController = null;
        }
        if (isNativeAd(info)) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonAdControllerCenter commonAdControl isNative");
            this.loadState = LoadState.NATIVE;
            this.adController = new CommonNativeAdController(context,this.placementId,new ControlListener());
        } else if (isVideoAd(info)) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonAdControllerCenter commonAdControl isVideo");
            this.loadState = LoadState.VIDEO;
            this.adController = new CommonVideoAdView(context,this.placementId,new ControlListener());
        } else {
            AdLogger.logDebugWithTag("CommonAdView", "CommonAdControllerCenter commonAdControl not support appshowtype:"+info.getAppShowType());
            dispatchResult(2, null, 146);
            ThreadUtils.runInBackground(new Runnable(){
                @Override
                public void run() {
                    AdLoadResult.abandonAd(placementId, info,CachePolicy.ABANDON);
                }
            });
        }
        if(this.adController!=null){
            this.adController.onAdLoaded(info);
        }
    }
    
    /**
     * Forwards a result to the listeners on the main thread.
     * Actions: 1 view prepared, 2 failed, 3 video ready, 4 impression, 5 click.
     */
    private void dispatchResult(final int action, final View view, final int errorCode) {
        // Nothing is dispatched while no ad listener is set, including action 3 for the video
        // listener. Each event is posted to the main thread because the handlers touch views.
        if (this.adListener != null) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        
                        case 1: {
                            // The prepared view replaces whatever the container held, and the
                            // listener receives the outer root view rather than the ad's own view.
                            if (adContainer != null) {
                                if (loadState == LoadState.VIDEO) {
                                    adContainer.setBackgroundColor(context.getResources().getColor(R.color.common_ad_black_bg));
                                }
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                                adListener.onViewPrepared(rootView);
                            }
                            break;
                        }
                        case 2: {
                            adListener.onViewPrepareFailed(errorCode);
                            break;
                        }
                        case 3: {
                            if (videoListener != null) {
                                videoListener.onVideoReady();
                            }
                            break;
                        }
                        case 4: {
                            if (adListener != null) {
                              adListener.onImpression();
                            }
                            break;
                        }
                        case 5: {
                            if (adListener != null) {
                              adListener.onClick();
                            }
                            break;
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Show types 50013 and 50012 count as video and 50000 as native; any other value makes loadAd
     * fail and preloadAds skip the ad.
     */
    private static boolean isVideoAd(AdInfo info) {
        return info.getAppShowType() == 50013 || info.getAppShowType() == 50012;
    }
    
    private static boolean isNativeAd(AdInfo info) {
        return info.getAppShowType() == 50000;
    }
}
