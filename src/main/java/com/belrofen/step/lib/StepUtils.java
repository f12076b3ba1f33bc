package com.belrofen.step.lib;

/**
 * Step helpers for the step channel.
 */
public class StepUtils {

    /** Speed in km/h over km kilometres walked in seconds seconds; 0 when no time has passed. */
    public static double calculateSpeed(double km, long seconds) {
        if (seconds <= 0) {
            return 0;
        }
        return km / (seconds / 3600.0);
    }
}
