/*
 * Plays a video ad given as AdInfo through a SplashAdLoader with its countdown, replay, skip and
 * learn-more controls turned off, and passes load, impression and click events on to the
 * AdListener. onAdLoaded must run first: it replaces any earlier loader and starts the load, and
 * until then the playback methods do nothing. LoadListener fills adData and tracker once the view
 * is ready, PlaybackListener starts the tracker's shake animation on impression, and destroy stops
 * it.
 */
package com.us.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import com.cmcm.report.listener.AdListener;
import com.us.api.SplashAdLoader;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;

public final class CommonVideoAdView extends AdLoader {
    /**
     * Replaced on each onAdLoaded call and null before the first, which is why every method checks
     * it.
     */
    private SplashAdLoader adView;
    /**
     * Only created once a view is ready, so it stays null after a failed load.
     */
    private BrandVideoAdBinder tracker;
    private VastAd adData;

    public CommonVideoAdView(Context context, String placementId, AdListener callback) {
        super(context, placementId, callback);
    }

    @Override
    public boolean isReady() {
        return adView != null && adView.isReady();
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // Destroying the earlier loader keeps a repeated onAdLoaded call from leaving an older ad
        // alive.
        if (adView != null) {
            adView.destroy();
        }
        // The constructor gets a null listener; events arrive through setListener and the callback
        // given to loadWithAd.
        adView = new SplashAdLoader(context, placementId, null);
        adView.setCountDownEnabled(false);
        adView.setReplayEnabled(false);
        adView.setSkipEnabled(false);
        adView.setLearnMoreEnabled(false);
        adView.setListener(new PlaybackListener());
        adView.loadWithAd(adInfo, new LoadListener());
    }

    @Override
    public void load() {
        if (adView != null) {
            adView.resumeVideo();
        }
    }

    @Override
    public void show() {
        // This goes through restartVideo, while load goes through resumeVideo.
        if (adView != null) {
            adView.restartVideo();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Stops the animation that onImpression started.
        if (tracker != null) {
            tracker.stopShakeAnimation();
        }
        AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController onDestroy");
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (adView != null) {
            if(!isVisible) {
                adView.pause();
            }else{
                adView.resume();
            }
        }}

    /**
     * Turns the outcome of loadWithAd into either onViewPrepared or onViewPrepareFailed on the
     * callback.
     */
    final class LoadListener implements SplashAdLoader.ViewCallback {

        @Override
        public void onViewReady(View adView, int videoOrientation) {
            // The parameter shadows the field, so this tests the returned view; the loader is
            // reached as CommonVideoAdView.this.adView. A null view is reported as failure code
            // -1.
            if (adView != null) {
                adData = CommonVideoAdView.this.adView.getExtraInfo();

                // loaders of type 256 are limited to 64 ads
                if (adData.getLoader().getAdType() == 256) {
                    adData.getLoader().setAdCount(64);
                }
                tracker = new BrandVideoAdBinder(context);
                // The cast throws ClassCastException unless the splash view is a BrandVCViewBase.
                tracker.bind((BrandVCViewBase) CommonVideoAdView.this.adView.getSplashView(), CommonVideoAdView.this.adView, BrandVideoAdBinder.ClickMode.CLICK_TRACKING);
                AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController onLoadSuccess");
                if (callback != null) {
                    // type 50013 is shown at a 16:9 aspect ratio
                    if(videoOrientation == 50013){
                        // The ratio is set before onViewPrepared, so the view is handed over
                        // already at 16:9, about 1.78 units wide per unit of height.
                        CommonVideoAdView.this.adView.setVideoAspectRatio(16.0f / 9);
                        callback.onViewPrepared(CommonVideoAdView.this.adView.getSplashView());
                    }else{
                        callback.onViewPrepared(CommonVideoAdView.this.adView.getSplashView());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onViewPrepareFailed(-1);
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController onLoadError errorCode:"+errorCode);
            if (callback != null) {
                // The loader's error code is passed through unchanged.
                callback.onViewPrepareFailed(errorCode);
            }
        }

        @Override
        public void onVideoReady() {

        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Only impressions and clicks reach the callback; skip, end and replay are only logged.
     */
    final class PlaybackListener implements SplashAdLoader.SplashListener {

        @Override
        public void onImpression() {
            // The tracker is null if the view never became ready, so no animation starts then.
            if (tracker != null) {
                tracker.startShakeAnimation();
            }
            Log.d("CommonAdView", "onImpression: ");
            if (callback != null) {
                callback.onImpression();
            }
        }

        @Override
        public void onSkip() {
            AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController onSkipClick");
        }

        @Override
        public void onEnd() {
            AdLogger.logDebugWithTag("CommonAdView", "CommonVideoAdController onVideoComplete");
        }

        @Override
        public void onReplay() {
            Log.d("CommonAdView", "onReplay: ");
        }

        @Override
        public void onClick(String clickedUrl) {
            Log.d("CommonAdView", "onLearnMore: ");
            if (callback != null) {
                callback.onLearnMore();
            }
        }
    }
}
