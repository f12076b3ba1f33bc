/*
 * Requests one splash ad through the SDK's SplashAd for placement "fetch_show" and sends its
 * events to params' AdListener under tag "bd". When the ad presents, the container is stretched to
 * full height and a five-second CountDownTimer starts. The timer drives onCountdown and ends with
 * a FLAG_SECONDARY dismissal. Params' ad view becomes a tap target that cancels that timer and
 * reports FLAG_PRIMARY, so the countDownTimer field links startCountdown to the tap handler.
 */
package com.nornelia.stepformoney.splash2;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.nornelia.stepformoney.splash.SplashAdRegistry;
import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.cmcm.ad.AdServiceLocator;

public class BaiduSplashAd implements SplashAdRegistry, SplashEngine {
    private static final int COUNTDOWN_MS = 5 * 1000;
    private static final int TICK_INTERVAL_MS = 1000;
    private static final int MAX_VIDEO_CACHE_MB = 30;

    private CountDownTimer countDownTimer;


    public BaiduSplashAd() {
    }

    /**
     * Only "fetch_show" does anything; "pre_load" and every other placement fall to default, so
     * addListener is never reached from here.
     */
    @Override
    public void handleRequest(final AdViewParams params) {
        switch (params.getPlacement()) {
            case "fetch_show":
                removeListener(params);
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
            listener.onRequest("bd");
        }
        // The app sid is read from the shared SDK request config on each call and set before the
        // SplashAd below is constructed.
        AdView.setAppSid(params.getActivity(), AdServiceLocator.getSdk().getRequestConfig().getCacheKey());

        SplashAd.setMaxVideoCacheCapacityMb(MAX_VIDEO_CACHE_MB);
        new SplashAd(params.getActivity(), params.getContainer(), new SplashAdListener() {

            // Dismissal for this source is reported by the timer finishing or by a tap on the ad
            // view, not from this callback.
            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onFailed("bd", 0, s);
                }
            }

            // Present counts as both loaded and shown, so onLoaded and onShown fire together; the
            // countdown starts only now, so load time does not count toward the five seconds.
            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onLoaded("bd");
                    listener.onShown("bd");
                }
                startCountdown(listener);
                setContainerMatchParent(params);
                bindClickListener(params.getAdView(), listener);
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onClicked("bd");
                }
            }
        }, "YOUR_BAIDU_SPLASH_PLACE_ID", true);
    }

    /**
     * Existing layout params keep their width and get MATCH_PARENT height; missing ones become
     * MATCH_PARENT both ways. A non-null params with a null container throws here.
     */
    private void setContainerMatchParent(AdViewParams params) {
        if (params != null) {
            final ViewGroup container = params.getContainer();
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * With a null listener a tap does nothing and the timer runs on to its own finish.
     */
    private void bindClickListener(View complain, final AdListener listener) {
        complain.setVisibility(View.VISIBLE);
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancelling first keeps onFinish from sending a second, FLAG_SECONDARY
                    // dismissal after this one.
                    cancelCountdown();
                    listener.onDismissed("bd", AdListener.ListenerFlags.FLAG_PRIMARY);
                }
            }
        });
    }

    private void startCountdown(final AdListener listener) {
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onCountdown("bd", millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onDismissed("bd", AdListener.ListenerFlags.FLAG_SECONDARY);
                }
            }
        }.start();

    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
