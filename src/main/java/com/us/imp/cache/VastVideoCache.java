/*
 * Keeps a size-capped disk cache for downloaded videos and serialized objects, plus a scratch
 * download directory beside it. init must succeed first: it deletes old cache folders, then sets
 * lruCache on external storage when mounted, else internal storage, or internal storage if
 * external fails. Every other method hashes the caller's key with DimensionUtils.hashKey before
 * using the cache. Until lruCache is set, reads return null or false and writes report failure.
 * Writes and stream reads run one at a time on a shared background executor, and results reach an
 * AdListener (onPut code 1 for success, 2 for failure; onStreamLoaded for reads).
 */
package com.us.imp.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdSdkManager;
import com.us.utils.AdLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用于实现视频的磁盘缓存
 */
public class VastVideoCache {
    /**
     * Together with the extra 50 MiB in initLruCache, this sets the 65 MiB minimum budget a
     * directory must offer before the cache is placed there.
     */
    private static final long MEM_15M = 15 * 1024L * 1024L;
    /**
     * 150M
     */
    private static final long MAX_LRU_SIZE = 150 * 1024L * 1024L;
    /**
     * 视频缓存
     */
    private static DiskCache lruCache;
    /**
     * The chosen VAST_CACHE directory, set only when initLruCache succeeds; getTmpDir builds its
     * scratch folder next to it.
     */
    private static File cacheFile;
    private static final String logTag = VastVideoCache.class.getSimpleName();
    /**
     * With zero core threads, a one-thread maximum and an unbounded queue, queued tasks run one at
     * a time in submission order on a single worker, which exits after 60 ms idle.
     */
    private static Executor executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
    /**
     * Created lazily and reused by getTmpDir once made.
     */
    private static File tmpDir;

    public static boolean initialized = false;

