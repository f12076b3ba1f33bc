/*
 * Shows a UsCommonAdView, or a banner view set beforehand, as a fullscreen portrait interstitial
 * whose close button appears only after a countdown. start stores the ad view, listener and
 * countdown in static fields that onCreate reads, so they must be set before the activity is
 * created. onCreate places the view and runs a one-second timer that counts down and then reveals
 * the close button. The ad view's shown and clicked events are passed to the listener.
 * closeInterstitial runs once per instance, destroys the ad view and calls the listener's onFail.
 * onDestroy clears the static fields.
 */
package com.us.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;
import com.us.api.InterstitialAdListener;
import com.us.api.R;
import com.us.api.UsCommonAdView;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Picks custom Interstitial
 */

public class PicksInterstitialActivity extends Activity {

    /**
     * Static hand-off from start to onCreate, cleared in onDestroy.
     */
    private static UsCommonAdView adView;
    private static InterstitialAdListener adListener = null;
    private static View bannerView;
    private static int countdownSeconds;

    private RelativeLayout adBodyLayout;
    private RelativeLayout adContainer;
    private TextView secondsView;
    private Timer countdownTimer;
    private ImageView closeButton;
    /**
     * Overwritten from countdownSeconds in onCreate.
     */
    private int remainingSeconds = 3;
    /**
     * Volatile; set when the ad view reports it was shown, and read in onResume to close the
     * activity.
     */
    private volatile boolean adLoaded;
    /**
     * Makes closeInterstitial run its body once, whether reached from the close button, onResume
     * or onDestroy.
     */
    private volatile boolean closed;

    public static void start(Context context, UsCommonAdView adView, InterstitialAdListener listener, int countdownSeconds) {
        // A null context logs and returns before any static field is changed.
        if (context == null) {
            AdLogger.logDebugWithTag("PicksInterstitialActivity", "context should not be null");
            return;
        }
        PicksInterstitialActivity.countdownSeconds = countdownSeconds;
        PicksInterstitialActivity.adView = adView;
        PicksInterstitialActivity.adListener = listener;

        Intent intent = new Intent(context, PicksInterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme and window feature are applied before setContentView, because requesting a window
        // feature after content is set throws.
        setTheme(R.style.cm_interstital);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cm_activity_picks_interstitial);

        if (adView == null) {
            finish();
            return;
        }

        adView.setCommonAdLoadListener(new UsCommonAdView.CommonAdLoadListener() {
            @Override
            public void onAdReady(UsCommonAdView usCommonAdView) {

            }

            @Override
            public void onAdFailed(UsCommonAdView usCommonAdView, int i) {

            }

            @Override
            public void onAdShown() {
                adLoaded = true;
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onClick();
                }
            }
        });
        remainingSeconds = countdownSeconds;

        adBodyLayout = (RelativeLayout) findViewById(R.id.ll_ad_body_inner);
        adContainer = (RelativeLayout) findViewById(R.id.ll_ad_container);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInterstitial();
                finish();
            }
        });
        // A countdown of zero or less leaves the close button visible at once; otherwise it stays
        // hidden until the timer reaches zero.
        if (remainingSeconds > 0) {
            secondsView = (TextView) findViewById(R.id.seconds_view);
            secondsView.setText(remainingSeconds + "s");
            closeButton.setVisibility(View.GONE);
            startCountdown();
        }

        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adView.setDefaultMute(false);
        } else {
            finish();
        }

        // A banner set through setBannerView replaces the ad view in the container, at a fixed 320
        // × 480 dp.
        if (bannerView != null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerView, new ViewGroup.LayoutParams(DimensionUtils.dpToPx(320.0f, this), DimensionUtils.dpToPx(480.0f, this)));
        }
    }

    /**
     * Only one timer is created per instance. Each tick runs on the timer thread and posts its
     * work to the main thread, so view changes stay on the UI thread. With 3 seconds, the ticks at
     * 1, 2 and 3 s show 2s, 1s and 0s; at zero the timer stops and the close button appears.
     */
    private synchronized void startCountdown() {
        if (remainingSeconds <= 0) {
            return;
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer("native interstitial time count", false);
            countdownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            remainingSeconds--;
                            if (secondsView != null) {
                                secondsView.setVisibility(View.VISIBLE);
                                secondsView.setText(String.format("%ds", remainingSeconds));
                            }
                            if (remainingSeconds <= 0) {
                                stopCountdown();
                                closeButton.setVisibility(View.VISIBLE);
                                secondsView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 1000, 1000);
            if (secondsView != null) {
                secondsView.setVisibility(View.VISIBLE);
                secondsView.setText(String.format("%ds", remainingSeconds));
            }
        }
    }

    private synchronized void stopCountdown() {
        // purge then cancel stops further ticks; nulling the field lets startCountdown create a
        // new timer.
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public static void setBannerView(View bannerView) {
        PicksInterstitialActivity.bannerView = bannerView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any resume after the ad reported being shown closes the interstitial instead of showing
        // it again.
        if (adLoaded) {
            if (adBodyLayout != null) {
                adBodyLayout.setVisibility(View.GONE);
            }
            finish();
            closeInterstitial();
            return;
        }

        //Lock screen orientation
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeInterstitial does nothing here if it already ran; the static fields are then
        // cleared so this showing's views and listener are not kept.
        closeInterstitial();
        bannerView = null;
        adView = null;
        adListener = null;
    }

    final void closeInterstitial() {
        // On every first close the listener receives onFail, after the ad view has been destroyed.
        if (!closed) {
            closed = true;
        } else {
            return;
        }
        if (adView != null) {
            adView.onDestroy();
        }
        if (adListener != null) {
            adListener.onFail();
        }
    }
}
