/*
 * Static readers of build facts (brand, model, SDK level, serial) and of display metrics;
 * ReportParams puts the first four into the report header.
 */
package com.cmcm.cn.loginsdk.report.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class BuildInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * Fills a new DisplayMetrics from the default display of the window service; the context must
     * be non-null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * Falls back to 0 if reading SDK_INT throws.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {

        }
        return sdkVersion;
    }

    /**
     * Build.SERIAL is only read from API level 9 up, so older devices report an empty serial.
     */
    public static String getSerial() {
        String serial = "";
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        return serial;
    }
}
