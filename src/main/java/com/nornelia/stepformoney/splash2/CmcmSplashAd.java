/*
 * Loads a splash ad through AdSdkImpl for placement "fetch_show" and shows it later by posting a
 * CmcmShowTask. That task renders the ad and passes control to CmcmPrepareListener, which installs
 * a CmcmOperatorListener. These helpers call back into this class's package-level methods to check
 * the container, size it, and start or cancel the single countDownTimer. The timer's finish
 * reports a FLAG_SECONDARY dismissal. Events go to params' AdListener under tag "cm".
 */
package com.nornelia.stepformoney.splash2;

import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.nornelia.stepformoney.splash.SplashAdRegistry;
import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import java.util.List;

public class CmcmSplashAd implements SplashAdRegistry, SplashEngine {

    private static final int TIMEOUT_MS = 5 * 1000;


    private static final int TICK_MS = 1000;
    private static final int RETRY_COUNT = 5;

    private CountDownTimer countDownTimer;

    public CmcmSplashAd() {
    }

    @Override
    public void handleRequest(final AdViewParams params) {
        // "pre_load" reaches addListener, which does nothing; only "fetch_show" starts a load.
        switch (params.getPlacement()) {
            case "fetch_show":
                removeListener(params);
                break;
            case "pre_load":
                addListener(params);
                break;
            default:
                break;
        }
    }

    @Override
    public void addListener(AdViewParams params) {
    }

    @Override
    public void removeListener(final AdViewParams params) {
        final AdListener listener = params.getLoader();
        if (listener != null) {
            listener.onRequest("cm");
        }
        // Both the ad returned here and the fetch callback's list schedule a show; if both arrive,
        // the empty-container checks in CmcmShowTask and CmcmPrepareListener keep the second out
        // once a view is added.
        NativeAd nativeAd = AdSdkImpl.getInstance().loadAd("YOUR_CM_SPLASH_POS_ID",
                new AdFetchListener() {

                    @Override
                    public void onAdFetchSuccess(List<NativeAd> list) {
                        // onLoaded is sent even for a null or empty list, in which case nothing is
                        // shown and no failure follows.
                        if (listener != null) {
                            listener.onLoaded("cm");
                        }
                        if (list != null && list.size() > 0) {
                            scheduleShow(params, list.get(0));
                        }
                    }

                    @Override
                    public void onAdFetchFail(ErrorCode errorCode) {
                        if (listener != null) {
                            // A null error code is reported as status 0, and the description is
                            // always empty.
                            int code = errorCode == null ? 0 : errorCode.getCode();
                            listener.onFailed("cm", code, "");
                        }
                    }
                },
                false);
        if (nativeAd != null) {
            scheduleShow(params, nativeAd);
        }
    }

    /**
     * The show runs as a posted task with zero delay rather than inside the fetch callback.
     */
    private void scheduleShow(AdViewParams params, NativeAd nativeAd) {
        ThreadUtil.postDelayed(0,
                new CmcmShowTask(this, params, nativeAd), 0L);
    }

    /**
     * A null container counts as occupied, so every show step that checks it stops.
     */
    final boolean isContainerEmpty(ViewGroup container) {
        return container != null && container.getChildCount() == 0;
    }

    final void setContainerHeight(AdViewParams params, AdView2 adView) {
        if (params != null && adView != null) {
            // The height is whatever cmdCommon(1) returns, unboxed as an Integer; a newly made
            // layout params pairs it with MATCH_PARENT width.
            int height = (Integer) adView.cmdCommon(1);
            final ViewGroup container = params.getContainer();
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            } else {
                layoutParams.height = height;
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ticks are ignored, so this source sends no onCountdown; only the finish after five seconds
     * is reported.
     */
    final void startCountdown(final AdListener listener) {
        countDownTimer = new CountDownTimer(TIMEOUT_MS, TICK_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onDismissed("cm", AdListener.ListenerFlags.FLAG_SECONDARY);
                }
            }
        }.start();
    }

    final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
