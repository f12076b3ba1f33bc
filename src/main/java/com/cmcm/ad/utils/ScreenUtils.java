/*
 * Lazily reads the display size once from the SDK application context and caches it in static
 * fields. A lock guards the first initialisation, while later reads skip the lock.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcm.ad.AdServiceLocator;

public class ScreenUtils {
    private static final Object LOCK = new Object();

    /**
     * Zero means not yet measured, so a display that reports zero width is re-measured on every
     * call.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static void initScreenSize() {
        WindowManager wm = (WindowManager) AdServiceLocator.getSdk().getAppInfo().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        // Fast path without locking once a positive width is cached.
        if (screenWidth > 0) return screenWidth;

        synchronized (LOCK) {
            // Checked again under the lock so that concurrent first callers measure only once.
            if (screenWidth == 0 || screenHeight == 0) {
                initScreenSize();
            }
        }

        return screenWidth;
    }
}
