package com.alterel.security.accessibilitysuper.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the screen where the user allows this app's floating window: the vendor's permission
 * editor where there is one, else the system overlay settings, else the app details.
 */
public class FloatWindowSettings {

    public static boolean applyFloatWindowPermission(Context context, String packageName, boolean isNotify) {
        Intent miui = new Intent("miui.intent.action.APP_PERM_EDITOR");
        miui.putExtra("extra_pkgname", packageName);
        if (open(context, miui)) {
            return true;
        }
        return openDefault(context, packageName);
    }

    public static boolean applyFloatWindowPermissionForEmui(Context context, String packageName, boolean isNotify) {
        Intent emui = new Intent();
        emui.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        if (open(context, emui)) {
            return true;
        }
        return openDefault(context, packageName);
    }

    private static boolean openDefault(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            if (open(context, overlay)) {
                return true;
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        return open(context, details);
    }

    private static boolean open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return SystemUtils2.isIntentResolvable(context, intent) && SystemUtils2.startActivitySafely(context, intent);
    }
}
