package com.us.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.us.api.RewardVideoAd;
import com.us.api.SplashAdLoader;

/**
 * Plays a loaded reward video full screen: the RewardVideoAd's prepared video view (made by its
 * SplashAdLoader) is shown here. The state listener hears onShow when it appears, onComplete when
 * the video reaches its end (and the ad's reward listener is paid then), and onClose when the
 * screen closes. Without allowSkip the back key is ignored until the video has ended.
 */
public class IncentiveVideoPlayActivity extends Activity {
    private static RewardVideoAd.StateListener listener;
    private static RewardVideoAd pendingAd;
    private static boolean pendingAllowSkip;

    private RewardVideoAd ad;
    private boolean allowSkip;
    private boolean completed;

    public static void setListener(RewardVideoAd.StateListener stateListener) {
        listener = stateListener;
    }

    /** False when the ad has no prepared view, or the screen cannot be started. */
    public static boolean launch(Context context, RewardVideoAd ad, boolean allowSkip) {
        if (context == null || ad == null || ad.getAdView() == null) {
            return false;
        }
        pendingAd = ad;
        pendingAllowSkip = allowSkip;
        Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            pendingAd = null;
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        allowSkip = pendingAllowSkip;
        pendingAd = null;
        if (ad == null || ad.getAdView() == null) {
            finish();
            return;
        }
        View video = ad.getAdView();
        if (video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        SplashAdLoader loader = ad.getAdLoader();
        if (loader != null) {
            loader.setListener(new SplashAdLoader.SplashListener() {
                @Override
                public void onImpression() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSkip() {
                    finish();
                }

                @Override
                public void onClick(String url) {
                }

                @Override
                public void onReplay() {
                }

                @Override
                public void onEnd() {
                    onVideoEnd();
                }
            });
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    /** The video played to its end: the reward is due. */
    void onVideoEnd() {
        if (completed) {
            return;
        }
        completed = true;
        if (ad != null && ad.getRewardListener() != null) {
            ad.getRewardListener().onComplete();
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onBackPressed() {
        if (allowSkip || completed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the video plays while the screen is in front (restartVideo starts the ad view's player)
        if (ad != null && ad.getAdLoader() != null) {
            ad.getAdLoader().restartVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null && !isFinishing()) {
            listener.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null && ad != null) {
            listener.onClose();
        }
        if (ad != null) {
            SplashAdLoader loader = ad.getAdLoader();
            if (loader != null) {
                // destroy drops this screen's listener; setListener keeps the first one set
                loader.destroy();
            }
            View video = ad.getAdView();
            if (video != null && video.getParent() instanceof ViewGroup) {
                ((ViewGroup) video.getParent()).removeView(video);
            }
        }
    }
}
