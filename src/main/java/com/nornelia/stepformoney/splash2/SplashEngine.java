package com.nornelia.stepformoney.splash2;

import com.nornelia.stepformoney.splash.params.AdViewParams;

/**
 * Common entry point for every splash source. What each one does depends on params.getPlacement().
 */
public interface SplashEngine {
    interface SplashStatus {
        int DEFAULT_CODE = 0;
    }

    void handleRequest(AdViewParams params);

}
