/*
 * Keeps a copy of the app's bundled native library under dataDir/files/lib/ and loads it with
 * System.load. checkState compares the app's versionCode with the one stored in InfocPrefs. On a
 * mismatch it records the library entry sizes from the APK zip and saves the new version. It
 * returns 1 when the existing file already matches the stored size. Otherwise it copies the entry
 * out of the APK and returns 2. loadLibrary loads directly for 1, or after a random delay for 2.
 * The APK ZipFile opened along the way stays in a field until closeZip releases it.
 */
package com.cm.base.infoc.loader;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.InfocManager;
import com.cm.base.infoc.InfocSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

@SuppressWarnings("unused")
public class SoFileLoader {
    private static boolean DEBUG = false;
    private String apkPath;
    private String loadedPath = null;
    private Application app;
    private String versionCode;
    private String libName;
    private String libFileName;
    private String libFullPath;
    /**
     * The entries whose sizes extractFromApk records in InfocPrefs.
     */
    private String[] libNames = new String[] { "libCMBaseInfoc.so" };
    private String libDir;

    private static Object lock = new Object();

    public SoFileLoader(String libName) {
        this.libName = libName;
        app = InfocSession.getInstance().getApplication();
        apkPath = app.getPackageResourcePath();
        // For a dataDir of /data/data/pkg this becomes "/data/data/pkg/files/lib/", the same
        // prefix used by libFullPath.
        libDir = FileUtil.appendSeparator(app.getApplicationInfo().dataDir)
                + "files/lib/";
        // On Android this maps "CMBaseInfoc" to "libCMBaseInfoc.so".
        libFileName = System.mapLibraryName(libName);
        libFullPath = FileUtil.appendSeparator(app.getApplicationInfo().dataDir)
                + "files/lib/" + libFileName;
        File libDirFile = new File(libDir);
        // The mkdirs result is ignored. It runs on every construction, including the path getters
        // in InfocEnvironment.
        libDirFile.mkdirs();
    }

