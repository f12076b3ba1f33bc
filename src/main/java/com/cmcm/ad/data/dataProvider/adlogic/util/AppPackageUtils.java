/*
 * Thin wrappers around PackageManager that answer questions about installed packages and launch an
 * app through its launcher intent. The lookups catch the manager's failures and return a fallback
 * instead, such as false, -1, null, the caller's default or the package name, so callers check the
 * result. Some methods build on others: the Google check uses isPackageInstalled and
 * getPackageInfo2, launchApp uses getLaunchIntent, and getAppLabel uses getApplicationInfo.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cmcm.ad.data.util2.SystemUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 查询app包信息相关工具类
 */
public class AppPackageUtils {

    /**
     * Any exception from the lookup counts as not installed, not only a missing package. GET_GIDS
     * only affects the returned info, which is discarded here.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null)
            return false;

        try {
            context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (Exception e) {
            // package not found
        }

        return false;
    }

    public static int getVersionCode(Context context, String packageName) {
        // Stays -1 when the context is null, the name is null or empty, or the lookup throws.
        int versionCode = -1;
        if (context != null) {
            if (packageName != null) {
                if (packageName.length() > 0) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(
                                packageName, 0);
                        versionCode = packageInfo.versionCode;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return versionCode;
    }

    public static boolean isGoogleServicesPreinstalled(Context context) {
        boolean ret = false;

        // True only when the vending package is installed and the gsf package's application flags
        // include FLAG_SYSTEM, meaning it is part of the system image.
        if (isPackageInstalled(context, "com.android.vending")) {
            PackageInfo info = getPackageInfo2(context, "com.google.android.gsf");
            if (info != null && info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                ret = true;
            }
        }

        return ret;
    }

    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo pkgInfo = null;

        // Null for a null context or name and for any lookup failure. Flags 0 asks only for the
        // basic fields.
        if (null != context && null != packageName) {
            try {
                PackageManager packageManager = context.getPackageManager();
                pkgInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (Exception ex) {
                // package not found
            }
        }

        return pkgInfo;
    }

    public static String getInstallerPackage(PackageManager pm,
            String pkgName, String defVal) {
        String installer = null;
        try {
            installer = pm.getInstallerPackageName(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the installer name is null or empty, or the call threw, the caller's defVal is
        // returned.
        if (!TextUtils.isEmpty(installer)) {
            defVal = installer;
        }
        return defVal;
    }
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable ret = null;
        if (context != null) {
          PackageManager packageManager = context.getPackageManager();
         // Only the listed exceptions are turned into a null icon; any other exception reaches the
         // caller. A null context also returns null.
         try {
             ret = packageManager.getApplicationIcon(packageName);
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       } catch (NullPointerException e) {
           e.printStackTrace();
       } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        }
        return ret;
    }

    public static long getLastUpdateTime(PackageInfo packageInfo) {
        long updateTime = 0;
        try {
            // getField finds public fields only. packageInfo must not be null, because getClass()
            // would throw a type that is not among the caught ones.
            Field lastUpdateTimeField = packageInfo.getClass().getField(
                    "lastUpdateTime");
            lastUpdateTimeField.setAccessible(true);
            updateTime = lastUpdateTimeField.getLong(packageInfo);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A zero result, whether from a failed read or a stored zero, falls back to the data
        // directory's modification time. File.lastModified gives 0 when that directory is missing.
        if (0 == updateTime) {
            try {
                String dataDir = packageInfo.applicationInfo.dataDir;
                File file = new File(dataDir);
                updateTime = file.lastModified();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateTime;
    }
    public static void launchApp(Context context, String packageName){
        Intent intent = getLaunchIntent(context, packageName);
        if (intent != null) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // setFlags replaces any flags the intent already carried.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            SystemUtils.startActivitySafely(context, intent);
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        // The context is used before the try, so it must be non-null. The result is null when the
        // package has no launcher entry or the lookup throws.
        PackageManager packageManager = context.getPackageManager();
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Returns the app label, or the package name itself when no application info is found.
     */
    public static String getAppLabel(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        String r = packageName;
        ApplicationInfo ai = getApplicationInfo(context, packageName);
        if (ai != null) {
            PackageManager pm = context.getPackageManager();
            r = pm.getApplicationLabel(ai).toString();
        }
        return r;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo result = null;
        // A null context still gives null here, because its use happens inside the try.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    result = packageInfo.applicationInfo;
                }
            } catch (Exception ex) {
                // package not found
            }
        }

        return result;
    }

}
