package com.nornelia.stepformoney;

import android.content.Context;

/**
 * The older name of PreferenceStore's report and upgrade flags (ApkListTask, AppUpdater): same keys.
 */
public class PrefsHelper {

    public static long getActiveAppsReport(Context context) {
        return PreferenceStore.getActiveAppsReport(context);
    }

    public static void setActiveAppsReport(Context context, long time) {
        PreferenceStore.setActiveAppsReport(context, time);
    }

    public static long getLastFirstOpenTime(Context context) {
        return PreferenceStore.getLastFirstOpenTime(context);
    }

    public static void setLastFirstOpenTime(Context context, long time) {
        PreferenceStore.setLastFirstOpenTime(context, time);
    }

    public static boolean isInstalled(Context context) {
        return PreferenceStore.isInstalled(context);
    }

    public static void setInstalled(Context context, boolean installed) {
        PreferenceStore.setInstalled(context, installed);
    }
}
