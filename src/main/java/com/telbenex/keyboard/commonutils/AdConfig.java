package com.telbenex.keyboard.commonutils;

import com.telbenex.keyboard.oem.AdWheelRates;

/**
 * Ad settings read at start: the ad wheel rates, 40 and 30 until OemConfig installs its source.
 */
final class AdConfig {

    static int adWheelRate;
    static int rewardVideoRate;

    static void init() {
        adWheelRate = AdWheelRates.getAdWheelRate();
        rewardVideoRate = AdWheelRates.getRewardVideoRate();
    }
}