    public boolean loadLibrary() {
        int actionCode = -1;
        boolean res = false;
        try {
            // checkState can copy from the APK. Its IOException is caught below, and the method
            // then returns false.
            actionCode = checkState();
            switch (actionCode) {
            case 1:
                res = loadFromFile();
                break;
            case 2:
                // Waits 0 to 900 ms in steps of 100 ms before loading the copied file.
                Thread.sleep(new Random().nextInt(10) * 100);
                File file = new File(resolveLibPath(libFileName));
                if (file != null && file.exists()) {
                    // UnsatisfiedLinkError is an Error, so it is not caught here and propagates to
                    // LibraryLoader.
                    System.load(resolveLibPath(libFileName));
                    res = true;
                    loadedPath = file.getPath();
                    if (DEBUG) {
                        Log.d("infoc_log", "load sucess" + libDir + libFileName);
                    }
                }
                break;
            }
        } catch (ZipException exception) {
            exception.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isLoaded() {
        // Only checks that the file at loadedPath still exists on disk, not whether the library is
        // still loaded in the VM.
        if (!TextUtils.isEmpty(loadedPath)) {
            File loaded = new File(loadedPath);
            if (loaded != null && loaded.exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean loadFromFile() {
        try {
            // An Exception is caught and true is still returned. An Error such as
            // UnsatisfiedLinkError propagates instead.
            System.load(libFullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadedPath = libFullPath;
        return true;
    }

    private String getZipEntryName(String entry) {
        // Builds "lib/" + ABI + "/" + entry, with the ABI taken from InfocManager.getAbi(),
        // matching the APK's native library layout.
        return "lib" + "/" + InfocManager.getAbi() + "/" + entry;
    }

    private String resolveLibPath(String name) {
        return libDir + name;
    }

    private ZipFile zipFile = null;

    private void copyFromApk() throws IOException {
        final int BUFFER_SIZE = 1024;
        if (zipFile == null) {
            // Opened once and reused, including a zip handed over by extractFromApk; closeZip
            // releases it.
            zipFile = new ZipFile(new File(apkPath));
        }
        File soFile = new File(resolveLibPath(libFileName));
        if (soFile.exists()) {
            soFile.delete();
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        // When the entry is absent, getEntry returns null and getInputStream then throws, ending
        // loadLibrary with false.
        ZipEntry libEntry = zipFile.getEntry(getZipEntryName(libFileName));
        OutputStream ost = new FileOutputStream(soFile);
        try {
            InputStream inputStream = zipFile.getInputStream(libEntry);
            try {
                int bufferLength = 0;
                // Copies until read reports no more bytes.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    ost.write(buffer, 0, bufferLength);
                }
            } finally {
                inputStream.close();
            }
        } finally {
            ost.close();
        }
        if (DEBUG) {
            Log.d("infoc_log", "copy_so" + soFile.getPath());
        }
    }

    public void closeZip() {
        if (zipFile != null) {
            try {
                zipFile.close();
                // The field is cleared only when close succeeds.
                zipFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int checkState() throws IOException {
        boolean isNewVersion = false;
        // A mismatch, including the first run when no version is stored, refreshes the recorded
        // sizes and version before the size test.
        if (!isVersionMatching()) {
            extractFromApk();
            isNewVersion = true;
        }
        if (needsCopy()) {
            File soFile = new File(resolveLibPath(libFileName));
            // 压缩包的SO文件大小发生变化，也进行copy动作
            if (!soFile.exists()
                    || isNewVersion
                    || soFile.length() != InfocPrefs.getInstance()
                            .getSoFileSize(libFileName)) {
                copyFromApk();
            }
            return 2;
        } else {
            return 1;
        }
    }

    private boolean isVersionMatching() {
        PackageManager pm = app.getPackageManager();
        boolean res = false;
        try {
            PackageInfo packageInfo = pm
                    .getPackageInfo(app.getPackageName(), 0);
            // versionCode is the decimal string of PackageInfo.versionCode, for example "42".
            versionCode = "" + packageInfo.versionCode;
            String oldVersion = InfocPrefs.getInstance().getSoVersionNew();
            if (DEBUG) {
                Log.d("infoc_log", "check_version"
                        + versionCode.equals(oldVersion));
            }
            res = versionCode.equals(oldVersion);
        } catch (Exception e) {
            // Any failure leaves false, which forces extraction in checkState.
            e.printStackTrace();
        }
        return res;
    }

    private void extractFromApk() throws IOException {
        ZipFile zipFile;
        zipFile = new ZipFile(new File(apkPath));
        try {
            for (String libName : libNames) {
                ZipEntry entry = zipFile.getEntry(getZipEntryName(libName));
                // ZipEntry.getSize is -1 when the size is unknown. A missing entry throws
                // NullPointerException, which closes the zip and is rethrown.
                InfocPrefs.getInstance().setSoFileSize(libName,
                        entry.getSize());
            }
        } catch (RuntimeException e) {
            zipFile.close();
            throw e;
        }
        // Releases any zip already held and keeps this one open so copyFromApk can reuse it.
        closeZip();
        this.zipFile = zipFile;
        // The version is saved only after all sizes are stored, so a failure above leaves a
        // mismatch and is retried on the next check.
        InfocPrefs.getInstance().setSoVersionNew(versionCode);
    }

    public boolean needsCopy() {
        boolean value = true;
        long apkSoSize = InfocPrefs.getInstance().getSoFileSize(
                libFileName);
        File existSo = new File(libFullPath);
        // A stored size of 0 (never recorded) against a non-empty file means a copy is needed.
        if (existSo.exists() && existSo.length() == apkSoSize) {
            Log.d(libFullPath, "" + existSo.exists());
            value = false;
        }
        return value;
    }

    public String getLibFilePath() {
        // Same string as getLibFullPath.
        return resolveLibPath(libFileName);
    }

    public String getLibFullPath() {
        return libFullPath;
    }

}
