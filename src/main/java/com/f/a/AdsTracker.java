/*
 * One shared tracker whose track calls take their arguments and do nothing.
 */
package com.f.a;

import android.support.annotation.NonNull;

/**
 * No-op tracker shared through a single instance.
 */
public final class AdsTracker {
    @NonNull
    public static final AdsTracker INSTANCE = new AdsTracker();

    /**
     * Private, so INSTANCE is the only object.
     */
    private AdsTracker() {

    }

    public void track(@NonNull final Object what) {
    }

    public void trackWithName(@NonNull final Object what, @NonNull final String name) {
    }
}
