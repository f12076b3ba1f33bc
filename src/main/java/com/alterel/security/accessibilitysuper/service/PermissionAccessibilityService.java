package com.alterel.security.accessibilitysuper.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;

/**
 * The accessibility service the auto-clicker runs in: it registers itself with
 * AccessibilityServiceManager and hands every event on.
 */
public class PermissionAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityServiceManager.getInstance().setService(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityServiceManager.getInstance().dispatchEvent(this, event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (AccessibilityServiceManager.getInstance().getService() == this) {
            AccessibilityServiceManager.getInstance().setService(null);
        }
        super.onDestroy();
    }
}
