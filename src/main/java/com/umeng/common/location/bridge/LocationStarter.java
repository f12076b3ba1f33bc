/*
 * Starts LocationTracker with the caller's context through one static call.
 */
package com.umeng.common.location.bridge;

import android.content.Context;

public class LocationStarter {

    public static void start(Context context) {
        LocationTracker.start(context);
    }
}
