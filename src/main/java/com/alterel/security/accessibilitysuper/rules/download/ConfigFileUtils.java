/*
 * Static helpers for the downloaded config archive: they build its fixed path inside the
 * permission directory, check that it exists, and check its MD5 against expectedMd5.
 * ConfigDownloader sets expectedMd5 from the remote metadata before downloading.
 */
package com.alterel.security.accessibilitysuper.rules.download;

import android.content.Context;
import android.util.Log;

import com.alterel.security.accessibilitysuper.util.Md5Utils;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import java.io.File;

public class ConfigFileUtils {

    public static final String ZIP_FILE_NAME = "cm_cn_permission.zip";
    private static final String TAG = "RomConfigFileUtils";
    /**
     * A shared mutable value written by ConfigDownloader from its background task; checkMd5
     * compares against whatever value was set last.
     */
    public static String expectedMd5 = "";

    /**
     * check zip file md5
     */
    public static boolean isZipReady(Context context) {
        boolean result = false;
        try {
            String path = getZipPath(context);
            Log.d(TAG, "path:" + path);
            File temp = new File(path);
            if (temp.exists()) {
                Log.d(TAG, "zip exist");

                //判断md5是否正确
                if (checkMd5(temp)) {
                    Log.d(TAG, "md5 is match...");
                    result = true;
                } else {
                    Log.d(TAG, "md5 is not match...");
                    // A mismatched archive is deleted here, so later calls report it as absent.
                    temp.delete();
                }
            } else {
                Log.d(TAG, "jar is not exist...");
            }
        } catch (Exception e) {
            Log.d(TAG, "is exist error:" + Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * 查看文件md5与期望的md5是否一致
     */
    public static boolean checkMd5(File file) {
        boolean result = false;
        try {
            String md5 = Md5Utils.getFileMd5(file);
            Log.d(TAG, "md5:" + md5);
            // The comparison ignores case, so upper- and lower-case hex digests match; an
            // exception from hashing leaves the result false.
            result = expectedMd5.equalsIgnoreCase(md5);
        } catch (Exception e) {

        }
        return result;
    }



    /**
     * 获取zip文件
     */
    public static File getDownloadFile(Context context) {
        File result = null;
        try {
            String tmpPath = getZipPath(context);
            // Only builds a File object; the file need not exist.
            result = new File(tmpPath);
        } catch (Exception e) {
            Log.d(TAG, "get download file error:" + Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 获取zip文件路径
     */
    public static String getZipPath(Context context) {
        // The path depends only on the permission directory, joined to cm_cn_permission.zip with
        // the platform separator.
        return SystemUtils.getPermissionDir()  + File.separator + ZIP_FILE_NAME;
    }


    /**
     * 判断zip文件是否存在！
     */
    public static boolean zipExists(Context context) {
        boolean result = false;
        try {
            String path = getZipPath(context);
            File temp = new File(path);
            if (temp.exists()) {
                result = true;
            }
        } catch (Throwable e) {
        }

        return result;
    }
}
