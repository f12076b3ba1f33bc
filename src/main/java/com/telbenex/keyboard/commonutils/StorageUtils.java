package com.telbenex.keyboard.commonutils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The external cache dir when it can be had, else the internal one.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalCacheDir();
        } catch (Exception ignore) {
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
