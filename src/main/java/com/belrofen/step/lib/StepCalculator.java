package com.belrofen.step.lib;

/**
 * Step figures: distance and calories from a step count (a 0.7 m stride and a 60 kg walker).
 */
public class StepCalculator {
    private static final double STRIDE_KM = 0.0007;
    private static final double WEIGHT_KG = 60;

    /** Kilometres walked in steps. */
    public static double getDistanceByStep(long steps) {
        return steps * STRIDE_KM;
    }

    /** Kilocalories burnt in steps. */
    public static double getCalorieByStep(long steps) {
        return WEIGHT_KG * getDistanceByStep(steps) * 1.036;
    }
}
