/*
 * Unpacks a web-resource zip into a directory and locates its index.html. The page lookups expect
 * the content inside one top-level folder, taken as whatever firstChildName returns.
 */
package com.cmcm.ad.ui.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地Web资源管理类
 *
 */
public class WebResourceUtils {
    public static void unzip(String zipPath, String targPath) throws IOException {
        File file = new File(targPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
        try {
        ZipEntry zip;
        while ((zip = zipInputStream.getNextEntry()) != null) {
            // Entries whose resolved path falls outside the target directory are skipped.
            if (!isInsideDir(file, new File(file, zip.getName()))) {
                continue;
            }
            if (zip.isDirectory()) {
                File folder = new File(file, zip.getName());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } else {
                File f = new File(file, zip.getName());
                File parentDir = f.getParentFile();
                // Parents are made here too, since a file entry may come before, or without, its
                // directory entry.
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(f);
                try {
                int len;
                byte[] bytes = new byte[10240];
                // read returns -1 at the end of the current entry, so each file gets only its own
                // bytes.
                while ((len = zipInputStream.read(bytes)) > 0) {
                    fos.write(bytes, 0, len);
                }
                } finally {
                    fos.close();
                }
            }
        }
        } finally {
            zipInputStream.close();
        }
        // Reached only when every entry was written; an exception propagates to the caller and the
        // archive is kept.
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links; the appended separator keeps a sibling such
     * as /data/webx from passing as inside /data/web.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
    }

    public static String firstChildName(File parent) {
        String ret = null;
        if (parent != null) {
            // File.list gives no order guarantee, so with several children the one picked depends
            // on the file system; null for a missing, non-directory or empty parent.
            if (parent.exists() && parent.isDirectory()) {
                String[] fileNames = parent.list();
                if (fileNames != null && fileNames.length != 0) {
                    ret = fileNames[0];
                }
            }
        }
        return ret;
    }

    public static boolean hasIndexPage(String webResPath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(webResPath)) {
            File parent = new File(webResPath);
            // With no child the middle segment becomes the text "null".
            String indexPath = webResPath + "/" + firstChildName(parent) + "/" + "index.html";
            File index = new File(indexPath);
            ret = index.exists();

        }
        return ret;
    }

    public static String getIndexPagePath(String webResPath) {
        String ret = null;
        if (!TextUtils.isEmpty(webResPath)) {
            File parent = new File(webResPath);
            String firstChild = firstChildName(parent);
            if (!TextUtils.isEmpty(firstChild)) {
                // Unlike hasIndexPage, existence of index.html is not checked; null when there is
                // no child.
                ret = webResPath + "/" + firstChild + "/" + "index.html";
            }
        }
        return ret;
    }
}
