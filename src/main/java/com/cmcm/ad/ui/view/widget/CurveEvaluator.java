/*
 * Evaluates a downward parabola that is zero at minValue and maxValue, peaks at their mean and is
 * scaled by sharpness. With max 1, min is 0.2 and evaluate(0.6) = -4 × 0.4 × -0.4 = 0.64, while
 * any result at or below 0.01, including negatives, becomes 0.
 */
package com.cmcm.ad.ui.view.widget;

class CurveEvaluator {
    public CurveEvaluator(float max) {
        this.maxValue = max;
        minValue = Math.min(this.maxValue / 2.0f, 0.2f);
    }

    public float sharpness = 4f;
    public float maxValue;
    public float minValue;
    public float cachedResult;

    public float getMeanSquared() {
        // The cache counts as empty while it is zero or below, so later changes to maxValue or
        // minValue are not seen once it is filled.
        if (cachedResult <= 0) {
            cachedResult = (float)Math.pow(getMean(), 2);
        }
        return cachedResult;
    }

    public float getMean() {
        return (maxValue + minValue) / 2;
    }

    public float evaluate(float input) {
        float result = computeCurve(input);
        if (result <= 0.01f) {
            result = 0;
        }
        return result;
    }

    private float computeCurve(float x) {
        return -sharpness * (x - minValue) * (x - maxValue);
    }
}
