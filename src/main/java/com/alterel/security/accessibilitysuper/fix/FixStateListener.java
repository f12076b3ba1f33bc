package com.alterel.security.accessibilitysuper.fix;

/**
 * Told when a one-key repair starts and when it stops.
 */
public interface FixStateListener {
    void onStart();

    void onStop();
}
