package com.cmcm.ad.data.dataProvider.adlogic.util;

import com.cmcm.ad.downloader.DownloadPrefs;

/**
 * Remembers the APK path and label of apps the ads installed (kept in the download prefs).
 */
public class AppInfoStore {

    private static final String APK_PATH_PREFIX = "apk_path_";
    private static final String LABEL_PREFIX = "app_label_";

    public static void saveApkPath(String packageName, String apkPath) {
        DownloadPrefs.getInstance().putString(APK_PATH_PREFIX + packageName, apkPath);
    }

    public static String getApkPath(String packageName) {
        return DownloadPrefs.getInstance().getString(APK_PATH_PREFIX + packageName, "");
    }

    public static void saveAppLabel(String packageName, String label) {
        DownloadPrefs.getInstance().putString(LABEL_PREFIX + packageName, label);
    }

    public static String getAppLabel(String packageName) {
        return DownloadPrefs.getInstance().getString(LABEL_PREFIX + packageName, "");
    }
}
