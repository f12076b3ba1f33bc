/*
 * Receives tracking reports as a key, code and value, plus start and stop notices;
 * BrightnessController registers these listeners.
 */
package com.cmcm.ad.screen;

public interface TrackerListener {
    void onStart();

    void onReport(String key, int code, int value);

    void onStop();
}
