package com.alterel.security.accessibilitysuper.fix;

/**
 * Holds the one listener of the repair state; the one-key screen reports start and stop to it.
 */
public class FixStateHolder {

    private static final FixStateHolder INSTANCE = new FixStateHolder();
    private FixStateListener listener;

    public static FixStateHolder getInstance() {
        return INSTANCE;
    }

    public void setListener(FixStateListener listener) {
        this.listener = listener;
    }

    public FixStateListener getListener() {
        return listener;
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void notifyStop() {
        if (listener != null) {
            listener.onStop();
        }
    }
}
