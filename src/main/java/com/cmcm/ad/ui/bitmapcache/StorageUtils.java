/*
 * Resolves and creates cache directories for the image disk cache. init stores the application
 * context and the external directory name that later calls rely on. When external storage is
 * mounted, a path sits under the app's external files directory or, failing that, under the
 * external storage root plus that name; otherwise it goes under the app's internal data directory.
 * Each directory gets a marker file, .nomedia for the icon cache.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.AdSdkImpl;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

  private static Context appContext;
  private static String externalDirName;
  private static StorageUtils instance = null;
  /**
   * Checked by ImageLoaderManager so that init runs only once.
   */
  static boolean initialized = false;

  public static void init(Context context, String dirName) {
    initialized = true;
    initContext(context);
    externalDirName = dirName;
  }

  private static void initContext(Context context) {
    if (context != null) {
      appContext = context.getApplicationContext();
    } else {
      // A null context falls back to AdSdkImpl's application context.
      appContext = AdSdkImpl.getInstance().getAppContext();
    }
  }

  /**
   * Returns the path, or null when no path resolves, the directory cannot be made, or creating the
   * marker file throws IOException.
   */
  public static String createCacheDir(String path, String noMediaName) {
    String tmpPath = "";
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      tmpPath = getExternalPath(path);
    } else {
      tmpPath = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + path;
    }

    if (TextUtils.isEmpty(tmpPath)) {
      return null;
    }

    try {
      File file = new File(tmpPath);
      if (!file.exists()) {
        boolean isCreate = file.mkdirs();
        if (!isCreate) {
          return null;
        }
      }
      // the marker file is added whenever it is missing, to a new or an existing directory
      File file1 = new File(tmpPath, noMediaName);
      if (!file1.exists()) {
        file1.createNewFile();
      }

    } catch (IOException e) {
      return null;
    }
    return tmpPath;
  }

  private static final String iconCacheDir = "/iconcache/";

  public static String getIconCacheDir() {
    return createCacheDir(iconCacheDir, ".nomedia");
  }

  private StorageUtils() {}

  public static synchronized StorageUtils getInstance() {
    if (instance == null) {
      instance = new StorageUtils();
    }
    return instance;
  }

  public static String getExternalPath(String dirpath) {
    String fsSdcard = getExternalRoot();
    Log.e("project", "extsdcard==" + fsSdcard);
    if (fsSdcard != null) {
      String temPath = fsSdcard + dirpath;
      File f = new File(temPath);
      // A regular file at the path is deleted so that a directory can take its place.
      if (!f.exists() || f.isFile()) {
        f.delete();
        f.mkdirs();
      }
      // Null is returned when the directory still does not exist after mkdirs.
      if (f.exists() && f.isDirectory()) {
        return temPath;
      }
    }
    return null;
  }

  public static String getExternalRoot() {
    File dir = null;

    try {
      dir = getAppExternalFilesDir();
    } catch (NullPointerException e) {

    }
    String fsSdcard = null;
    if (dir != null && dir.exists()) {
      fsSdcard = dir.getAbsolutePath();
    }

    try {
      // Falls back to the external storage root plus externalDirName when the app's external files
      // directory is missing.
      if (fsSdcard == null && Environment.getExternalStorageDirectory() != null) {
        File sdcardDir = new File(Environment.getExternalStorageDirectory(), externalDirName);
        fsSdcard = sdcardDir.getAbsolutePath();
      }

      File homeDir = new File(fsSdcard + "/");

      homeDir.mkdirs();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fsSdcard;
  }

  public static File getAppExternalFilesDir() {
    File extFilesDir = null;
    try {
      // The caught exceptions, including a null appContext before init, give null, which sends
      // getExternalRoot to its fallback.
      extFilesDir = appContext.getExternalFilesDir(null);
    } catch (NullPointerException | SecurityException
     | ArrayIndexOutOfBoundsException e) {

    }
    return extFilesDir;
  }
}