    /**
     * Returns true without work once initialized is set, and false for a null context. Any
     * exception during setup is swallowed and reported as false.
     */
    public static boolean init(Context rContext) {
        boolean result = true;
        if (!initialized) {
            if (rContext == null) return false;
            try {
                if (lruCache == null) {
                    //主动清除旧缓存目录，这些缓存的路径有：getFilesDir和getExternalFilesDir
                    Context context = AdSdkManager.getContext2();
                    if (context != null) {
                        // External files can only be touched when the storage state is "mounted";
                        // otherwise getExternalFilesDir may be unusable.
                        if("mounted".equals(Environment.getExternalStorageState())){
                            File dataDir = context.getExternalFilesDir(null);
                            if (dataDir != null) {
                                deleteOldCaches(dataDir.getAbsolutePath() + File.separator);
                            }
                        }
                        File dataDir = context.getFilesDir();
                        if (dataDir != null) {
                            deleteOldCaches(dataDir.getAbsolutePath() + File.separator);
                        }
                    }
                    //优先选择外部存储，如果失败，再降级为内部存储
                    if("mounted".equals(Environment.getExternalStorageState())){
                        // If the external directory lacks space or fails to open, the cache falls
                        // back to internal storage; result is the outcome of the last attempt.
                        result = initLruCache(rContext.getExternalFilesDir(null));
                        if (!result) {
                            result = initLruCache(rContext.getFilesDir());
                        }
                    } else {
                        result = initLruCache(rContext.getFilesDir());
                    }
                    // Returns the chosen directory's outcome directly; initialized is set only on
                    // a call that finds lruCache already in place.
                    return result;
                }
                initialized = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 初始化
     * @param rootDir 缓存文件的路径
     * @return 是否成功
     */
    private static boolean initLruCache(File rootDir) {
        try {
            if (rootDir != null) {
                File cache = new File(rootDir.getAbsolutePath() + File.separator + "VAST_CACHE");
                // A plain file named VAST_CACHE is removed so the directory can be opened. If
                // deletion fails, this root is rejected.
                if (!cache.isFile() || cache.delete()) {
                    DiskCache tmp = DiskCache.open(cache);
                    // Space already used by the cache counts as available, because the cache may
                    // reuse it.
                    long alreadyUsed = tmp.size();
                    long remain = DimensionUtils.getFreeSpace(cache);
                    AdLogger.logDebugWithTag(logTag, "Current disk:" + cache.getAbsolutePath());
                    AdLogger.logDebugWithTag(logTag, "Already used size = " + alreadyUsed / 1024 / 1024 + "M");
                    AdLogger.logDebugWithTag(logTag, "Remain free size = " + remain / 1024 / 1024 + "M");
                    /*
                        最低保证剩余的存储空间还有100M。维护一个最大150M的cache。
                     */
                    remain = alreadyUsed + remain - 104857600L;
                    // Example: 10 MiB used and 300 MiB free gives 310 - 100 = 210 MiB, which
                    // passes the 65 MiB check and is capped at 150 MiB. With nothing used and 150
                    // MiB free, only 50 MiB remains, so this root is rejected.
                    if (remain >= MEM_15M + 52428800L) {
                        remain = Math.min(remain, MAX_LRU_SIZE);
                        AdLogger.logDebugWithTag(logTag, "Finally determined lruCache size = " + remain / 1024 / 1024 + "M");
                        tmp.setMaxSize(remain);
                        cacheFile = cache;
                        lruCache = tmp;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.logDebugWithTag(logTag, "Lru initialize error:" + e.getMessage());
        }
        return false;
    }

    /**
     * 可在任意线程调用，删除操作在后台线程内完成
     * @param key 需要删除的缓存key
     */
    public static void removeAsync(final String key) {
        // Does nothing silently when the cache was never opened. IO errors during removal are only
        // logged.
        if (lruCache != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        lruCache.remove(DimensionUtils.hashKey(key));
                    } catch (IOException e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                }
            });
        }
    }

    /**
     * 检查key是否存在
     * @param key 需要检查的缓存key
     * @return 是否存在缓存
     */
    public static boolean contains(String key){
        // Runs on the caller's thread, unlike the async methods. The snapshot is closed in finally
        // so the entry is not held open. Any exception yields false.
        DiskCache.Snapshot snapshot = null;
        try {
            if (lruCache != null) {
                snapshot = lruCache.get(DimensionUtils.hashKey(key));
                return snapshot != null;
            }
        } catch (Exception e) {/*NOP*/} finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return false;
    }

    /**
     * 返回缓存路径
     * @param key 视频路径或key
     * @return 缓存路径
     */
    public static String getCachePath(String key) {
        // Builds the expected file path for the hashed key with a ".0" suffix inside the cache
        // directory. It does not check that the entry exists, and it returns null before
        // initialization.
        return lruCache == null ? null : lruCache.getDirectory() + File.separator + DimensionUtils.hashKey(key) + ".0";
    }

    /**
     * 根据key取得一个inputStream
     * @param key 用于存储的key
     * @param listener 响应监听器
     */
    public static void getStreamAsync(final String key, @NonNull final AdListener listener) {
        // Without a cache the listener is called at once on the caller's thread; otherwise it is
        // called on the executor thread.
        if (lruCache == null) {
            listener.onStreamLoaded(key, null);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    InputStream stream = null;
                    DiskCache.Snapshot snapshot = null;
                    // Tracks whether the listener already ran, so an exception thrown by the
                    // listener itself does not cause a second, null-stream callback.
                    boolean called = false;
                    try {
                        snapshot = lruCache.get(DimensionUtils.hashKey(key));
                        if (snapshot == null) {
                            called = true;
                            listener.onStreamLoaded(key, null);
                        } else {
                            stream = snapshot.getInputStream();
                            called = true;
                            listener.onStreamLoaded(key, stream);
                        }
                    } catch (Exception e) {
                        // On an exception before the listener ran, it receives a null stream.
                        Log.e("stacktrace_tag", "stackerror:", e);
                        if (!called) {
                            listener.onStreamLoaded(key, null);
                        }
                    } finally {
                        // The stream and snapshot are closed as soon as onStreamLoaded returns. A
                        // listener must finish reading during the callback and must not keep the
                        // stream.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                Log.e("stacktrace_tag", "stackerror:", e);
                            }
                        }
                        if (snapshot != null) {
                            snapshot.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据key写入给定的文件
     * @param key 用于存储的key
     * @param file 需要被存储的文件
     * @param listener 响应监听器
     */
    public static void putFileAsync(final String key, final File file, final AdListener listener) {
        // A missing cache, an empty key or a null file fails at once on the caller's thread with
        // code 2.
        if (lruCache == null || TextUtils.isEmpty(key) || file == null) {
            notifyListener(listener, key, 2);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The existence check happens on the worker thread, so a file that disappears
                    // before the task runs still reports failure.
                    if (file.exists() && !file.isDirectory()) {
                        DiskCache.Editor editor = null;
                        FileInputStream source = null;
                        OutputStream target = null;
                        try {
                            editor = lruCache.edit(DimensionUtils.hashKey(key));
                            // When edit returns null, no entry is written and the caller gets code
                            // 2.
                            if (editor == null) {
                                notifyListener(listener, key, 2);
                                return;
                            }
                            source = new FileInputStream(file);
                            target = editor.newOutputStream();
                            // The whole file is copied into the entry, then the cache is flushed
                            // and the edit committed before success (code 1) is reported.
                            DimensionUtils.copy(source, target);
                            lruCache.flush();
                            editor.commit();
                            notifyListener(listener, key, 1);
                        } catch (Exception e) {
                            // Aborting discards the partial entry. A failure during abort is
                            // ignored so the listener still receives code 2.
                            if (editor != null) {
                                try {
                                    editor.abort();
                                } catch (IOException rR) {/*NOP*/}
                            }

                            notifyListener(listener, key, 2);
                        } finally {
                            DimensionUtils.closeQuietly(source);
                            DimensionUtils.closeQuietly(target);
                        }
                    } else {
                        notifyListener(listener, key, 2);
                    }
                }
            });
        }
    }

    /**
     * 根据key写入给定的对象
     * @param key 用于存储的key
     * @param object 需要被存储的对象
     * @param listener 响应监听器
     */
    public static void putObjectAsync(final String key, final Serializable object, final AdListener listener) {
        // Same contract as putFileAsync, but the value is Java-serialized through writeObject
        // instead of copied from a file.
        if (lruCache == null || TextUtils.isEmpty(key) || object == null) {
            notifyListener(listener, key, 2);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    DiskCache.Editor editor = null;
                    OutputStream stream = null;
                    try {
                        editor = lruCache.edit(DimensionUtils.hashKey(key));
                        if (editor == null) {
                            notifyListener(listener, key, 2);
                            return;
                        }
                        stream = editor.newOutputStream();
                        // writeObject closes the editor stream itself. The closeQuietly in finally
                        // then acts on an already closed stream.
                        writeObject(object, stream);
                        lruCache.flush();
                        editor.commit();
                        notifyListener(listener, key, 1);
                    } catch (Exception e) {
                        if (editor != null) {
                            try {
                                editor.abort();
                            } catch (IOException rR) {/*NOP*/}
                        }
                        notifyListener(listener, key, 2);
                    } finally {
                        DimensionUtils.closeQuietly(stream);
                    }
                }
            });
        }
    }

    /**
     * 写入一个对象，操作结束后会关闭相关流。
     * @param object 需要被写入的对象
     * @param stream 需要写入对象的流
     * @return 操作是否成功
     */
    public static boolean writeObject(Object object, OutputStream stream) {
        // Serializes the object and closes both the wrapper and the given stream, whether or not
        // writing succeeded. Any exception is logged and turned into false.
        ObjectOutputStream objectStream = null;
        try {
            objectStream = new ObjectOutputStream(stream);
            objectStream.writeObject(object);
            objectStream.flush();
            return true;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            try {
                if (objectStream != null) {
                    objectStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {/*NOP*/}
        }
        return false;
    }

    /**
     * Tolerates a null listener. result is 1 for success or 2 for failure, as used by the put
     * methods.
     */
    private static void notifyListener(AdListener listener, String key, int result) {
        if (listener != null) {
            listener.onPut(key, result);
        }
    }

    /**
     * dataDir must end with a separator, because folder names are appended directly. Each listed
     * folder under it is removed.
     */
    private static void deleteOldCaches(String dataDir) {
        DimensionUtils.delete(new File(dataDir + "VIDEO_DOWNLOAD_TMP"));
        DimensionUtils.delete(new File(dataDir + "VastVideo"));
        DimensionUtils.delete(new File(dataDir + "BRAND_SPLASH_CACHE"));
        DimensionUtils.delete(new File(dataDir + "BRAND_SPLASH_CACHE_TMP"));
    }

    /**
     * Returns the cached scratch directory, or creates VIDEO_DOWNLOAD_TMP next to VAST_CACHE. It
     * returns null when no cache directory was chosen or the folder cannot be made.
     */
    public static File getTmpDir() {
        if (tmpDir != null) {
            return tmpDir;
        } else if (cacheFile != null) {
            String tmpPath = cacheFile.getParentFile().getAbsolutePath() + File.separator + "VIDEO_DOWNLOAD_TMP";
            File obj = new File(tmpPath);
            // A plain file occupying the name is deleted first. The folder is accepted if it
            // already exists or mkdirs succeeds.
            if (!obj.isFile() || obj.delete()) {
                if (obj.exists() || obj.mkdirs()) {
                    tmpDir = obj;
                    return obj;
                }
            }
        }
        return null;
    }
}
