/*
 * Caches video parse results per URL in two places: a single-entry slot in memory and JSON files
 * on external storage. put and get keep only the most recent key and result. save and load map a
 * URL to a file whose name is the SHA-1 of the URL plus ".json". save writes only valid results.
 * load treats a missing, unparsable or invalid file as a miss and returns null. remove clears both
 * places for one key. setExpiry deletes old files and clearAll deletes the whole directory.
 * getInstance hands out one shared instance, created lazily under a static lock.
 */
package com.cm.gags.video.videoparser;

import android.text.TextUtils;

import com.cm.gags.common.VideoParseResult;
import com.cm.gags.common.file.FileUtils;
import com.cm.gags.common.hash.Sha1Hasher;

import java.io.File;
import java.io.IOException;

/**
 * 视频解析结果缓存管理
 */
public class VideoInfoCache {

    private static final String TAG = VideoInfoCache.class.getSimpleName();
    private static VideoInfoCache instance   = null;
    private static Object         lock       = new Object();
    private static String         CACHE_DIR_NAME = ".videoInfoCache";
    /**
     * The memory slot holds one key and its value, so each put replaces the previous entry.
     */
    private String          key;
    private VideoParseResult value;

    public static VideoInfoCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VideoInfoCache();
            }
            return instance;
        }
    }

    /**
     * 写入缓存(内存)
     */
    public void put(String key, VideoParseResult value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 获取缓存(内存)
     *
     * @param key url
     */
    public VideoParseResult get(String key) {
        // An empty or unset stored key never matches, so a new instance returns null for every
        // get.
        if (!TextUtils.isEmpty(this.key) && this.key.equals(key)) {
            return value;
        } else {
            return null;
        }
    }

    /**
     * 写入缓存(磁盘)
     *
     * @param key url
     */
    public boolean save(String key, VideoParseResult value) {
        File file = getCacheFile(key);
        // An empty key produces no file. Null or invalid results are refused, so the disk only
        // ever holds results that passed isValid.
        if (file == null || value == null || !value.isValid()) {
            return false;
        }
        String json = value.toJson();
        try {
            FileUtils.writeText(file, json, "utf-8");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取缓存(磁盘)
     */
    public VideoParseResult load(String key) {
        File file = getCacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        String text = null;
        try {
            text = FileUtils.readFileLocked(file, "utf-8");
            VideoParseResult info = new VideoParseResult();
            // A parse failure and a result that parses but is not valid are both reported as a
            // miss (null).
            if (!info.parseJson(text) || !info.isValid()) {
                return null;
            }
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 移除缓存
     *
     * @param key url
     */
    public void remove(String key) {
        // The memory slot is cleared only if it holds this key. The disk file is deleted whatever
        // the slot holds.
        if (!TextUtils.isEmpty(this.key) && this.key.equals(key)) {
            this.value = null;
        }
        File file = getCacheFile(key);
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * 清理超过指定小时数的缓存
     *
     * @param hour
     */
    public boolean setExpiry(int hour) {
        String cacheDir = getCacheDir();
        File fr = new File(cacheDir);
        if (fr.exists()) {
            // Hours are converted to milliseconds, e.g. 24 → 24*60*60*1000 = 86,400,000. The
            // multiplication uses int, so it fits for up to 596 hours.
            FileUtils.clearOldFiles(fr, hour * 60 * 60 * 1000);
        }
        // Returns true whether or not the directory exists or any file was removed.
        return true;
    }

    /**
     * 删除文件夹中所有文件
     */
    public boolean clearAll() {
        String cacheDir = getCacheDir();
        File fr = new File(cacheDir);
        if (fr.exists()) {
            FileUtils.deleteDirectory(fr);
        }
        return true;
    }

    /**
     * 获取文件
     *
     * @param key URL
     */
    private File getCacheFile(String key) {
        // An empty or null key gives null, which save, load and remove treat as failure or a miss.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The SHA-1 hex gives a fixed-length, filesystem-safe name, and the same URL always maps
        // to the same file.
        String name = Sha1Hasher.stringSha1(key);
        String cacheDir = this.getCacheDir();
        File directory = new File(cacheDir);
        // Creating the directory here lets save write immediately. load and remove also create it
        // when it is missing.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String cacheFilePath = cacheDir + File.separator + name + ".json";
        return new File(cacheFilePath);
    }

    public String getCacheDir() {
        String rootDir = "/sdcard/";
        // With the fixed root "/sdcard/", this branch runs and gives /sdcard/.videoInfoCache.
        if (rootDir.endsWith("/")) {
            return rootDir + CACHE_DIR_NAME;
        } else {
            return rootDir + File.separator + CACHE_DIR_NAME;
        }
    }

}
