/*
 * Wraps SplashAdLoader to load and show a reward video for one placement. loadAd builds and
 * configures a fresh loader whose callbacks update the loading flag and adView and post
 * CallbackRunnable instances to the main thread, where they reach stateListener. showAd works only
 * after onViewReady has stored a view, then starts IncentiveVideoPlayActivity. loadAdWithProgress
 * instead preloads and reports through progressListener.
 */
package com.us.api;

import android.content.Context;
import android.view.View;

import com.us.ads.IncentiveVideoPlayActivity;
import com.us.utils.ThreadUtils2;

public class RewardVideoAd {
    private RewardListener rewardListener;
    private SplashAdLoader adLoader;
    private Context context;
    private String posId;
    /**
     * Set by loadAd and cleared only by onError or onViewReady; while true, loadAd returns early
     * and showAd returns false.
     */
    private boolean loading;
    private View adView;

    private boolean allowSkip = false;
    private boolean autoPlay = true;

    private int adCount = 1;

    /**
     * Callback-to-listener mapping as wired here: onError becomes stateListener.onProgress(code),
     * onDismiss becomes onComplete, onVideoReady becomes onClose and onViewReady becomes onShow.
     */
    private SplashAdLoader.ViewCallback loadListener = new SplashAdLoader.ViewCallback() {
        @Override
        public void onError(int progress) {
            loading = false;
            ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_STATE_LISTENER, progress));
        }

        @Override
        public void onDismiss() {
            ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_LISTENER_COMPLETE));
        }

        @Override
        public void onVideoReady() {
            ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_LISTENER_CLOSE));
        }

        @Override
        public void onViewReady(final View view, int adType) {
            loading = false;
            // adView is what isReady checks; loadAd doesn't reset it, so an earlier view stays
            // until the next onViewReady replaces it.
            adView = view;
            ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_LISTENER_SHOW));
        }
    };

    // Listener for state of the ad player
    StateListener stateListener;
    /**
     * Also registers the listener statically on IncentiveVideoPlayActivity, so the player screen
     * reports to it too.
     */
    public void setState(StateListener stateListener) {
        this.stateListener = stateListener;
        IncentiveVideoPlayActivity.setListener(stateListener);
    }

    ProgressListener progressListener;
    public interface ProgressListener {
        void onProgress(int progress);
        void onError(int errorCode);
    }

    public interface StateListener {
        void onReady();
        void onProgress(int level);

        void onError(String msg);

        void onStart();
        void onPause();

        void onShow();
        void onComplete();
        void onClose();
    }

    public interface RewardListener {
        void onComplete();
    }

    public RewardVideoAd(Context context, String posId) {
        if (context == null || posId == null) {
            throw new RuntimeException("context or posId can not be null.");
        }
        this.context = context;
        this.posId = posId;
    }

    public void setRewardListener(RewardListener callback) {
        this.rewardListener = callback;
    }

    public RewardListener getRewardListener() {
        return rewardListener;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getAdId() {
        return adLoader != null ? adLoader.getAdId() : "";
    }

    public void setAutoPlay(boolean b) {
        autoPlay = b;
    }

    /**
     * Each call not blocked by loading replaces adLoader, dropping any earlier loader; adCount and
     * autoPlay are copied now, so later setter calls apply only to the next load.
     */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;

        adLoader = new SplashAdLoader(context, posId, null);
        adLoader.setAdPosition(3000);
        adLoader.setAdCount(adCount);
        adLoader.setCountDownEnabled(false);
        adLoader.setReplayEnabled(false);
        adLoader.setSkipEnabled(false);
        adLoader.setLearnMoreEnabled(false);
        adLoader.setEnabledFlag(autoPlay);
        adLoader.load(loadListener);
    }

    /**
     * Neither checks nor sets loading, and replaces adLoader, so isReady afterwards asks the
     * preloading loader; onPreloadDone's count reaches progressListener through
     * CALLBACK_STATE_NET.
     */
    public void loadAdWithProgress(int count, ProgressListener listener) {
        progressListener = listener;
        adLoader = new SplashAdLoader(context, posId, null);
        adLoader.setMaxPreloadCount(count);
        adLoader.setAdPosition(3000);
        adLoader.setEnabledFlag(autoPlay);
        adLoader.preload(new SplashAdLoader.PreloadCallback() {
            @Override
            public void onError(int progress) {
                ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_STATE_SERVER, progress));
            }

            @Override
            public void onPreloadDone(int adCount) {
                ThreadUtils2.runOnMainThread(new CallbackRunnable(RewardVideoAd.this, CallbackRunnable.CALLBACK_STATE_NET, adCount));
            }
        });
    }

    /**
     * True only with a context, a loader that reports ready and a stored view.
     */
    public boolean isReady() {
        return context != null && adLoader != null && adLoader.isReady() && getAdView() != null;
    }

    public boolean showAd() {
        if (loading || !isReady() || adLoader == null) {
            return false;
        }
        return IncentiveVideoPlayActivity.launch(context, this, allowSkip);
    }

    public SplashAdLoader getAdLoader() {
        return adLoader;
    }

    public View getAdView() {
        return adView;
    }
}
