/*
 * Process-wide singleton that holds the running accessibility service and forwards its events to
 * at most one listener. The service and the listener are set independently. dispatchEvent uses the
 * service passed to it, not the stored one.
 */
package com.alterel.security.accessibilitysuper.guide;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;

/**
 * Holds the current service and delivers accessibility events to the listener.
 */
public class AccessibilityServiceManager {

    private static AccessibilityServiceManager sInstance = new AccessibilityServiceManager();


    public static AccessibilityServiceManager getInstance() {
        return sInstance;
    }

    private AccessibilityService service;

    private AccessibilityEventListener listener = null;

    public void setService(AccessibilityService service) {
        this.service = service;

    }

    /**
     * Drops the event when no listener is set. Otherwise it first offers the service's application
     * context to AppContextHolder, which keeps it only if none is stored yet, and then calls the
     * listener.
     */
    public void dispatchEvent(AccessibilityService service, AccessibilityEvent event) {

        if (listener != null) {

            if (service != null) {
                AppContextHolder.getInstance().setAppContext(service.getApplicationContext());
            }

            listener.onEvent(service, event);
        }
    }

    public void setListener(AccessibilityEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only when the given listener is the current one, so an older listener unregistering
     * cannot remove a newer one set after it.
     */
    public void removeListener(AccessibilityEventListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public AccessibilityService getService() {
        return service;
    }


}
