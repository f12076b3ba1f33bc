/*
 * Lazily creates one process-wide instance that keeps the application context and owns one
 * LocationProvider built from it.
 */
package com.umeng.common.location;

import android.content.Context;

public class LocationManager2 {

    private Context appContext;
    private LocationProvider provider;
    private static LocationManager2 instance;

    private LocationManager2(Context context) {
        appContext = context;
        provider = new LocationProvider(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context and return the existing one.
     */
    public synchronized static LocationManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager2(context.getApplicationContext());
        }
        return instance;
    }

    public LocationProvider getProvider() {
        return provider;
    }
}
