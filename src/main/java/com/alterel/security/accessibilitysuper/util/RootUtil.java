package com.alterel.security.accessibilitysuper.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /**
     * Whether this app may show floating windows (permission id 1).
     */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return PermissionHelper.getInstance().isOpAllowed(24);
    }
}
