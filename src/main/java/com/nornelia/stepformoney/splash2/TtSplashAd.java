/*
 * Loads a splash ad through TTAdNative for placement "fetch_show". Once it loads, its view is
 * added to params' container if the container is still empty, and events are relayed under tag
 * "tt". The SDK's own countdown is turned off. A five-second CountDownTimer in countDownTimer
 * drives onCountdown and the FLAG_SECONDARY dismissal, while a tap on params' ad view cancels it
 * and reports FLAG_PRIMARY. The load callbacks, interaction callbacks, timer and tap handler all
 * report to the same AdListener taken from params.
 */
package com.nornelia.stepformoney.splash2;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nornelia.stepformoney.splash.SplashAdRegistry;
import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.cmcm.cn.loginsdk.login2.DimenUtils;

public class TtSplashAd implements SplashAdRegistry, SplashEngine {
    private static final int TIMEOUT_MS = 5 * 1000;
    private static final int TICK_MS = 1000;
    private CountDownTimer countDownTimer;

    public TtSplashAd() {
    }

    @Override
    public void handleRequest(final AdViewParams params) {
        // "pre_load" reaches the empty addListener; only "fetch_show" loads.
        switch (params.getPlacement()) {
            case "pre_load":
                addListener(params);
                break;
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
        TTAdNative adNative = TTAdSdk.getAdManager()
                .createAdNative(params.getActivity());
        // The accepted image size is the screen size from DimenUtils metrics.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_SPLASH_CODE_ID")
                .setImageAcceptedSize(DimenUtils.getMetricsWidth(), DimenUtils.getMetricsHeight())
                .setSupportDeepLink(true)
                .build();
        // onRequest fires after the slot is built, just before the load starts.
        if (listener != null) {
            listener.onRequest("tt");
        }
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                if (listener != null) {
                    listener.onLoaded("tt");
                }
                bindAdView(splashAd, params);
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onFailed("tt", code, message);
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    // A timeout is reported as status 4 with a fixed message.
                    listener.onFailed("tt", 4, "请求广告超时");
                }
            }
        }, params.getCount());
    }

    /**
     * Runs only for a non-null ad and an existing, empty container; otherwise the loaded ad is
     * dropped after onLoaded, with no shown, failed or dismissed callback.
     */
    private void bindAdView(TTSplashAd splashAd, AdViewParams params) {
        if (splashAd != null) {
            ViewGroup viewGroup = params.getContainer();
            if (viewGroup != null && viewGroup.getChildCount() == 0) {
                final AdListener listener = params.getLoader();

                // Disables the SDK countdown so this class's own timer alone decides when the ad
                // ends.
                splashAd.setNotAllowSdkCountdown();
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onClicked("tt");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (listener != null) {
                            listener.onShown("tt");
                        }
                    }

                    // Skip and time-over are left empty; ending the ad is reported by the tap
                    // handler and the timer.
                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onAdTimeOver() {

                    }
                });
                //添加开屏视图
                viewGroup.removeAllViews();
                // The container is stretched to full height before the splash view goes in.
                setContainerMatchParent(params);
                viewGroup.addView(splashAd.getSplashView());

                // The countdown starts only after the view is added, so load time does not count
                // toward the five seconds.
                startCountdown(listener);
                bindClickListener(params.getAdView(), listener);
            }
        }
    }

    /**
     * Params' ad view is made visible; with a null listener a tap does nothing and the timer runs
     * on.
     */
    private void bindClickListener(View complain, final AdListener listener) {
        complain.setVisibility(View.VISIBLE);
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancelling first keeps onFinish from sending a second dismissal after this
                    // FLAG_PRIMARY one.
                    cancelCountdown();
                    listener.onDismissed("tt", AdListener.ListenerFlags.FLAG_PRIMARY);
                }
            }
        });
    }

    /**
     * Overwrites countDownTimer, so cancelCountdown stops only the latest timer; each tick reports
     * the remaining milliseconds.
     */
    private void startCountdown(final AdListener listener) {
        countDownTimer = new CountDownTimer(TIMEOUT_MS, TICK_MS) {

            @Override
            public void onTick(long l) {
                if (listener != null) {
                    listener.onCountdown("tt", l);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onDismissed("tt", AdListener.ListenerFlags.FLAG_SECONDARY);
                }
            }
        }.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Existing layout params keep their width and get MATCH_PARENT height; missing ones become
     * MATCH_PARENT both ways.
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
}
