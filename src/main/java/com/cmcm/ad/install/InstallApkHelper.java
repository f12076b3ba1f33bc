/*
 * Picks how an APK gets installed and reports which mode applies. installInBackground hops to a
 * background thread and goes to installSilently when isSupportedDevice allows; otherwise it
 * broadcasts an accessibility switch and starts InstallApkActivity with the path, package name and
 * accessibility state as extras. installSilently uses the shared installingPackages list to ignore
 * repeat calls for a path already in progress, copies the APK to a timestamped file beside it,
 * builds a pm install command and deletes the copy. Other helpers probe for root through su, check
 * whether the app's own accessibility service is enabled, and read a remote auto-install switch.
 */
package com.cmcm.ad.install;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.common.util.event.locale.DeviceChecker;
import com.cmcm.ad.install.task.InstallController;
import com.cmcm.ad.report2.AppDownloadMainProcessReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.download.file.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装apk的帮助类
 */
public class InstallApkHelper {
    private static final String TAG = "InstallApkHelper";

    /**
     * Twenty seconds, in milliseconds; package-visible so other classes in this package can read
     * it.
     */
    static final long INSTALL_TIMEOUT_MS = 20000;

    /**
     * Key names handed to RemoteConfigHelper in isAutoInstallEnabled; defaultNeedAutoInstall is
     * the default value passed there.
     */
    private static String autoInstallPrefKey = "auto_install";
    private static String needAutoInstallKey = "need_auto_install";
    private static boolean defaultNeedAutoInstall = true;
    private static String needAutoInstallGlobalKey = "need_auto_install_global";

    /**
     * Paths currently inside installSilently; every read and write locks on the list itself
     * because callers run on background threads.
     */
    private static final List<String> installingPackages = new ArrayList<String>();

