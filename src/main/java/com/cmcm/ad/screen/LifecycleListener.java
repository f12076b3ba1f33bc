/*
 * Notified when its owner becomes visible and when it is hidden.
 */
package com.cmcm.ad.screen;

public interface LifecycleListener {
    void onShow();

    void onHide();
}
