/*
 * Gathers environment facts for the download code: a Context's package name and version, fixed
 * version constants, the app's external files directory with the tmp and cache paths built on it,
 * and whether a second CPU core exists. The directory methods take their Context from
 * DownloadManager2.getInstance(), so that instance must already hold one. getExternalFilesDir is
 * the root: getExternalFilesPath turns its File into a path, and getTmpDirectory and
 * getCacheOrExternalDir build on that path. A shared static flag lets the external directory be
 * created at most once per process.
 */
package com.cmcm.download.file;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;

import java.io.File;

public class AppEnvironment {
    /**
     * Copies DownloadConstants.BUFFER_SIZE, so both read 4096.
     */
    public static final int BUFFER_SIZE_BYTES = DownloadConstants.BUFFER_SIZE;
    public static final int NOT_FOUND = -1;
    public static final String FILE_PATH_KEY = "file_path";
    public static final String UTF8_CHARSET = "utf-8";
    public static final int SERVICE_ID = 14;
    public static final String FLAG_KEY = "flag";
    /**
     * Set by the first getExternalFilesDir call that finds a directory; after that the mkdirs step
     * is skipped, even if the directory later disappears.
     */
    private static volatile boolean externalDirCreated = false;
    public static final int VERSION_CODE = 60431462;
    public static final String VERSION_NAME = "6.04.3";
    public static final String ONLY_KB_KEY = "onlykb";
    public static final String FLEXIBLE_KEY = "flexible";
    public static final String PROCESS_LIST_DB = "alterel_process_list.db";
    public static final String PROCESS_KEY = "process";
    public static final String CPU_KEY = "cpu";
    public static final String ID_KEY = "id";
    public static final String ID_COLUMN = "_id";
    private static final String EULA_ACCEPTED_KEY = "user_has_allow_eula";
    /**
     * Computed once when the class initializes, not on each read.
     */
    public static boolean IS_MULTI_CORE = isMultiCoreCpu();

    public static String getPackageName(Context context) {
        ComponentName component;
        // ComponentName(Context, Class) takes its package from the Context, so the result is the
        // context's package, not the class's.
        component = new ComponentName(context, context.getClass());
        String pkgName = component.getPackageName();
        return pkgName;
    }

    public static String getHostPackageName() {
        Context context = DownloadManager2.getInstance().getContext();
        ComponentName component = new ComponentName(context, context.getClass());
        String pkgName = component.getPackageName();
        return pkgName;
    }

    public static String getVersionNameAndCode(Context context) {
        ComponentName component = new ComponentName(context, context.getClass());
        String versionStr = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(component.getPackageName(), 0);
            StringBuilder builder = new StringBuilder();
            // Builds "name(code)": versionName 1.2 with versionCode 12 gives "1.2(12)". Any failed
            // lookup, such as an unknown package, yields null.
            builder.append(info.versionName).append("(").append(info.versionCode).append(")");
            versionStr = builder.toString();
        } catch (Exception e) {
            versionStr = null;
        }
        return versionStr;
    }

    public static String getVersionName(Context context) {
        ComponentName component = new ComponentName(context, context.getClass());
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(component.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = null;
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        ComponentName component = new ComponentName(context, context.getClass());
        int versionCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(component.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            // A failed lookup returns -1, the same value as NOT_FOUND.
            versionCode = -1;
        }
        return versionCode;
    }

    public static String getVersionNameConstant() {
        return VERSION_NAME;
    }

    public static int getVersionCodeConstant() {
        return VERSION_CODE;
    }

    public static String getVersionLabel() {
        // Reads the constants, not PackageManager, so the result is always "6.04.3(60431462)".
        StringBuilder builder = new StringBuilder();
        builder.append(getVersionNameConstant());
        builder.append("(").append(getVersionCodeConstant()).append(")");
        return builder.toString();
    }

    public static String getTmpDirectory() {
        String parentPath = getExternalFilesPath();
        if (parentPath != null) {
            // The path keeps its trailing slash, so callers can append a file name directly.
            String tmpPath = parentPath + "/tmp/";
            File tmp = new File(tmpPath);
            // A regular file with this name is deleted and replaced by a directory. mkdir creates
            // only the last level, so the parent from getExternalFilesPath must already exist.
            if (!tmp.exists() || tmp.isFile()) {
                tmp.delete();
                tmp.mkdir();
            }
            // Returns null unless a directory really exists at the path, for example when mkdir
            // failed.
            if (tmp != null && tmp.exists() && tmp.isDirectory()) {
                return tmpPath;
            }
        }
        return null;
    }

    /*
     * get dir for cache. first external dir then internal cache dir
     */
    public static String getCacheOrExternalDir() {
        String dirPath = null;
        // External storage comes first. Unlike getTmpDirectory, the returned path has no trailing
        // slash.
        dirPath = getExternalFilesPath();
        if (TextUtils.isEmpty(dirPath)) {
            File cacheDir = DownloadManager2.getInstance().getContext().getCacheDir();
            if (cacheDir != null) {
                dirPath = cacheDir.getAbsolutePath();
            } else {
                dirPath = null;
            }
        }
        return dirPath;
    }

    public static String getExternalFilesPath() {
        String filePath = null;
        File externalDir = getExternalFilesDir();
        if (externalDir != null) {
            filePath = externalDir.getAbsolutePath();
        }
        return filePath;
    }

    public static File getExternalFilesDir() {
        File appDir = null;
        Context context = DownloadManager2.getInstance().getContext();

        File[] dirs;
        try {
            // The first entry is the primary external storage. Entries can be null when storage is
            // unavailable, which the check below covers.
            dirs = ContextCompat.getExternalFilesDirs(context, null);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            dirs = null;
        } catch (SecurityException se) {
            se.printStackTrace();
            dirs = null;
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
            dirs = null;
        }

        if (dirs != null && dirs.length > 0 && dirs[0] != null) {
            appDir = dirs[0];
            if (appDir != null && !externalDirCreated) {
                externalDirCreated = true;
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
            }
        }
        return appDir;
    }

    private static boolean isMultiCoreCpu() {
        // A cpu1 directory in sysfs means the kernel exposes a second core, so true means at least
        // two cores.
        final String std_file = "/sys/devices/system/cpu/cpu1";
        File file = new File(std_file);
        return file.isDirectory();
    }
}
