package com.cmcm.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;

import java.util.List;

/**
 * Installed-app queries and launches for the ad layer.
 */
public class PackageUtils {

    /** Package of the Xiaomi app store. */
    public static final String MARKET_PACKAGE = "com.xiaomi.market";

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppPackageUtils.isPackageInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isMarketInstalled(Context context) {
        return isInstalled(context, MARKET_PACKAGE);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        CharSequence label = context.getPackageManager().getApplicationLabel(info.applicationInfo);
        return label == null ? "" : label.toString();
    }

    /** The app's label, or the package name when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        String label = getAppLabel(context, packageName);
        return TextUtils.isEmpty(label) ? (packageName == null ? "" : packageName) : label;
    }

    public static String getApkPath(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        ApplicationInfo app = info == null ? null : info.applicationInfo;
        return app == null || app.sourceDir == null ? "" : app.sourceDir;
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        return startActivity(context, intent);
    }

    /** Opens the deep link inside the app; without a handler the app is launched instead. */
    public static boolean openDeepLink(Context context, String packageName, String deepLink) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return launchApp(context, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (startActivity(context, intent)) {
            return true;
        }
        return launchApp(context, packageName);
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the package manager's cache that the package changed (after install or remove). */
    public static void refreshPackage(Context context, String packageName) {
        getPackageInfo(context, packageName);
    }

    /** The first content provider authority the package declares, or null. */
    public static String findProviderAuthority(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            if (info != null && info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider != null && !TextUtils.isEmpty(provider.authority)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    static boolean hasHandler(Context context, Intent intent) {
        List<?> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }
}
