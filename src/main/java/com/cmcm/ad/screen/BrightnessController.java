/*
 * Contract for a brightness controller bound to Android views. It reads and sets a level, exposes
 * availability, lock and screen-on flags, and supplies display text and a tag. Reporting goes
 * through registered TrackerListener objects.
 */
package com.cmcm.ad.screen;

import android.view.View;

public interface BrightnessController {
    void attachView(View view);
    void detachView(View view);
    int getLevel();
    void setLevel(int level);

    boolean isAvailable();
    boolean isEnabled();
    boolean isActive();

    boolean isSupported();
    boolean isFull();
    boolean isLocked();
    boolean isScreenOn();

    int computeLevel(boolean flag);
    String formatLevel(int level);

    String getPrimaryText();
    String getSecondaryText();

    String getTitle();
    String getSubtitle();
    String getTag();

    void register(TrackerListener report);
    void unregister(TrackerListener report);
    /**
     * dispatchEvent hands a level and a ScreenEvents type to a tracker, and applyLevel pushes a
     * level onto a ScreenView.
     */
    void dispatchEvent(TrackerListener report, int level, ScreenEvents.EventType event, boolean info);
    void schedule(TrackerListener report, int event);
    void applyLevel(int level, ScreenView view, boolean info);

    AdPlatforms.Platform getPlatform();
}
