/*
 * Keeps a single process-wide ProgressCallback in a static field: setListener replaces it, and
 * getListener returns the latest one, or null before any is set.
 */
package com.alterel.security.accessibilitysuper.dangerouspermissions.common;

import com.alterel.security.accessibilitysuper.guide.GuideController.ProgressCallback;

public class ListenerHolder {

    private static ProgressCallback listener;

    protected ListenerHolder() {

    }

    public static ProgressCallback getListener() {
        return listener;
    }

    public static void setListener(ProgressCallback listener) {
        ListenerHolder.listener = listener;
    }
}
