/*
 * Keeps process-wide static state for the ad library: an application Context, a directory name and
 * a forced flag, plus package, version and storage helpers. The context must first be set through
 * setAppContext or setAppContextWithFlag. Without it, getAppPackageName throws and
 * ensureExternalDir falls back to shared storage. The version helpers take their own Context and
 * return null or -1 when the package lookup fails.
 */
package com.cmcm.ad.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

public class AppEnv {
    private static Context appContext;
    public static boolean enabled = false;
    /**
     * Evaluated once at class load: true when sysfs lists a cpu1 directory, that is, when a second
     * CPU core is exposed.
     */
    public static boolean isMultiCore = isMultiCoreCpu();

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static void setAppContextWithFlag(Context ctx, boolean forceToSet) {
        appContext = ctx;
        forcedFlag = forceToSet;
    }

    public static void setDirName(String dir) {
        dirName = dir;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            return null;
        }
        return appContext;
    }

    public static String getPackageNameOf(Context ctx) {
        // A ComponentName built from a Context takes that Context's package name, so the class
        // argument does not change the result.
        return new ComponentName(ctx, ctx.getClass()).getPackageName();
    }

    public static String getAppPackageName() {
        if (appContext == null) {
            throw new RuntimeException("app not inited env ctx!");
        }
        return new ComponentName(appContext, appContext.getClass()).getPackageName();
    }

    public static String getVersionName(Context ctx) {
        String versionName = null;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(new ComponentName(ctx, ctx.getClass()).getPackageName(), 0);
            // For example, versionName "2.1" and versionCode 40 give "2.1(40)"; a failed lookup
            // leaves null.
            versionName = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (Exception e) {
        }
        return versionName;
    }

    public static int getVersionCodeOf(Context ctx) {
        int versionCode = -1;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(new ComponentName(ctx, ctx.getClass()).getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    static String dirName;
    static File externalFilesDir;
    static boolean forcedFlag = false;

    public static String ensureExternalDir() {
        String fullPathToExternalFiles = null;
        try {
            // If this call throws, externalFilesDir keeps whatever an earlier call stored, which
            // may be null.
            externalFilesDir = appContext.getExternalFilesDir(null);
        } catch (NullPointerException e) {
        } catch (SecurityException e2) {
        } catch (ArrayIndexOutOfBoundsException e3) {
        }

        if (externalFilesDir != null && externalFilesDir.exists()) {
            fullPathToExternalFiles = externalFilesDir.getAbsolutePath();
        }

        try {
            if (fullPathToExternalFiles == null && Environment.getExternalStorageDirectory() != null) {
                // dirName must already be set through setDirName; a null dirName makes the File
                // constructor throw, and the catch below then leaves the result null.
                fullPathToExternalFiles = new File(Environment.getExternalStorageDirectory(), dirName).getAbsolutePath();
            }
            new File(fullPathToExternalFiles + "/").mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullPathToExternalFiles;
    }

    private static boolean isMultiCoreCpu() {
        return new File("/sys/devices/system/cpu/cpu1").isDirectory();
    }

    public static boolean isNotForced() {
        return !forcedFlag;
    }
}
