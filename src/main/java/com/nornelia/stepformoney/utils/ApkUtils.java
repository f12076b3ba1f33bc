/*
 * Wraps PackageManager queries and system intents for apps. The helpers list installed apps as
 * ApkInfo records, start the install and uninstall screens, and report whether a package, or the
 * package inside an APK file, is installed. isApkInstalled reads the package name with
 * getPackageNameFromApk and then checks it with isPackageInstalled. isPermissionGranted checks no
 * permission; it only passes a stored timestamp to DateUtil.isSameDay.
 */
package com.nornelia.stepformoney.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.nornelia.stepformoney.model.ApkInfo;
import com.telbenex.keyboard.KeyboardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUtils {
    private static final String TAG = "ApkUtils";

    /**
     * 获取已安装的应用包
     */
    public static List<ApkInfo> getInstalledApps(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> installed = null;
        ArrayList<ApkInfo> apkList = new ArrayList<ApkInfo>();
        try {
            installed = pm.getInstalledPackages(0);
        } catch (Exception ex) {
            // 降低错误引起的crash。
        }
        // When the query threw, installed stays null and an empty list is returned rather than an
        // exception.
        if (installed != null) {
            for (PackageInfo pi : installed) {
                ApkInfo tmpInfo = new ApkInfo();
                tmpInfo.setPkgName(pi.packageName);
                tmpInfo.setApkName(pi.applicationInfo.loadLabel(pm).toString());
                // Stores the raw ApplicationInfo flags, so callers test bits such as FLAG_SYSTEM
                // themselves.
                tmpInfo.setSysType(pi.applicationInfo.flags);
                tmpInfo.setFirstInstallTime(pi.firstInstallTime);
                apkList.add(tmpInfo);
            }
        }
        return apkList;
    }


    /**
     * 安装给定文件的按照包
     */
    public static void installApk(@NonNull Context context, @NonNull File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Below Android N a plain file URI works; from N on, exposing a file URI to another app
        // throws, so the file is shared through this app's FileProvider authority, which requires
        // the file to sit under a path that provider exposes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        } else {
            // This branch also starts a new task. The read grant lets the installer open the
            // content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.nornelia.stepformoney.fileprovider", file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 卸载某个已经安装的应用
     */
    public static void uninstallApk(@NonNull Context context, @NonNull String packageName) {
        // Opens the system uninstall prompt for the package, which the user must still confirm.
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }


    /**
     * 判断指定的包名的APP是否已经安装
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String name) {
        final PackageManager packageManager = context.getPackageManager();
        // Every call lists all installed packages and then searches the names, and unlike
        // getInstalledApps it catches nothing if the query fails.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(name);
    }

    /**
     * 通过apk位置判断是否安装，通过File对象
     */
    public static boolean isApkInstalled(@NonNull Context context, @NonNull File file) {
        // Null arguments are accepted despite the annotations and give false.
        if (context == null || file == null) {
            return false;
        }

        String apkPackageName = getPackageNameFromApk(context, file.getAbsolutePath());
        boolean result = false;
        // An APK whose package name cannot be read gives false without querying installed
        // packages.
        if (!TextUtils.isEmpty(apkPackageName)) {
            result = isPackageInstalled(context, apkPackageName);
        }
        return result;
    }

    /**
     * 获取对应apk文件的packageName
     */
    public static String getPackageNameFromApk(@NonNull Context context, @NonNull String apkPath) {
        String packageName = null;
        // Parses the archive without installing it; the result is null when the file is missing or
        // not a valid APK, and then null is returned.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;

            packageName = appInfo.packageName;
        }
        return packageName;
    }

    /**
     * 通过包名获取启动intent
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // Returns null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static boolean isPermissionGranted() {
        // Returns what DateUtil.isSameDay reports for the timestamp KeyboardConfig last stored.
        return DateUtil.isSameDay(KeyboardConfig.getLastTimestamp());
    }

}
