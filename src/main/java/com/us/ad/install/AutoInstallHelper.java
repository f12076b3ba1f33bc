package com.us.ad.install;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.us.ad.system.AppLauncher;

import java.util.ArrayList;
import java.util.List;

public final class AutoInstallHelper {
    private static String autoInstallKey = "auto_install";
    private static String needAutoInstallKey = "need_auto_install";
    private static boolean autoInstallEnabled = true;
    private static String globalAutoInstallKey = "need_auto_install_global";
    private static final List<String> pendingInstalls = new ArrayList<String>();

    @WorkerThread
    public static void installApkSilently(final Context context, final String filePath, final String pkgName) {
        // The work is posted through ThreadUtils rather than done on the caller's thread.
        com.us.utils.ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                isAutoInstallAllowed();
                startInstall(context, filePath, pkgName);
            }
        });
    }

    public static void startInstall(final Context context, String filePath, String pkgName) {
        if (context != null) {
            Intent switchIntent = new Intent();
            switchIntent.setAction("com.alterel.service.acc4install.message");
            switchIntent.putExtra("switch", true);
            context.sendBroadcast(switchIntent);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        Intent intent = new Intent(context, InstallApkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filepath", filePath);
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("isAccOn", isAccessibilityServiceEnabled(context));
        AppLauncher.startIntent(context, intent);
    }

    /**
     * Always false.
     */
    public static boolean isAutoInstallAllowed() {
        return false;
    }

    /**
     * True only when ACCESSIBILITY_ENABLED is 1 and the enabled services list holds this package's
     * AccessibilityKillService, compared ignoring case. A missing setting counts as 0, which means
     * disabled.
     */
    private static boolean isAccessibilityServiceEnabled(Context context) {
        String service = context.getPackageName() + "/com.alterel.boost.acc.service.AccessibilityKillService";
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("InstallApkHelper", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
        }
        // ENABLED_ACCESSIBILITY_SERVICES holds "package/class" entries separated by ':'.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) { // 开启了
            Log.v("InstallApkHelper", "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();
                    Log.v("InstallApkHelper", "-------------- > accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.v("InstallApkHelper", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            // 开关关闭
            Log.v("InstallApkHelper", "***ACCESSIBILIY IS DISABLED***");
        }
        return false;
    }
}
