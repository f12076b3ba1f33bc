/*
 * Caches the default display's pixel width and height in static fields, loading both together on
 * first request through the SDK's application context, then returning them without locking.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.cmcm.ad.AdServiceLocator;

public class ScreenSizeUtils {
    private static final Object screenLock = new Object();
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * Called only under screenLock; it sets both fields at once, so a load from either getter
     * serves the other.
     */
    private static void loadScreenMetrics() {
        WindowManager wm = (WindowManager) AdServiceLocator
                .getSdk().getAppInfo()
                .getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        synchronized (screenLock) {
            // Rechecks inside the lock because another thread may have loaded the sizes after the
            // unlocked check failed.
            if(screenWidth == 0 || screenHeight == 0) {
                loadScreenMetrics();
            }
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }
        synchronized (screenLock) {
            if(screenWidth == 0 || screenHeight == 0) {
                loadScreenMetrics();
            }
        }
        return screenHeight;
    }
}
