/*
 * Points the shared CacheConfig.sdcardPath at an umeng_cache folder on external storage, or on the
 * data directory when no external path is reported, then creates and trims that folder. Trimming
 * adds up the sizes of the folder's entries. When that total exceeds MIN_FREE_MB megabytes, or
 * free external space drops below it, the entries are sorted oldest first and every one is
 * deleted.
 */
package com.umeng.socialize.bitmap.io;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.ContextInitializer;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheCleaner {
    public static void initCacheDir() {

        // External storage counts as present only when its directory is non-null and has a
        // non-empty path.
        boolean isSDCardExist = Environment.getExternalStorageDirectory() != null
            && !TextUtils.isEmpty(Environment.getExternalStorageDirectory()
            .getPath());
        if (isSDCardExist) {
            CacheConfig.sdcardPath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + CacheConfig.CACHE_DIR_NAME
                + File.separator;
        } else {
            CacheConfig.sdcardPath = Environment.getDataDirectory().getPath() + File.separator +
                    CacheConfig.CACHE_DIR_NAME
                + File.separator;
        }

        File f = new File(CacheConfig.sdcardPath);

        if (!f.exists()) {
            f.mkdir();
        }
        // Failures while trimming are logged rather than thrown, so the cache path stays set for
        // later callers.
        try {
            trimCache(CacheConfig.sdcardPath);
        } catch (Exception e) {
            ContextInitializer.logException(e);
        }

    }

    private static void trimCache(String cachedir) {
        // 判断是否需要清理缓存
        File dir = new File(cachedir);
        File[] fs = dir.listFiles();
        if (fs != null && fs.length != CacheConfig.ZERO) {
            int dirSize = 0;
            for (int i = 0; i < fs.length; i++) {
                dirSize += fs[i].length();
            }

            if (dirSize > CacheConfig.MIN_FREE_MB * CacheConfig.MB_BYTES
                    || CacheConfig.MIN_FREE_MB > getAvailableMb()) {
                // removeFactor equals the entry count, so the loop below removes all entries, not
                // just the oldest.
                int removeFactor = fs.length;
                Arrays.sort(fs, new LastModifiedComparator());
                for (int i = 0; i < removeFactor; i++) {
                    fs[i].delete();
                }
            }
        }
    }

    private static int getAvailableMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Free space is available blocks times block size, in whole MB; e.g. 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000 / 1,048,576 = 3906.25, truncated to 3906.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize())
                / CacheConfig.MB_BYTES;
        return (int) sdFreeMB;
    }

    // 初始化缓存目录
    public static void init() {
        initCacheDir();
    }

    private static class LastModifiedComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

        public int compareFiles(File f1, File f2) {
            // Orders by ascending modification time, so the oldest files sort to the front of the
            // array.
            return (f1.lastModified() > f2.lastModified() ? 1 : f1
                    .lastModified() == f2.lastModified() ? 0 : -1);
        }
    }
}
