/*
 * Checks whether an app with a given package name is installed by asking PackageManager for its
 * package info.
 */
package com.cmcm.cn.loginsdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 判断包名为packageName的应用程序是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or name gives false before any lookup.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0x100);
            return true;
        } catch (Exception localException) {
            return false;
        }
    }
}
