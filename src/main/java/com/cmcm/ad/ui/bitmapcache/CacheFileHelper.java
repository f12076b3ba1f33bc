/*
 * Resolves and creates the on-disk folder used for cached images, preferring external storage.
 * init must run first, because it stores the application context and the folder name that the path
 * builders later read from static fields. ensureCacheDir chooses external or internal storage.
 * getSdCardPath and getExternalRootPath build and create the external path. getAppExternalFilesDir
 * supplies the app-specific external root and swallows its exceptions.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.AdSdkImpl;

import java.io.File;
import java.io.IOException;

/**
 * <p>功能: 缓存文件路径管理</p>
 */
public class CacheFileHelper {
    /**
     * Set by init; ImageLoaderHolder checks it so that init runs only when it has not run yet.
     */
    static boolean initialized = false;
    private static Context appContext;
    /**
     * Folder name placed under the shared external storage root when the app-specific external
     * files directory is missing.
     */
    private static String storageDirName;
    private static CacheFileHelper instance = null;

    public static void init(Context context, String dirName) {
        initialized = true;
        resolveContext(context);
        storageDirName = dirName;
    }

    /**
     * Stores the application context rather than the one passed in; with null it falls back to the
     * SDK's application context.
     */
    private static void resolveContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = AdSdkImpl.getInstance().getAppContext();
        }
    }

    /**
     * 确认文件缓存路径
     *
     * @param directory
     * @return
     */
    public static String ensureCacheDir(String directory, String extra) {
        // With external storage mounted, the path comes from getSdCardPath and may be null.
        // Otherwise it is the data directory plus /data/<package>/files plus directory, so
        // getIconCacheDir yields files/iconcache/ inside the app's internal data folder.
        String sDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getSdCardPath(directory) : (Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + directory);
        if (TextUtils.isEmpty(sDCard)) return null;
        try {
            File dir = new File(sDCard);
            // The marker file (".nomedia" for icons) is created when missing, whether or not the
            // directory was newly made.
            if (!dir.exists() && !(dir.mkdirs())) return null;
            File f = new File(sDCard, extra);
            if (!f.exists()) {
                // If creating the marker file throws IOException, the method returns null instead
                // of the path.
                f.createNewFile();
            }
            return sDCard;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 获取ICON缓存路径
     *
     * @return
     */
    public static String getIconCacheDir() {
        return ensureCacheDir("/iconcache/", ".nomedia");
    }

    public static String getSdCardPath(String cachedir) {
        String extsdcard = getExternalRootPath();
        Log.e("project", "extsdcard==" + extsdcard);
        if (extsdcard == null)
            return null;
        String sdPath = extsdcard + cachedir;
        File dirFile = new File(sdPath);
        // A plain file sitting at the path is deleted so that mkdirs can make a directory there;
        // the check below returns null if that still fails.
        if (!dirFile.exists() || dirFile.isFile()) {
            dirFile.delete();
            dirFile.mkdirs();
        }
        if (dirFile.exists() && dirFile.isDirectory()) {
            return sdPath;
        }
        return null;
    }

    public static String getExternalRootPath() {

        String _extsdcard = null;
        File file = null;
        try {
            file = getAppExternalFilesDir();
        } catch (NullPointerException e) {
        }
        // The app-specific external directory is used only if it exists. Otherwise the shared
        // external root plus storageDirName is used, for example <root>/<package>_volley when
        // ImageLoaderHolder initialised the helper.
        if (file != null && file.exists())
            _extsdcard = file.getAbsolutePath();
        try {
            if (_extsdcard == null && Environment.getExternalStorageDirectory() != null) {
                _extsdcard = new File(Environment.getExternalStorageDirectory(), storageDirName).getAbsolutePath();
            }
            File file2 = new File(_extsdcard + "/");
            file2.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _extsdcard;
    }

    /**
     * Access the external files directory unique to this application.
     *
     * @return the external files directory, or null if it cannot be obtained
     */
    public static File getAppExternalFilesDir() {
        File outerFile = null;
        try {
            outerFile = appContext.getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException e) {
        }
        return outerFile;
    }
}
