/*
 * Maps an animation fraction to a value by straight-line interpolation between keyframe values
 * spaced evenly over 0 to 1, returning exactly 0 and 1 at or beyond the ends.
 */
package com.alterel.security.accessibilitysuper.ui.view.scanresult;

import android.view.animation.Interpolator;

/**
 * Piecewise-linear interpolation between evenly spaced keyframes.
 */
abstract class KeyframeInterpolator implements Interpolator {

    private final float[] keyframes;
    private final float segmentLength;

    public KeyframeInterpolator(float[] keyframes) {
        this.keyframes = keyframes;
        this.segmentLength = 1.0f / (this.keyframes.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // With 5 keyframes and input 0.6, position is 2, offset is 0.1 and the result lies 0.4 of
        // the way from keyframes[2] to keyframes[3]; the min keeps position + 1 in range.
        int position = Math.min((int) ((keyframes.length - 1) * input), keyframes.length - 2);
        float offset = input - position * segmentLength;
        float valueInSegment = offset / segmentLength;

        return keyframes[position] + valueInSegment * (keyframes[position + 1] - keyframes[position]);
    }
}
