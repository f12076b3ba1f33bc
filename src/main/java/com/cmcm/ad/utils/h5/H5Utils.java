/*
 * Unpacks a zipped H5 bundle into a directory and locates its index.html, which is expected inside
 * the first entry the directory lists. unzip keeps only entries whose canonical path stays within
 * the target, creates folders as needed and deletes the zip once every entry is done. hasIndexHtml
 * and getIndexPath both build the path from getFirstSubDirName.
 */
package com.cmcm.ad.utils.h5;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class H5Utils {

    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * 执行H5包解压
     */
    public static void unzip(String zipFile, String path) throws  IOException {
        FileOutputStream fos = null;
        File h5UnzipDirFile = new File(path);
        if (!h5UnzipDirFile.exists()) {
            h5UnzipDirFile.mkdirs();
        }
        // Opened before the try, so a missing zip throws FileNotFoundException out of unzip,
        // though the target directory may already have been made.
        ZipInputStream zipIS = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry zipE;
        while ((zipE = zipIS.getNextEntry()) != null) {
            if( zipE.isDirectory() ){
                File file = new File(h5UnzipDirFile, zipE.getName());
                // An entry such as ../x resolves outside the target and is skipped without error.
                if (!isInsideDir(h5UnzipDirFile, file)) {
                    continue;
                }
                if( !file.exists() ){
                    file.mkdirs();
                }
            } else {
                File file = new File(h5UnzipDirFile, zipE.getName());
                if (!isInsideDir(h5UnzipDirFile, file)) {
                    continue;
                }
                File parentDir = file.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length = 0;
                while ((length = zipIS.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
            }
        }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                zipIS.close();
            }
        }
        // Reached only if no entry threw, so a failed unzip keeps the zip file.
        File h5ZipFile = new File(zipFile);
        if (h5ZipFile.exists()) {
            h5ZipFile.delete();
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator stops a sibling such as /data/h5x from matching /data/h5.
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 获取目录下的第一个子目录
     */
    public static String getFirstSubDirName(File f) {
        String firstSubDirName = null;
        if (f != null && f.exists() && f.isDirectory()) {
            // File.list gives no order, so the first name may be any entry, file or folder.
            String[] subDirList = f.list();
            if( subDirList != null && subDirList.length != 0 ) {
                firstSubDirName = subDirList[0];
            }
        }
        return firstSubDirName;
    }

    /**
     * H5资源有效性判断，判断条件包括是否之前成功完成下载解压，
     * 通过判断其对应的index.html是否存在，若不存在下载解压失败，
     * 若存在证明有效
     */
    public static boolean hasIndexHtml(String h5DirPath) {
        boolean indexHtmlExist = false;
        if( !TextUtils.isEmpty(h5DirPath) ) {
            // With an empty directory, getFirstSubDirName returns null and the path is built as
            // h5DirPath/null/index.html.
            String indexHtmlFilePath = h5DirPath + "/" + getFirstSubDirName(new File(h5DirPath)) + "/index.html";
            File indexHtmlFile = new File(indexHtmlFilePath);
            indexHtmlExist = indexHtmlFile.exists();
        }
        return indexHtmlExist;
    }

    /**
     * 获取index.html的路径
     */
    public static String getIndexPath(String h5DirPath) {
        String indexHtmlFilePath = null;
        if( !TextUtils.isEmpty(h5DirPath) ) {
            String firstSubDirName = getFirstSubDirName(new File(h5DirPath));
            // Unlike hasIndexHtml, this gives null for an empty directory and never checks that
            // index.html exists.
            if( !TextUtils.isEmpty(firstSubDirName)) {
                indexHtmlFilePath = h5DirPath + "/" + firstSubDirName +"/index.html";
            }
        }
        return indexHtmlFilePath;
    }

}
