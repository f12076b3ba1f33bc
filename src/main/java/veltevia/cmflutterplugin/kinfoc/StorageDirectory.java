package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import java.io.File;

/**
 * Where the infoc client keeps its files: the control file in the cache directory, the cached
 * reports (infoc/, infoc_force/) in the files directory.
 */
public class StorageDirectory {

    public static String getCacheDirectory(Context context) {
        return pathOf(context == null ? null : context.getCacheDir());
    }

    /** Parent of the report cache folders; FileHelper writes below the same path. */
    public static String getStorageDir(Context context) {
        return pathOf(context == null ? null : context.getFilesDir());
    }

    public static String getDirectory(Context context) {
        return getStorageDir(context);
    }

    private static String pathOf(File dir) {
        if (dir == null) {
            return "";
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
