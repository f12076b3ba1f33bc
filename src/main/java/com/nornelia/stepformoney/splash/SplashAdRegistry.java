package com.nornelia.stepformoney.splash;

import com.nornelia.stepformoney.splash.params.AdViewParams;

/**
 * The two steps of a splash source: addListener prepares a later show (pre_load), removeListener
 * fetches the ad and shows it in the params' container, reporting to the params' loader.
 */
public interface SplashAdRegistry {

    void addListener(AdViewParams params);

    void removeListener(AdViewParams params);
}
