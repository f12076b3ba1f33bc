/*
 * Stores cache entries as files in two hidden directories on app storage, one for raw data and one
 * for images, each file named by hashing the key's UTF-8 bytes with Md5Util.md5Bytes. getInstance
 * creates one shared instance lazily and starts a single background sweep that deletes old image
 * files. Writes are routed by value type: byte arrays and other Serializable objects go to the
 * data directory, and bitmaps go to the image directory as PNG. get, contains and remove work only
 * on the image directory, while readDataFile reads the data directory back as raw bytes. Every
 * operation first calls isReady, so without a storage path each call returns null or false.
 */
package com.cmcm.toupai.protocol.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;
import com.cmcm.toupai.util.FileUtils;
import com.cmcm.toupai.util.Md5Util;
import com.cmcm.toupai.util.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class FileResourceCache implements ResourceCache {
    /**
     * Seven days: 24*60*60*1000 = 86,400,000 ms per day, times 7 = 604,800,000 ms, which still
     * fits in int arithmetic before it is widened to long.
     */
    private static final long DEFAULT_EXPIRY_MILLIS = 1 * 24 * 60 * 60 * 1000 * 7; // 默认7天过期

    private static FileResourceCache instance = null;

    private long expiryMillis = DEFAULT_EXPIRY_MILLIS;
    /**
     * Both stay null when neither storage path is available, which makes isReady false for the
     * life of the shared instance.
     */
    private File dataDir = null;
    private File imageDir = null;

    /**
     * Synchronized so concurrent first calls create exactly one instance and start exactly one
     * expiry sweep; later calls return the same object without another scan.
     */
    public static synchronized FileResourceCache getInstance() {
        if (instance == null) {
            instance = new FileResourceCache();
            instance.startExpiryCheck();
        }
        return instance;
    }

    private FileResourceCache() {
        // The fallback path is used only when the primary path is null or empty.
        String dirPath = PathUtils.getStoragePath(AppContext.getContext());
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = PathUtils.getFallbackStoragePath(AppContext.getContext());
        }
        if (!TextUtils.isEmpty(dirPath)) {
            dataDir = new File(dirPath + "/CMOnews/.data");
            imageDir = new File(dirPath + "/CMOnews/.image");
        }

        if (isReady()) {
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
        }
    }

    /**
     * Runs once, when the shared instance is created, on its own thread so that getInstance does
     * not wait on the directory listing; it scans only imageDir, so data files are not aged out
     * here.
     */
    private void startExpiryCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageDir != null && imageDir.exists()) {
                    final File[] files = imageDir.listFiles();
                    if (files != null) {
                        for (final File file : files) {
                            // For example, a file last modified eight days ago is about
                            // 691,200,000 ms old, which is above 604,800,000, so it is deleted; a
                            // failed delete is ignored.
                            if ((System.currentTimeMillis() - file.lastModified()) > expiryMillis) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }, "KFileCacheManager.checkExpired").start();
    }

    @Override
    public Object get(String key) {
        // Only bitmaps are returned; an empty key, an unready cache, a missing file, an
        // undecodable file or a decode that runs out of memory all yield null.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key) && isReady()) {
            String md5 = null;
            try {
                // This is the same hashing as in putWithExpiry, remove, contains and readDataFile,
                // so a key maps to the same file name in every method.
                md5 = Md5Util.md5Bytes(key.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }
            try {
                File bitmapFile = new File(imageDir, md5);
                if (bitmapFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                }
            } catch (OutOfMemoryError e) {
                // no memory
            }
        }
        return bitmap;
    }

    @Override
    public boolean put(String key, Object value) throws IllegalArgumentException {
        return putWithExpiry(key, value, -1);
    }

    @Override
    public boolean putWithExpiry(String key, Object value, long intervalMillis) {
        boolean ret = false;
        // Returns true only when a file was fully written; an empty key, a null value, an unready
        // cache, a recycled bitmap or any other value type returns false.
        if (!TextUtils.isEmpty(key) && value != null && isReady()) {
            String md5 = null;
            try {
                md5 = Md5Util.md5Bytes(key.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return false;
            }
            // Checked before Serializable because a byte array is itself Serializable; this branch
            // writes the raw bytes, which is the form readDataFile returns.
            if (value instanceof byte[]) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(dataDir, md5));
                    fos.write((byte[]) value);
                    fos.close();
                    // Reached only after both write and close succeed; any caught exception leaves
                    // ret false.
                    ret = true;
                } catch (FileNotFoundException ex) {
                }
                catch (IllegalStateException ex) {
                }
                catch (IOException ex) {
                }
                finally {
                    // Covers the exception paths, where the stream was opened but the close in the
                    // try block was not reached.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (value instanceof Serializable) {
                // Serialized objects share the data directory with raw bytes, so a key written
                // both ways keeps only the last write.
                ret = com.cm.gags.common.file.FileUtils.writeObject((Serializable) value, new File(dataDir, md5));
            } else if (value instanceof Bitmap && !((Bitmap) value).isRecycled()) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(imageDir, md5));
                    // PNG is lossless, so the quality value 100 does not change the output;
                    // compress returns false if encoding fails.
                    ret = ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException ex) {
                }
                catch (IllegalStateException ex) {
                }
                finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public boolean remove(String key) {
        boolean ret = false;
        if (!TextUtils.isEmpty(key) && isReady()) {
            String md5 = null;
            try {
                md5 = Md5Util.md5Bytes(key.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            // Only the image file is deleted; a data-directory entry under the same key remains.
            // Returns false if no such file existed.
            ret = new File(imageDir, md5).delete();
        }
        return ret;
    }

    @Override
    public boolean clear() {
        boolean ret = false;
        if (isReady()) {
            // The && short-circuits, so if deleting dataDir fails, imageDir is not touched; the
            // next call's isReady recreates any directory that was removed.
            ret = FileUtils.deleteRecursive(dataDir) && FileUtils.deleteRecursive(imageDir);
        }
        return ret;
    }

    @Override
    public boolean contains(String key) {
        boolean ret = false;
        if (!TextUtils.isEmpty(key) && isReady()) {
            String md5 = null;
            try {
                md5 = Md5Util.md5Bytes(key.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return ret;
            }
            File bitmapFile = new File(imageDir, md5);
            // Checks existence only, without decoding, so this can be true for a file that get
            // then fails to decode.
            ret = bitmapFile.exists();
        }
        return ret;
    }

    @Override
    public void trimExpired() {
    }

    /**
     * Runs at the start of each operation, so it recreates a directory deleted since the last
     * call, and it fails if a path exists as a regular file.
     */
    private boolean isReady() {
        return (dataDir != null && (dataDir.exists() || dataDir.mkdirs()) && dataDir.isDirectory())
                && (imageDir != null && (imageDir.exists() || imageDir.mkdirs()) && imageDir.isDirectory());
    }

    @Override
    public byte[] readBytes(String key) {
        return null;
    }

    /**
     * 读取缓存的数据文件。过期应由调用者判断。不清理
     */
    public byte[] readDataFile(String key) {
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        // Reads the whole file into memory; returns null for an empty key, an unready cache, a
        // missing file, a read error or an OutOfMemoryError, and an empty array for a zero-length
        // file.
        if (!TextUtils.isEmpty(key) && isReady()) {
            String md5 = null;
            try {
                md5 = Md5Util.md5Bytes(key.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return data;
            }
            try {
                File file = new File(dataDir, md5);
                if (file.exists()) {
                    bos = new ByteArrayOutputStream();
                    fis = new FileInputStream(file);
                    byte[] buffer = new byte[10240]; // 10KB
                    int byteCount = 0;
                    // read returns -1 at end of file, which ends the loop; with this non-empty
                    // buffer it does not return 0.
                    while ((byteCount = fis.read(buffer)) > 0) {
                        bos.write(buffer, 0, byteCount);
                    }
                    data = bos.toByteArray();
                }
            } catch (OutOfMemoryError e) {
                // no memory
            } catch (FileNotFoundException e) {
            }
            catch (IOException e) {
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return data;
    }
}
