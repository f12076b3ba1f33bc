/*
 * Static entry points that return the shared AdsTracker instance, ignoring the application
 * argument, and report that no context is supported.
 */
package com.f.a;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public final class Ads {
    @NonNull
    public static AdsTracker getInstance(@NonNull final Application application) {
        return AdsTracker.INSTANCE;
    }

    @NonNull
    public static AdsTracker getDefaultInstance() {
        return AdsTracker.INSTANCE;
    }

    public static boolean isSupported(@NonNull final Context context) {
        return false;
    }

    /**
     * Throws, so the class can never be instantiated, even through reflection.
     */
    private Ads() {
        throw new AssertionError();
    }

}
