/*
 * Finds the current process name and classifies the process by it: a name with no colon is the
 * main process, and a name containing ":service" or ":download" is that sub-process.
 * getProcessName first reads /proc/self/cmdline and otherwise falls back to the process name in
 * the application info of AdSdkImpl's app context.
 */
package com.cmcm.ad.utils;

import android.text.TextUtils;

import com.cmcm.ad.AdSdkImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 进程相关工具类
 */
public class ProcessUtils {
    /**
     * 下载进程名称后缀
     */
    public static final String DOWNLOAD_SUFFIX = ":download";

    /**
     * 服务进程名称后缀
     */
    public static final String SERVICE_SUFFIX = ":service";

    /**
     * 是否是主进程
     *
     * @return true为主进程，false为子进程
     */
    public static boolean isMainProcess() {
        String processName = getProcessName();
        // Example: "com.example.app" is main, "com.example.app:service" is not; an empty name
        // makes all three checks false.
        return (!TextUtils.isEmpty(processName) && processName.indexOf(":") == -1);
    }

    /**
     * 是否是服务进程
     */
    public static boolean isServiceProcess() {
        String processName = getProcessName();
        return (!TextUtils.isEmpty(processName) && processName.contains(SERVICE_SUFFIX));
    }

    /**
     * 是否是下载进程
     */
    public static boolean isDownloadProcess() {
        String processName = getProcessName();
        return (!TextUtils.isEmpty(processName) && processName.contains(DOWNLOAD_SUFFIX));
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName() {
        String result = "";
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader cmdlineReader = null;
            try {
                cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // cmdline separates arguments with NUL bytes rather than newlines, so the line can
                // carry trailing NULs; trim strips them because it removes every char at or below
                // a space.
                String processName = cmdlineReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    result = processName.trim();
                    return result;
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (cmdlineReader != null) {
                        cmdlineReader.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Reached when the file is missing, cannot be read or starts with an empty line;
        // ApplicationInfo.processName is the application's default process name, and with no
        // context the empty string is returned.
        if (AdSdkImpl.getInstance().getAppContext() != null) {
            result = AdSdkImpl.getInstance().getAppContext().getApplicationInfo().processName;
        }
        return result;
    }
}
