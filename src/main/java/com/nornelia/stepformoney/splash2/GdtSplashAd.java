/*
 * Fetches and shows one splash ad through SplashAD for placement "fetch_show", placing it in
 * params' container and relaying its events under tag "gdt". Unlike the other sources it keeps no
 * timer of its own. The SDK's tick callback drives onCountdown and sets nearEnd, which the dismiss
 * callback then reads to pick the dismissal flag.
 */
package com.nornelia.stepformoney.splash2;

import android.view.View;
import android.view.ViewGroup;

import com.nornelia.stepformoney.splash.SplashAdRegistry;
import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd implements SplashAdRegistry, SplashEngine {
    private static final int TICK_INTERVAL_MS = 1000;
    private static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    /**
     * Rewritten on every tick as remaining time below TICK_INTERVAL_MS: a tick of 800 sets it, so
     * a dismissal then reports FLAG_SECONDARY, while a dismissal after a 3000 tick reports
     * FLAG_PRIMARY.
     */
    private boolean nearEnd; // 标注本次广告快播放结束

    public GdtSplashAd() {
    }

    @Override
    public void handleRequest(final AdViewParams params) {
        // "pre_load" reaches the empty addListener; only "fetch_show" fetches.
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
        if (listener != null) {
            listener.onRequest("gdt");
        }

        SplashAD splashAD = new SplashAD(params.getActivity(), params.getAdView(), GDT_APP_ID,
                "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (listener != null) {
                    listener.onDismissed("gdt", nearEnd
                            ? AdListener.ListenerFlags.FLAG_SECONDARY
                            : AdListener.ListenerFlags.FLAG_PRIMARY);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null AdError produces no failure callback at all.
                if (listener != null && adError != null) {
                    listener.onFailed("gdt", adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                // The container is stretched before the listener hears loaded and shown, which
                // both fire on present.
                setContainerMatchParent(params);
                if (listener != null) {
                    listener.onLoaded("gdt");
                    listener.onShown("gdt");
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onClicked("gdt");
                }
            }

            @Override
            public void onADTick(long l) {
                // The ad view is made visible on every tick, so it appears with the first one.
                params.getAdView().setVisibility(View.VISIBLE);
                nearEnd = l < TICK_INTERVAL_MS;
                if (listener != null) {
                    listener.onCountdown("gdt", l);
                }

            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onExposed("gdt");
                }
            }
        }, params.getCount());
        // Nothing is fetched until this call, which fetches and shows into the container.
        splashAD.fetchAndShowIn(params.getContainer());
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
