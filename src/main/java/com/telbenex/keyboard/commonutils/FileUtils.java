package com.telbenex.keyboard.commonutils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The HTTP cache folder "http_cache" under the app's cache dir, made when missing.
     */
    public static File getHttpCacheDir(Context context) {
        File dir = new File(StorageUtils.getCacheDir(context), "http_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
