package com.cmcm.toupai.util;

import android.content.Context;

import java.io.File;

/**
 * Where the video caches keep their files: the app's external files folder, else its own files
 * folder.
 */
public class PathUtils {

    public static String getStoragePath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String getFallbackStoragePath(Context context) {
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }
}
