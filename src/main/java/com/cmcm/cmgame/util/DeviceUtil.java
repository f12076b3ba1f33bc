/*
 * Device helpers: a cached ANDROID_ID lookup, dp-to-pixel conversion, and immersive full-screen
 * mode, which is applied only when hasNavigationBar reports a navigation bar. hasNavigationBar
 * combines the framework's own config flag with a system property override read by reflection.
 */
package com.cmcm.cmgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

public class DeviceUtil {
    /**
     * Cache shared across calls; it starts empty, so the first call with a context queries
     * Settings.
     */
    private static String androidId = "";
    private static boolean navBarChecked = false;
    private static boolean navBarCached = false;

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // The lookup repeats on each call while the cached value is empty or null, since Settings
        // can return null. A null context returns "" without touching the cache.
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by display density: 16dp on a density-2.0 screen gives 32.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void enableImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flags are set only when a navigation bar exists; on devices without one this does
            // nothing, so the status bar also stays visible there.
            if (hasNavigationBar(activity)) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(option);
            }
        }
    }

    public static boolean hasNavigationBar(Context context) {
        int id = 0;
        Resources rs = context.getResources();
        boolean hasNavBar = false;
        id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The property overrides the resource value: "1" forces false and "0" forces true. Any
            // other value, or a reflection failure, leaves the resource result in place.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }
}
