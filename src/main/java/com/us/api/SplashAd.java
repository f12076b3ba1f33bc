package com.us.api;

/**
 * Callbacks of a splash ad shown in a UsSplashView.
 */
public final class SplashAd {
    private SplashAd() {
    }

    public interface SplashAdListener2 {
        void onImpression();

        void onImpressionEnd();

        void onSkip();

        void onClicked();
    }
}
