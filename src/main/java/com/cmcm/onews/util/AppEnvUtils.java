/*
 * Environment helpers: enabled-package check, dp-to-pixel conversion by display density, and the
 * SDK locale with an "en" fallback.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;

public class AppEnvUtils {

    public static boolean isPackageEnabled(Context context, String pkg) {
        if (context == null || pkg == null){
            return false;
        }
        boolean ret = false;
        // Any lookup failure, including a package that is not installed, is swallowed and reported
        // as false.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 256);
            if (packageInfo != null && packageInfo.applicationInfo != null){
                ret = packageInfo.applicationInfo.enabled;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5dp at density 1.5
        // gives 7.5 + 0.5 = 8 px.
        return (int) (0.5f + dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getAppLanguage() {
        String lang = ONewsSdk.INSTANCE.getLocaleValue();
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }
        return lang;
    }
}
