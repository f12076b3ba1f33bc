/*
 * Declares the single callback through which AccessibilityServiceManager hands each event, with
 * the service that raised it, to one receiver.
 */
package com.alterel.security.accessibilitysuper.guide;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Callback interface for accessibility events.
 */
public interface AccessibilityEventListener {

    public void onEvent(AccessibilityService controller, AccessibilityEvent event);
}
