/*
 * Reads device, system and app facts such as SDK level, installed packages, MIUI version, screen
 * state and size, system properties, the Android ID, locale, SIM country code and app version
 * code. Most lookups catch exceptions and return a fallback value; getLocale and getSimMcc have no
 * try block, so their failures reach the caller. Only the Android ID is cached, in a static field
 * guarded by a lock.
 */
package com.cmcm.ad.data.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cmcm.ad.data.cache2.AdDataInterface;

public class DeviceUtils {
    private static Object androidIdLock;
    private static String cachedAndroidId;
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";

    public static int getSdkVersion() {
        int sdk_version = 0;
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            return sdk_version;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean installed = false;
        if (context == null || pkgName == null) {
            return false;
        }
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, which the catch
            // turns into false; the returned PackageInfo itself is not used.
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
            return true;
        } catch (Exception e) {
            return installed;
        }
    }

    public static boolean isMiuiV5() {
        // The UNKNOWN default makes all three MIUI checks false when the property is absent or
        // unreadable; this one compares case-sensitively, unlike V6 and V7, so "v5" gives false.
        return getSystemProperty("ro.miui.ui.version.name", "UNKNOWN").equals("V5");
    }

    public static boolean isMiuiV6() {
        return getSystemProperty("ro.miui.ui.version.name", "UNKNOWN").equalsIgnoreCase("V6");
    }

    public static boolean isMiuiV7() {
        return getSystemProperty("ro.miui.ui.version.name", "UNKNOWN").equalsIgnoreCase("V7");
    }

    public static boolean isScreenOn(Context context) {
        boolean screenOn = false;
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                screenOn = pm.isScreenOn();
            }
        }
        return screenOn;
    }

    // Reads a system property through the hidden SystemProperties class
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // The static get(String, String) is looked up and invoked with a null receiver; any
            // reflection failure, such as the class or method being absent, returns defaultValue.
            return (String) Class.forName(SYSTEM_PROPERTIES_CLASS).getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getSystemProperty(String key) {
        try {
            return (String) Class.forName(SYSTEM_PROPERTIES_CLASS).getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            return "";
        }
    }

    public static int getFailureCode(AdDataInterface data) {
        return -1;
    }

    public static String getAndroidId(Context context) {
        // The first check skips the lock once an id is cached; the second, inside the lock, stops
        // waiting threads from querying Settings again. An empty or failed read leaves the cache
        // empty, so a later call retries.
        if (TextUtils.isEmpty(cachedAndroidId)) {
            synchronized (androidIdLock) {
                if (TextUtils.isEmpty(cachedAndroidId)) {
                    try {
                        String result = Settings.System.getString(context.getContentResolver(), "android_id");
                        if (!TextUtils.isEmpty(result)) {
                            cachedAndroidId = result;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return cachedAndroidId;
    }

    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Height comes first: a display 1080 pixels wide and 1920 high gives "1920*1080".
            return String.valueOf(displayMetrics.heightPixels) + "*" + String.valueOf(width);
        } catch (Exception e) {
            return "Unknown";
        }
    }

    public static String getLocale(Context context) {
        // Locale.toString joins language and country with an underscore, as in "en_US".
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getSimMcc(Context context) {
        if (context == null) {
            return "";
        }
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // The SIM operator string begins with the three-digit mobile country code, so "12345"
        // yields "123"; a null or shorter value gives an empty string.
        return (simOperator == null || simOperator.length() < 3) ? "" : simOperator.substring(0, 3);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    static {
        cachedAndroidId = "";
        androidIdLock = new Object();
    }
}
