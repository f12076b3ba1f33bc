/*
 * Produces one device identifier string, cid, and keeps it across calls and storage locations.
 * Lookup goes from the in-memory field to the local key "sp_base_cid" (ContentStore or PrefsStore,
 * chosen by useProcessStore), then to two hidden files on external storage, and finally to a value
 * derived from device data by resolveCid. A value found further down is written back to the
 * earlier layers, so later lookups stop sooner. getCid blocks up to about a second on a worker
 * thread, while requestCid reports through a callback. Concurrent writers go through adoptCid, so
 * the first non-empty value wins.
 */
package com.cmcm.cmbase;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmbase.cid.AdIdCallback;
import com.cmcm.cmbase.cid.AdIdFetcher;
import com.cmcm.cmbase.cid.CidEncoder;
import com.cmcm.cmbase.cid.ContentStore;
import com.cmcm.cmbase.cid.DeviceInfo;
import com.cmcm.cmbase.cid.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class CidManager {

    /**
     * volatile so the unsynchronized reads see values written on worker threads, which write it
     * through adoptCid.
     */
    private volatile String cid;

    private static CidManager instance;

    private static final String VERSION = "1.0.4";

    /**
     * ContentStore.init runs only in readStoredCid, which both lookups call before any
     * ContentStore write.
     */
    private boolean useProcessStore = false;

    private CidManager() {
    }

    public static CidManager getInstance() {
        if (instance == null) {
            synchronized (CidManager.class) {
                if (instance == null) {
                    instance = new CidManager();
                }
            }
        }
        return instance;
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * Synchronized first-writer-wins: with cid "x", adoptCid("y") returns "x"; with cid empty any
     * candidate is stored, so a null candidate leaves it empty.
     */
    private synchronized String adoptCid(String candidate) {
        if (TextUtils.isEmpty(cid)) {
            cid = candidate;
        }
        return cid;
    }

    /**
     * 同步获取cid，强烈不建议在主线程中调用
     */
    public String getCid(final Context context) {

        if (context == null) {
            throw new RuntimeException("parameter empty !");
        }

        if (!TextUtils.isEmpty(cid)) {
            return cid;
        } else {
            // A store hit is copied into memory directly, not through adoptCid, and is not written
            // to the external files.
            String cidInStore = readStoredCid(context);

            if (!TextUtils.isEmpty(cidInStore)) {
                cid = cidInStore;
                return cid;
            } else {

                try {
                    Callable callable = new Callable() {

                        @Override
                        public Object call() throws Exception {
                            return loadCid();
                        }

                        public String loadCid() throws InterruptedException {

                            // This flag also becomes resolveCid's extend argument and decides
                            // whether a derived value is written to both files.
                            boolean externalStorageWritable = isExternalStorageWritable();

                            if (externalStorageWritable) {
                                // 从外部存储里面读取
                                adoptCid(readCidFromExternalStorage());
                            }

                            // A value from the files goes only to the local store here;
                            // readCidFromExternalStorage has already copied it to whichever file
                            // lacked it.
                            if (!TextUtils.isEmpty(cid)) {
                                if (useProcessStore) {
                                    ContentStore.putValue("sp_base_cid", cid);
                                } else {
                                    PrefsStore.putValue(context, "sp_base_cid", cid);
                                }
                                return cid;
                            } else {

                                //没能从外部存储里面读取到，那就从android api里面读取

                                resolveCid(context.getApplicationContext(), new AdIdCallback() {
                                    @Override
                                    public void onResult(String resolveCid) {
                                        // In resolveCid's Android id branch this runs inline
                                        // before the polling loop starts; adoptCid keeps any value
                                        // another lookup set first, and the writes below use the
                                        // field, not the argument.
                                        adoptCid(resolveCid);

                                        if (!TextUtils.isEmpty(cid)) {

                                            if (useProcessStore) {
                                                ContentStore.putValue("sp_base_cid", cid);
                                            } else {
                                                PrefsStore.putValue(context, "sp_base_cid", cid);
                                            }
                                            if (externalStorageWritable) {
                                                persistCidToStorage(0, cid);
                                                persistCidToStorage(1, cid);
                                            }
                                        }
                                    }
                                }, externalStorageWritable);

                                // Polls cid every 50 ms: the count runs from 20 down to -1, so at
                                // most 21 sleeps, about 1050 ms, which outlasts the 1000 ms wait
                                // in task.get. On a timeout the worker keeps running, and its
                                // result still lands in cid for later calls.
                                int checkCount = 20;

                                while (true) {
                                    if (!TextUtils.isEmpty(cid)) {
                                        break;
                                    } else {
                                        Thread.sleep(50);
                                    }

                                    checkCount--;

                                    if (checkCount >= 0) {
                                        continue;
                                    } else {
                                        break;
                                    }
                                }

                                return cid;
                            }
                        }
                    };
                    FutureTask task = new FutureTask(callable);
                    new Thread(task).start();
                     // Waits at most 1000 ms; a timeout or any other exception falls to the catch,
                     // which returns whatever cid holds then, possibly null or empty.
                     adoptCid((String) task.get(1000, TimeUnit.MILLISECONDS));
                    return cid;
                } catch (Exception e) {
                    return cid;
                }
            }
        }
    }

    /**
     * Both stores use the same key; null is the default when nothing was saved.
     */
    private String readStoredCid(Context context) {
        String cidInStore;
        if (useProcessStore) {
            ContentStore.init(context.getApplicationContext());
            cidInStore = ContentStore.getValue("sp_base_cid", null);
        } else {
            cidInStore = PrefsStore.getString(context, "sp_base_cid", null);
        }
        return cidInStore;
    }

    /**
     * 异步获取cid 主线程中调用
     */
    public void requestCid(final Context context, final AdIdCallback callback) {

        if (context == null || callback == null) {
            throw new RuntimeException("parameter empty !");
        }

        if (!TextUtils.isEmpty(cid)) {
            // Memory and store hits call back at once on the caller's thread, without posting.
            callback.onResult(cid);
        } else {

            String cidInStore = readStoredCid(context);

            if (!TextUtils.isEmpty(cidInStore)) {
                cid = cidInStore;
                callback.onResult(cid);
            } else {

                // Captured on the caller's thread so the worker can post results back to the main
                // looper when the request came from there.
                final boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //先从外部存储里面读取
                        boolean externalStorageWritable = isExternalStorageWritable();

                        if (externalStorageWritable) {
                            // 从外部存储里面读取
                            adoptCid(readCidFromExternalStorage());
                        }
                        if (!TextUtils.isEmpty(cid)) {
                            if (useProcessStore) {
                                ContentStore.putValue("sp_base_cid", cid);
                            } else {
                                PrefsStore.putValue(context, "sp_base_cid", cid);
                            }
                            notifyCallback(isMain, callback, cid);

                        } else {
                            //没能从外部存储里面读取到，那就从android api里面读取

                            resolveCid(context.getApplicationContext(), new AdIdCallback() {
                                @Override
                                public void onResult(String resolveCid) {
                                    // Unlike getCid, an empty result is not adopted and the
                                    // callback gets null; a non-empty result may still be replaced
                                    // by a cid another lookup set first.
                                    if (!TextUtils.isEmpty(resolveCid)) {
                                        adoptCid(resolveCid);

                                        if (useProcessStore) {
                                            ContentStore.putValue("sp_base_cid", cid);
                                        } else {
                                            PrefsStore.putValue(context, "sp_base_cid", cid);
                                        }
                                        if (externalStorageWritable) {
                                            persistCidToStorage(0, cid);
                                            persistCidToStorage(1, cid);
                                        }
                                        notifyCallback(isMain, callback, cid);

                                    } else {

                                        notifyCallback(isMain, callback, null);
                                    }
                                }
                            }, externalStorageWritable);
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Posting is used only when the request began on the main thread; otherwise the callback runs
     * on whatever thread delivers the result.
     */
    private void notifyCallback(boolean isMain, final AdIdCallback callback, final String resolveCid) {
        if (isMain) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resolveCid);
                }
            });
        } else {
            callback.onResult(resolveCid);
        }
    }

    /**
     * 将CID持久化到系统外部存储空间
     *
     * @param type 0: 外部存储根目录  1: Android 目录
     */
    private void persistCidToStorage(int type, String cid) {
        // Writes only when storage is fully mounted; read-only media or any I/O error leave the
        // file as it was, with the error printed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fileOutputStream = null;
            FileLock fileLock = null;

            try {
                File file = Environment.getExternalStorageDirectory();
                if (type == 1) {
                    file = new File(file, "Android");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
                // Builds root/.qz/.cba.qz for type 0 and root/Android/.qz/.cba.qz for type 1,
                // creating missing folders and the file.
                file = new File(file.getAbsolutePath() + File.separator + ".qz");
                if (!file.exists()) {
                    file.mkdir();
                }
                file = new File(file + File.separator + ".cba.qz");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The stream opens in append mode, so the file is cleared only once the lock below
                // is held. If the lock fails, the file is left as it was.
                fileOutputStream = new FileOutputStream(file, true);
                try {
                    fileLock = fileOutputStream.getChannel().lock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fileLock != null) {
                    fileOutputStream.getChannel().truncate(0);
                    // The file holds CidEncoder.encode(cid) followed by cid itself, written as
                    // bytes in the platform default charset.
                    String content = CidEncoder.encode(cid) + cid;
                    fileOutputStream.write(content.getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 从 Android System 中读取 cid
     */
    private void requestCidFromDevice(final Context context, final AdIdCallback callback, final boolean extend) {
        // try get from AdId first
        AdIdFetcher.fetchAdvertisingId(context, new AdIdCallback() {
            @Override
            public void onResult(String resolveCid) {
                // Fallback order: an advertising id gives a "b" value. Otherwise a serial number
                // gives "c" with generateRandomString(6) appended when extend is set, or "d"
                // without it. With no serial, extend yields "e" plus DeviceInfo.generateUuid(),
                // and no extend yields null.
                if (TextUtils.isEmpty(resolveCid)) {

                    String serailNo = DeviceInfo.getSerialNumber();
                    if (TextUtils.isEmpty(serailNo)) {
                        if (extend) {
                            callback.onResult("e" + DeviceInfo.generateUuid());
                        } else {
                            callback.onResult(null);
                        }
                    } else {
                        if (extend) {
                            callback.onResult("c" + CidEncoder.encode(serailNo + DeviceInfo.getModel() +
                                    DeviceInfo.getBrand() + DeviceInfo.generateRandomString(6)));
                        } else {
                            callback.onResult("d" + CidEncoder.encode(serailNo + DeviceInfo.getModel() + DeviceInfo.getBrand()));
                        }
                    }

                } else {
                    callback.onResult("b" + CidEncoder.encode(resolveCid));
                }
            }
        });

    }

    private void resolveCid(final Context context, final AdIdCallback callback, boolean extend) {

        // From API level 26 the Android id branch is skipped; below it, a non-empty Android id
        // gives an "a" value from Android id, serial, model and brand, delivered inline on the
        // calling thread.
        if (Build.VERSION.SDK_INT >= 26) {
            requestCidFromDevice(context, callback, extend);
        } else {
            String aid = DeviceInfo.getAndroidId(context);
            if (!TextUtils.isEmpty(aid)) {
                callback.onResult("a" + CidEncoder.encode(aid + DeviceInfo.getSerialNumber() +
                        DeviceInfo.getModel() + DeviceInfo.getBrand()));
            } else {
                requestCidFromDevice(context, callback, extend);
            }
        }

    }

    /**
     * 从外部存储中读取cid
     */
    private String readCidFromExternalStorage() {
        String state = Environment.getExternalStorageState();

        String cid = null;

        // Read-only media are accepted for reading; any copy made below then writes nothing, since
        // persistCidToStorage needs full mount.
        if (state.equals(Environment.MEDIA_MOUNTED) ||
                state.endsWith(Environment.MEDIA_MOUNTED_READ_ONLY)) {

            File sdcard = Environment.getExternalStorageDirectory();

            File file1 = new File(sdcard.getAbsolutePath() + File.separator + ".qz" + File.separator + ".cba.qz");
            File file2 = new File(sdcard.getAbsolutePath() + File.separator + "Android" + File.separator + ".qz" + File.separator + ".cba.qz");
            String cidFile1 = null;
            String cidFile2 = null;
            if (file1.exists()) {
                cidFile1 = DeviceInfo.readCachedValue(file1);
            }

            if (file2.exists()) {
                cidFile2 = DeviceInfo.readCachedValue(file2);
            }

            // A value found in only one file is written to the other; when both exist the
            // Android-folder copy wins, e.g. file1 "x" and file2 "y" return "y" and write nothing.
            if (cidFile1 != null) {
                if (cidFile2 == null) {
                    persistCidToStorage(1, cidFile1);
                }
                cid = cidFile1;
            }

            if (cidFile2 != null) {
                if (cidFile1 == null) {
                    persistCidToStorage(0, cidFile2);
                }
                cid = cidFile2;
            }
        }

        return cid;
    }

    /**
     * Both lookups call this, and its result doubles as the extend flag for resolveCid.
     */
    public boolean isExternalStorageWritable() {
        boolean mExternalStorageWritable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWritable = true;


            // Probes writability by creating and deleting a uniquely named file in the storage
            // root. If it cannot be created, storage is reported as not writable.
            try {
                File file = File.createTempFile(".temp", ".temp", Environment.getExternalStorageDirectory());
                file.delete();
            } catch (IOException e) {
                mExternalStorageWritable = false;
            }

        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageWritable = false;
        }

        return mExternalStorageWritable;
    }

    public boolean isUseProcessStore() {
        return useProcessStore;
    }

    /**
     * Changes only where later reads and writes of "sp_base_cid" go; a value already in the other
     * store is not moved.
     */
    public void setUseProcessStore(boolean useProcessStore) {
        this.useProcessStore = useProcessStore;
    }
}
