/*
 * Launches the interstitial ad screen as this subclass, passing source, auto-close and delay
 * through.
 */
package com.cmcm.stimulate.turntable.activity;

public class UIInterstitialActivity extends InterstitialActivity {

    public static void showInterstitialActivity(int from, boolean autoJump, long delayTime, int sense) {
        startActivity(UIInterstitialActivity.class, from, autoJump, delayTime, sense);
    }

}
