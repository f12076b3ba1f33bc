package com.alterel.security.accessibilitysuper.core;

/**
 * StepRunner reads onFinished's progress this way: a multiple of 100 marks the step as a success,
 * and only 0 marks the whole run as a success.
 */
public interface StepCallback {
    void onProgress(int step);

    void onFlag(boolean isPerform);

    void onFinished(int progress);
}
