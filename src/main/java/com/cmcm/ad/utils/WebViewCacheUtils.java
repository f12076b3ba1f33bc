/*
 * Checks for the WebView cache database under the app's databases directory and, if it is absent,
 * tries to create it, returning whether that attempt failed.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WebViewCacheUtils {
    // webviewCache.db不存在时尝试打开(创建)它, 仅在无法打开时返回true
    public static boolean clearWebViewCache(Context context) {
        // The path is built from the package name, so it assumes the app's data lives under
        // /data/data.
        File file = new File("/data/data/" + context.getPackageName() +
                "/databases" + "/webviewCache.db");
        if(!file.exists()) {
            SQLiteDatabase database = null;
            try {
                database = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                if (null != database) return false;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(database != null) {
                    database.close();
                }
            }

            // Reached when opening threw, or returned null; a successful open returns false after
            // the finally block closes the database.
            return true;
        }

        // An existing database file is left untouched.
        return false;
    }
}
