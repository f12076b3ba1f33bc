/*
 * Supplies the CommonBase hooks by handing each one to another part of the loader. Stored flags
 * and times go to InfocPrefs, file and stream digests to Md5Util, and native-library loading and
 * paths to LibInitializer and SoFileLoader. Random values come from RandomUtil, and device, record
 * and cache calls go to the bound ServiceHolder.service. Each service call checks for null and
 * catches RemoteException, so an unbound or failing service yields false, null or 0 instead of an
 * exception. isDebug and getDeviceId block the calling thread while they poll the service.
 */
package com.cm.base.infoc.loader;

import android.app.Application;
import android.content.ContentValues;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cm.base.infoc.InfocSession;
import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.core.ServiceHolder;

import java.io.File;
import java.io.InputStream;

/**
 * <p>
 * 环境抽象接口的实现.
 * <p>
 * 
 */
public class InfocEnvironment extends CommonBase {
    @Override
    public Application getApplication() {
        return InfocSession.getInstance().getApplication();
    }

    @Override
    public void setUploadInterval(long interval) {
        // Writes the argument to the last-batch-report-time preference; nothing here schedules
        // anything.
        InfocPrefs.getInstance().setLastBatchReportTime(interval);
    }

    @Override
    public File getCacheDir() {
        // getAppFilesDir can return null after its three tries; new File(null, "sdk") then gives
        // the relative path "sdk". The mkdir result is ignored, so the returned directory may not
        // exist.
        File appFilesDir = FileUtil.getAppFilesDir(getApplication());
        File cacheDir = new File(appFilesDir, "sdk");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    @Override
    public String getFileDigest(File file) {
        return Md5Util.fileMd5(file);
    }

    @Override
    public String getStreamDigest(InputStream inputStream) {
        return Md5Util.streamMd5(inputStream);
    }

    @Override
    public boolean updateFlag(boolean flag) {
        // The flag is forwarded, but initOnce never reads it; the result only says whether the
        // CMBaseInfoc native library is loaded.
        return LibInitializer.initOnce(flag);
    }

    @Override
    public String getProductId() {
        return "CMBaseInfoc";
    }

    @Override
    public String getChannel() {
        // Each call builds a new SoFileLoader, which also creates the files/lib/ directory, and
        // returns that directory plus the mapped library file name.
        return new SoFileLoader("CMBaseInfoc").getLibFilePath();
    }

    @Override
    public String getUserId() {
        // Returns the same string as getChannel, because both are built as dataDir + "files/lib/"
        // + mapped name.
        return new SoFileLoader("CMBaseInfoc").getLibFullPath();
    }

    @Override
    public boolean isInitialized() {
        // Reads the isAllowedReportInfo preference, which is true when it was never stored.
        return InfocPrefs.getInstance().isReportInfoAllowed();
    }

    @Override
    public void clearCache() {
        if (ServiceHolder.service != null) {
            try {
                ServiceHolder.service.clearCache();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDebug() {
        boolean result = false;
        try {
            // 等待服务就绪，最多重试10次，每次间隔200毫秒
            int attempts = 10;
            // Trace: attempts counts 10 down to 0, with one check and one 200 ms sleep per pass.
            // That gives at most 11 checks and about 2.2 s before false is returned.
            while (true) {
                boolean connected = false;
                if (ServiceHolder.service != null) {
                    connected = ServiceHolder.service.isInitialized();
                }
                result = connected;
                if (result) {
                    return result;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt clears the thread's interrupted flag and ends the loop after
                    // this pass.
                    attempts = 0;
                }
                if (attempts <= 0) {
                    break;
                }
                attempts--;
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Override
    public String getDeviceId() {
        // Stays null, or holds the last empty answer, when the service never returns a non-empty
        // id within the same 11 polls.
        String id = null;
        try {
            // 等待服务返回结果，最多重试10次，每次间隔200毫秒
            int attempts = 10;
            while (true) {
                if (ServiceHolder.service != null) {
                    id = ServiceHolder.service.getDeviceId();
                }
                if (!TextUtils.isEmpty(id)) {
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    attempts = 0;
                }
                if (attempts <= 0) break;
                attempts--;
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return id;
    }

    @Override
    public int insertRecord(ContentValues contentValues) {
        try {
            // Returns 0 while no service is bound. Only RemoteException is caught, and it
            // maps to 0.
            if (ServiceHolder.service != null) {
                return ServiceHolder.service.insertRecord(contentValues);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setDebug(boolean debug) {
        // setDebug and isOnline share the crash_so_reported key, so isOnline reads back what
        // setDebug last wrote (false by default).
        InfocPrefs.getInstance().setCrashSoReportedFlag(debug);
    }

    @Override
    public boolean isOnline() {
        return InfocPrefs.getInstance().isCrashSoReported();
    }

    @Override
    public boolean isRunning() {
        return InfocSession.isDebug();
    }

    @Override
    public int getIntSetting(int key) {
        // key is the exclusive bound, so the result is 0 to key-1. A key of 0 or less makes
        // Random.nextInt throw IllegalArgumentException.
        return RandomUtil.nextInt(key);
    }

    @Override
    public int getRangeSetting(int key, int defaultValue) {
        // key is the inclusive lower bound and defaultValue the exclusive upper one. For example,
        // (3, 8) returns 3 to 7.
        return RandomUtil.nextIntInRange(key, defaultValue);
    }
}
