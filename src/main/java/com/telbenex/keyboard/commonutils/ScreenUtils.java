package com.telbenex.keyboard.commonutils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size of the device.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Height of the navigation bar, 0 when the device shows none. */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id <= 0 || (show > 0 && !res.getBoolean(show))) {
            return 0;
        }
        return res.getDimensionPixelSize(id);
    }
}
