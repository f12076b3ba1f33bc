/*
 * Chooses one of three ad outcomes for a turntable flow and shows it: an interstitial screen, a
 * reward video through the WebBussinessAIDLUtil bridge, or a full-screen video ad loaded through
 * AdServiceLocator's download manager. One lazily created instance holds a source code and exRate,
 * set through chained setters before showAdByOem runs. The interstitial and reward-video calls
 * receive those stored values. The full-screen path loads the ad and shows it on the activity's UI
 * thread. Its listener takes audio focus while the ad plays, releases it when the ad ends, and
 * passes show and close events to the global ad listener. If loading fails, the interstitial
 * screen is shown instead.
 */
package com.cmcm.stimulate.turntable.ad;

import android.app.Activity;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.stimulate.service.WebBussinessAIDLUtil;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;
import com.cmcm.stimulate.util.AudioFocusUtil;
import com.cmcm.stimulate.video.GlobalAdListenerManager;
import com.telbenex.keyboard.oem.AdWheelRates;

import java.util.Random;

/**
 * 全屏广告帮助类
 */

public class FullScreenAdHelper {

    private static final boolean debug = false;
    public static final String FULL_SCREEN = "3529108";
    public static final String REWARD_VIDEO_POSID = "3529144";

    /**
     * Holder idiom: the JVM initializes LzyHolder on the first getInstance call, so the single
     * instance is created lazily and class-loading rules make that creation thread-safe.
     */
    private static class LzyHolder {
        private static FullScreenAdHelper instance = new FullScreenAdHelper();
    }

    public static FullScreenAdHelper getInstance() {
        return LzyHolder.instance;
    }

    private FullScreenAdHelper() {
    }

    /**
     * Both interstitial calls receive this value, which is 301 until setFrom is called. Because
     * the instance is shared, the last value set stays in effect for every later caller.
     */
    public int mTurntableFrom = 301;
    /**
     * Read once when the singleton is built. The show and close callbacks use this stored
     * reference and skip it when it is null.
     */
    private GlobalAdListenerManager.GlobalAdListener mGlobalListener = GlobalAdListenerManager.getInstance().getListener();

    public FullScreenAdHelper setFrom(int from) {
        mTurntableFrom = from;
        return this;
    }

    /**
     * Only playRewardVideo receives this value, and it stays 0 until setExRate is called.
     */
    private int mExRate;

    public FullScreenAdHelper setExRate(int exRate) {
        mExRate = exRate;
        return this;
    }

    // 基于OEM广告频率显示广告
    public void showAdByOem(Activity activity) {
        Random random = new Random();
        // result is 0..99. With interstitialRate=30 and rewardVideoRate=20: 0..29 (30 values)
        // loads a full-screen ad, 30..49 (20 values) plays a reward video, and 50..99 shows the
        // interstitial screen. If the two rates sum to 100 or more, the interstitial branch is
        // never taken.
        int result = random.nextInt(100);
        // Both rates are read again on every call, so a change in AdWheelRates takes effect on the
        // next draw.
        int interstitialRate = AdWheelRates.getAdWheelRate();
        int rewardVideoRate = AdWheelRates.getRewardVideoRate();
        if (result >= interstitialRate + rewardVideoRate) {
            // tent
            WebBussinessAIDLUtil.getInstance().showInterstitialActivity(mTurntableFrom, false, 0L, 1, activity);
        } else if (result >= interstitialRate) {
            WebBussinessAIDLUtil.getInstance().playRewardVideo(12,mExRate,activity);
        } else {
            fetchAndDisplayFullScreenAd(activity);
        }

    }
    public void preLoadFullScreenAd(Activity activity) {
        WebBussinessAIDLUtil.getInstance().preloadFullScreenVideoAd(FULL_SCREEN, activity);
    }

    public void preLoadRewardVideoAd(Activity activity) {
        WebBussinessAIDLUtil.getInstance().preloadRewardVideoAd(REWARD_VIDEO_POSID, activity);
    }

    public void fetchAndDisplayFullScreenAd(final Activity activity) {

        // Only onFullScreenVideoAdLoad leads to display. onError falls back to the interstitial
        // screen, and onFullScreenVideoAdCached only logs.
        AdServiceLocator.getDownloadManager().loadAd(FULL_SCREEN, 1, new FullScreenLoadListener() {
            @Override
            public void onError(int code, String msg) {
                debugToast("onError-code:" + code + " msg:" + msg);
                // The fallback calls UIInterstitialActivity directly rather than going through
                // WebBussinessAIDLUtil, so it needs no activity.
                UIInterstitialActivity.showInterstitialActivity(mTurntableFrom,false,0L,1);
            }

            @Override
            public void onFullScreenVideoAdLoad(FullScreenAd fullScreenAd) {
                debugToast("onFullScreenVideoAdLoad");
                displayFullVideoAd(activity, fullScreenAd);

            }

            @Override
            public void onFullScreenVideoAdCached(FullScreenAd fullScreenAd) {
                debugToast("onFullScreenVideoAdCached");
            }
        });
    }

    private void displayFullVideoAd(final Activity activity, final FullScreenAd fullScreenAd) {

        // Focus is requested on show and on bar click. Close, completion, skip and error each
        // release it, but only show and close reach the global listener.
        final AdInteractionListener showListener = new AdInteractionListener() {
            @Override
            public void onAdShow() {
                AudioFocusUtil.getInstance().requestAudioFocus();
                debugToast("onAdShow");
                if (mGlobalListener != null) {
                    mGlobalListener.onAdShow(1);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AudioFocusUtil.getInstance().requestAudioFocus();
                debugToast("onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                debugToast("onAdClose");
                if (mGlobalListener != null) {
                    mGlobalListener.onAdClose(1);
                }
            }

            @Override
            public void onVideoComplete() {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                debugToast("onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                debugToast("onSkippedVideo");
            }

            @Override
            public void onAdError(int code, String msg) {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                debugToast("onAdError-code:" + code + " msg:" + msg);
            }
        };
        // With a null activity nothing is shown. runOnUiThread runs the show at once when already
        // on the UI thread and otherwise posts it, so the thread of the load callback does not
        // matter.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdServiceLocator.getDownloadManager().showAdWithoutReport(activity, fullScreenAd, showListener);
                }
            });
        }
    }

    public void debugToast(String ss) {
    }
}
