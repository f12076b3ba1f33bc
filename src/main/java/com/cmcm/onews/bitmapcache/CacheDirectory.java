/*
 * Finds or creates cache directories on external storage, falling back to the app's internal files
 * area, and puts a no-media marker file in each. init must run first, because the internal path
 * and the external fallback path read the stored application context and directory name. getDir
 * chooses the storage, while getExternalDir and getExtSdcardPath build the external path, and
 * getExternalFilesDir wraps the context call. getDir returns null when the directory cannot be
 * made.
 */
package com.cmcm.onews.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CacheDirectory {
    private static Context appContext;
    private static final String ICON_CACHE_DIR = "/iconcache/";
    private static String dirName;
    /**
     * Read by VolleyImageManager, which calls init itself only when this is still false.
     */
    static boolean initialized = false;
    private static CacheDirectory instance = null;

    public static void init(Context context, String name) {
        initialized = true;
        appContext = context.getApplicationContext();
        dirName = name;
    }

    /**
     * Returns null when the directory cannot be found or created, or when its marker file cannot
     * be created. For example, with storage unmounted and relativeDir "/iconcache/", the path is
     * the data directory plus /data/<package>/files/iconcache/.
     */
    public static String getDir(String relativeDir, String noMediaName) {
        String dir;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            dir = getExternalDir(relativeDir);
        } else {
            dir = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + relativeDir;
        }
        if (!TextUtils.isEmpty(dir)) {
            try {
                File f = new File(dir);
                // The no-media file is created when missing, whether or not this call made the
                // directory.
                if (!f.exists() && !f.mkdirs()) {
                    dir = null;
                } else {
                    File noMedia = new File(dir, noMediaName);
                    if (!noMedia.exists()) {
                        noMedia.createNewFile();
                    }
                }
            } catch (IOException e) {
                dir = null;
            }
        } else {
            dir = null;
        }
        return dir;
    }

    public static String getIconCacheDir() {
        return getDir(ICON_CACHE_DIR, ".nomedia");
    }

    private CacheDirectory() {
    }

    public static synchronized CacheDirectory getInstance() {
        CacheDirectory cacheDirectory;
        synchronized (CacheDirectory.class) {
            if (instance == null) {
                instance = new CacheDirectory();
            }
            cacheDirectory = instance;
        }
        return cacheDirectory;
    }

    /**
     * Returns null when there is no external base path, or when the target is still not a
     * directory after the attempt to create it.
     */
    public static String getExternalDir(String relative) {
        String path;
        String extsdcardpath = getExtSdcardPath();
        Log.e("project", "extsdcard==" + extsdcardpath);
        if (extsdcardpath != null) {
            path = extsdcardpath + relative;
        } else {
            path = null;
        }
        if (path == null) {
            return null;
        }
        File dirFile = new File(path);
        // A plain file in the way is replaced by a directory
        if (!dirFile.exists() || dirFile.isFile()) {
            dirFile.delete();
            dirFile.mkdirs();
        }
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }
        return path;
    }

    /**
     * Prefers the app's external files directory if it exists; otherwise uses the external storage
     * root joined with the name given to init. Exceptions while creating the directory are only
     * printed, so the returned path may not exist.
     */
    public static String getExtSdcardPath() {
        String path;
        File eFilesDir = null;
        try {
            eFilesDir = getExternalFilesDir();
        } catch (NullPointerException e) {
        }
        if (eFilesDir == null || !eFilesDir.exists()) {
            path = null;
        } else {
            path = eFilesDir.getAbsolutePath();
        }
        try {
            if (path == null && Environment.getExternalStorageDirectory() != null) {
                path = new File(Environment.getExternalStorageDirectory(), dirName).getAbsolutePath();
            }
            new File(path + "/").mkdirs();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }

    /**
     * Returns null instead of throwing when the context is missing or the platform call fails.
     */
    public static File getExternalFilesDir() {
        File path = null;
        try {
            path = appContext.getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException e) {
        }
        return path;
    }
}
