/*
 * Read-only view of screen ad settings: text and asset strings, feature flags, timing and priority
 * integers, and a DownloadProgress widget. Only the timeout can be changed, through setTimeout.
 */
package com.cmcm.ad.screen;

import com.cmcm.ad.manager.model.DownloadProgress;

public interface ScreenConfig {
    String getAnimationType();
    String getFormat();
    String getIcon();
    String getId();
    String getLabelText();
    String getMessage();
    String getStyle();
    String getTagText();
    String getUnit();
    String getUrl();
    String getBody();

    boolean isAnimated();
    boolean isVibrate();
    boolean isSound();
    boolean isAutoBright();

    int getDelay();
    int getTimeout();
    int getPriority();
    int getDuration();
    DownloadProgress getWidget();

    void setTimeout(int timer);

}
