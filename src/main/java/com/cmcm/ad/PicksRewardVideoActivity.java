/*
 * Full-screen activity that plays a reward video ad. Callers put the ad and an optional
 * RewardCallback into static fields through start and setListener. start then launches the
 * activity, whose onCreate renders the ad through AdSdkImpl. If the rendered view is a
 * RewardVideoAdView, it is attached and shown once its resources start preparing. Video events and
 * preparation results are sent to the static callback, lifecycle calls are relayed to the AdView2
 * controller, and onDestroy clears the callback. The ad and callback are static, so only one pair
 * is held at a time and a second start replaces the ad.
 */
package com.cmcm.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.ui.logic.splash.SplashPicksLogic;
import com.cmcm.ad.ui.view.RewardVideoAdView;

import java.lang.reflect.Field;

public class PicksRewardVideoActivity extends Activity {

    /**
     * Boolean extra read in setupAd (default false) and passed to the VAST model's
     * setDeclareVisible.
     */
    private static final String EXTRA_VIDEO_MUTED_KEY = "EXTRA_VIDEO_MUTED";

    private static final String EXTRA_VAST_MODEL_KEY = "EXTRA_VAST_MODEL";

    /**
     * Set by start and read in onCreate. It is not cleared when the activity is destroyed.
     */
    private static NativeAd currentAd;

    private RewardVideoAdView adView;

    private AdView2 adController;

    /**
     * Cleared in onDestroy, so setListener must be called again before each start.
     */
    private static AdLoader.RewardCallback listener;

    public static void setListener(AdLoader.RewardCallback listener) {
        PicksRewardVideoActivity.listener = listener;
    }

    /**
     * Returns false and launches nothing if the context or ad is null. NEW_TASK lets a
     * non-Activity context start it. True only means startActivity was called.
     */
    public static boolean start(Context context, NativeAd ad, boolean muted) {
        boolean result = false;
        if (context != null && ad != null) {
            currentAd = ad;
            Intent intent = new Intent(context, PicksRewardVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_VIDEO_MUTED_KEY, muted);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }


    /**
     * Translates video events into callback calls: finish shows the end card and calls onClose,
     * skip finishes the activity and then calls onReward, dismiss calls onComplete, and onAction
     * forwards its type and message to onError.
     */
    SplashPicksLogic.SplashPicksListener adVideoListener = new SplashPicksLogic.SplashPicksListener() {
        @Override
        public void onVideoFinished() {
            if (adView != null) {
                adView.showEndCard();
            }

            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onSkip() {
            finish();
            if (listener != null) {
                listener.onReward();
            }
        }

        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onComplete();
            }
        }

        @Override
        public void onAction(int type, String msg) {
            if (listener != null) {
                listener.onError(type, msg);
            }

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 exactly, no orientation is requested; the activity info is reset by reflection
        // instead. Every other version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            unlockOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout must contain the full_screen_brand_root_view RelativeLayout that setupAd
        // fills.
        setContentView(R.layout.cm_activity_brand_incentive_video);
        setupAd();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // Hardware acceleration is turned on once the window exists.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 通过反射将 mActivityInfo 的屏幕方向设为未指定
     */
    private void unlockOrientation() {
        // Reads the framework's private mActivityInfo field by reflection. Any failure is caught
        // and printed, leaving the orientation as the manifest declares.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupAd() {
        // With no stored ad, nothing is rendered and the activity stays open on the empty layout.
        if (currentAd != null) {
            RelativeLayout rlRootView = (RelativeLayout) findViewById(R.id.full_screen_brand_root_view);
            AdItem vast = currentAd.getVastModel();
            if (vast != null) {
                vast.setDeclareVisible(getIntent().getBooleanExtra(EXTRA_VIDEO_MUTED_KEY, false));
            }
            final AdView2 controller =
                    AdSdkImpl.getInstance().renderNativeAd(this, currentAd, null, null);
            if (controller != null) {
                adController = controller;
                // A view of any other type is not attached and the activity is not finished, but
                // adController is still set, so lifecycle calls are relayed.
                if (controller.getView() instanceof RewardVideoAdView) {
                    adView = (RewardVideoAdView) controller.getView();
                    adView.setAdVideoListener(adVideoListener);
                    // Skipping is disabled, so onSkip only fires if the view itself allows it.
                    adView.setSkipEnable(false);
                    // Existing children are removed so the ad view is the root's only child.
                    rlRootView.removeAllViews();
                    rlRootView.addView(adView);

                    controller.setAdOperatorListener(new AdOperatorListener() {
                        @Override
                        public void onAdOperator(int i, View view, NativeAd nativeAd) {

                        }
                    });

                    controller.setAdResPrepareListener(new AdResPrepareListener() {
                        @Override
                        public void onPrepareStart() {
                            // The ad is shown as soon as preparation starts, and onShow is
                            // reported at the same moment.
                            controller.show();
                            if (listener != null) {
                                listener.onShow();
                            }
                        }

                        @Override
                        public void onPrepareResult(int result, String resultStr) {
                            // Every preparation result is treated as final: its code and text go
                            // to onError and the activity finishes.
                            if (listener != null) {
                                listener.onError(result, resultStr);
                            }
                            finish();
                        }
                    });
                }
            } else {
                if (listener != null) {
                    listener.onError(-1, "");
                }
                finish();
            }
        }

    }


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adController stays null until setupAd gets a controller, so these relays do nothing
        // before then.
        if (adController != null) {
            adController.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adController != null) {
            adController.onStart();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) {
            adController.onPause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (adController != null) {
            adController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.onDestroy();
        }
        // Clearing the static callback stops it from outliving this activity and from receiving a
        // later session's events.
        adVideoListener = null;
        listener = null;
    }
}
