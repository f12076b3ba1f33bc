/*
 * View contract attached to Android views. It exposes the brightness level, the auto, enabled,
 * visible and dimmed states, and text labels.
 */
package com.cmcm.ad.screen;

import android.view.View;

public interface ScreenView {
    void attachView(View view);
    void detachView(View view);
    boolean isAutoMode();
    boolean isEnabled();
    boolean isVisibleState();
    boolean isDimmed();
    int getBrightness();
    void setBrightness(int level);
    String getName();
    String getLabel();
    String getDescription();
    String getSummary();
}
