/*
 * Hands the ad wheel rate and the rewarded video rate to callers through one static RateSource;
 * until a source is set, the getters return 40 and 30.
 */
package com.telbenex.keyboard.oem;

public class AdWheelRates<T> {
    private static RateSource listener;

    public interface RateSource {
        int fetchAdWheelRate();
        int fetchRewardVideoRate();
    }

    public static void setListener(RateSource listener) {
        AdWheelRates.listener = listener;
    }

    public static int getAdWheelRate() {
        return listener != null ? listener.fetchAdWheelRate() : 40;
    }

    public static int getRewardVideoRate() {
        return listener != null ? listener.fetchRewardVideoRate() : 30;
    }
}