    /**
     * 后台安装apk
     */
    @WorkerThread
    public static void installInBackground(final Context context, final String filePath,final String pkgName) {

        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if(isSupportedDevice()){
                    installSilently(context, filePath);
                    return;
                }
                installByActivity(context,filePath,pkgName);
            }
        });
    }

    /**
     * 上报安装方式
     */
    public static void installAndReport(final Context context, final String filepath) {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Event code 6 is reported with the file path in the package argument, and only
                // from the main process.
                int installMode = getInstallMode(context);
                if(ProcessUtils.isMainProcess()){
                    new AppDownloadMainProcessReport().syncReport(filepath, null, null, null, 0, 0, installMode, 6);
                }
            }
        });
    }

    public static int getInstallMode(Context context){
        // 3 means silent install, 2 means installer plus enabled accessibility service, and 1
        // means plain installer; for example, no silent support with the service on gives 2.
        return isSupportedDevice() ? 3: (isAccessibilityServiceEnabled(context) ? 2 : 1);
    }

    public static void installByActivity(final Context context, final String path,final String pkg) {

        sendAccessibilitySwitch(context);

        Intent intent = new Intent(context, InstallApkActivity.class);
        // NEW_TASK is required because the context may be an application or service context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filepath", path);
        intent.putExtra("pkgName", pkg);
        // The accessibility state is captured at launch so that InstallApkActivity can report it
        // with the result.
        intent.putExtra("isAccOn",
                isAccessibilityServiceEnabled(context));
        PackageUtils.startActivity(context,intent);
    }

    private static void sendAccessibilitySwitch(Context context) {

        if(context != null) {
            Intent intent = new Intent();
            intent.setAction("com.alterel.service.acc4install.message");
            intent.putExtra("switch", true);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 判断是否允许自动安装
     */
    public static boolean isAutoInstallEnabled() {
        // The remote value under the auto_install group and need_auto_install_global key, falling
        // back to defaultNeedAutoInstall (true).
        return RemoteConfigHelper.getBoolean(1, autoInstallPrefKey, needAutoInstallGlobalKey, defaultNeedAutoInstall);
    }

    /**
     * 安装
     *
     * @param path 文件路径
     */
    @WorkerThread
    public static void installSilently(final Context context, final String path) {
        if(isInstalling(path)){
            AdLogger.debug("doinstall","is auto installing "+path+", waiting...");
            return;
        }

        synchronized (installingPackages) {
            installingPackages.add(path);
        }

        String cmd;
        // FileUtils.copyFile returning 0 is treated as success; if the copy fails, the command
        // falls back to the original path.
        String newPath = buildTempApkPath(path);
        boolean fileCopied = FileUtils.copyFile(path, newPath) == 0;
        // The trailing newline ends the command line for a shell reading it.
        cmd = "pm install -r " + (fileCopied ? newPath : path) + " \n";
        if(fileCopied) {
            // The temporary copy is removed right after the command string is built.
            FileUtils.deleteIfFile(newPath);
        }

        // Removing the path lets a later call for the same file go through again.
        synchronized (installingPackages) {
            installingPackages.remove(path);
        }
    }

    public static boolean isInstalling(String path){
        synchronized (installingPackages) {
            for (String item : installingPackages) {
                if (item.equals(path))
                    return true;
            }
        }
        return false;
    }


    /**
     * Puts a millisecond-timestamp name in the same folder: /sdcard/dl/a.apk at time 12345 ms
     * gives /sdcard/dl/12345.apk. A bare file name has no parent, so the result resolves against
     * the working directory.
     */
    public static String buildTempApkPath(String filepath) {
        File f = new File(filepath);
        String parent = f.getParent();
        File newFile = new File(parent,  System.currentTimeMillis() + ".apk");
        return newFile.getAbsolutePath();
    }

    /**
     * 重命名文件
     *
     * @param srcPath  原文件路径
     * @param destPath 目标文件路径
     * @return 是否操作成功
     */
    private static boolean renameFile(String srcPath, String destPath) {
        // Returns false when the source does not exist; otherwise returns File.renameTo's result.
        File srcFile = new File(srcPath);
        if (srcFile == null || !srcFile.exists()) {
            return false;
        }
        File destFile = new File(destPath);
        return srcFile.renameTo(destFile);
    }


    /**
     * Starts su and sends it a directory listing up to three times, 200 ms apart, returning true
     * on the first reply that looks like a real listing. Exec failure or interruption returns
     * false. The finally block closes stdin and stdout and destroys the process on every path.
     */
    public static boolean hasRootAccess() {
        DataOutputStream os = null;
        DataInputStream is = null;
        DataInputStream es = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            is = new DataInputStream(process.getInputStream());
            es = new DataInputStream(process.getErrorStream());

            for(int i=0; i < 3; i++) {
                if(checkRootOutput(os, is, es)){
                    return true;
                } else {
                    Thread.sleep(200);
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Writes two shell commands, then reads at most 32 bytes of stdout; the read blocks until su
     * prints something. Garbage output or one of the three error phrases means no root, and any
     * exception also returns false.
     */
    private static boolean checkRootOutput(DataOutputStream os, DataInputStream is, DataInputStream es){
        if(os != null) {
            try {
                os.writeBytes("cd /data/data\n");
                os.writeBytes("ls -l\n");
                os.flush();
                if (is != null) {
                    byte[] buffer = new byte[32];
                    is.read(buffer, 0, 32);
                    // The bytes are decoded with the platform default charset, and unused buffer
                    // slots stay as NUL characters.
                    String result = new String(buffer);

                    boolean isGarbage = isGarbageOutput(result);

                    if(isGarbage || result.contains("opendir failed")
                            || result.contains("Permission denied")
                            || result.contains("enter main")) {
                    } else {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断设备是否支持静默安装，当前始终返回 false
     */
    public static boolean isSupportedDevice() {
        if(DeviceChecker.isSupported()){
        }
        return false;
    }

    /**
     * Returns true only when the global accessibility flag is 1 and the colon-separated
     * enabled-services list holds
     * "<package>/com.alterel.boost.acc.service.AccessibilityKillService", compared ignoring case.
     * For example, "a/b.C:<package>/com.alterel.boost.acc.service.AccessibilityKillService"
     * matches on its second entry. A missing flag setting leaves the value at 0, so the result is
     * false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context){

        String service =  context.getPackageName () + "/com.alterel.boost.acc.service.AccessibilityKillService";
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext()
                    .getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {}

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(context.getApplicationContext()
                    .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();
                    Log.v(TAG, "-------------- > accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }


    /**
     * Hands the path to InstallController with null as the second argument.
     */
    private static void reportInstall(final String filePath) {
        InstallController.getInstance().install(filePath, null);
    }

    /**
     * Empty input counts as garbage. Otherwise the first non-blank character is tested for U+FFFD,
     * the replacement character for undecodable bytes, or NUL. A reply made only of whitespace or
     * NULs trims to empty, so charAt(0) throws; checkRootOutput catches that and returns false.
     */
    private static boolean isGarbageOutput(String mesg){
        if (!TextUtils.isEmpty(mesg)) {
            char firstChar = mesg.trim().charAt(0);
            return firstChar == (char)0xFFFD || firstChar == 0;
        }
        return true;
    }
}
