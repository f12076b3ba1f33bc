package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

/**
 * Cache path for FileStore, the same place StorageDirectory gives.
 */
public class StorageDirs {

    public static String getCachePath(Context context) {
        return StorageDirectory.getStorageDir(context);
    }
}
