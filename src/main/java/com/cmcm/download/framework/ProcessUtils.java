/*
 * Works out which of the app's processes the code runs in and records it in static flags. init
 * reads the process name once, trying /proc/self/cmdline, then the running-process list, then the
 * application info. setProcessType then sets at most one flag by the name's suffix. The getters
 * and check methods only read these flags, so init must run before them or every flag stays false.
 * The check methods throw only when logging is enabled; otherwise a wrong process passes silently.
 */
package com.cmcm.download.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.download.file.DownloadLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {
    public static final String SERVICE_SUFFIX = ":service";
    private static final String WORKER_SUFFIX = ":worker";
    public static final String LASER_SERVICE_SUFFIX = ":LaserService";

    public static void init(Context context) {
        try {
            processName = getCurrentProcessName(context);
            // A null name makes setProcessType throw on contains; the throw is caught below and
            // every flag stays false.
            setProcessType(processName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first matching branch wins: a name without a colon is main, so "app:service" sets only
     * serviceProcess, and an unknown suffix sets nothing. Flags are only ever set to true, so a
     * second call with another name can leave two flags set.
     */
    public static void setProcessType(String name) {
        if (!name.contains(":")) {
            mainProcess = true;
        } else if (name.contains(SERVICE_SUFFIX)) {
            serviceProcess = true;
        } else if (name.contains(WORKER_SUFFIX)) {
            workerProcess = true;
        } else if (name.contains(LASER_SERVICE_SUFFIX)) {
            laserProcess = true;
        }
    }

    public static void checkUiProcess() {
        if (!mainProcess && DownloadLogger.isLogEnabled()) {
            throw new RuntimeException("Must run in UI Process, current is [" + processName + "]");
        }
    }

    public static void checkServiceProcess() {
        if (!serviceProcess && DownloadLogger.isLogEnabled()) {
            throw new RuntimeException("Must run in Service Process, current is [" + processName + "]");
        }
    }

    private static boolean serviceProcess = false;
    private static boolean workerProcess = false;
    private static boolean mainProcess = false;
    private static boolean laserProcess = false;
    private static String processName = null;

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isServiceProcess() {
        return serviceProcess;
    }

    public static boolean isWorkerProcess() {
        return workerProcess;
    }

    public static boolean isLaserProcess() {
        return laserProcess;
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getCurrentProcessName(Context context) {
        // The kernel separates command-line arguments with NUL bytes; trim below drops trailing
        // ones, since it removes every character up to a space.
        File file = new File("/proc/self/cmdline");
        BufferedReader bufferedReader = null;
        if (file.exists() && !file.isDirectory()) {
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String name = bufferedReader.readLine();
                // an empty command line falls back to the lookups below
                if (!TextUtils.isEmpty(name))
                    return name.trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Only on API 21 and later, the running-process list is searched for this process's pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
                if (info != null) {
                    for (ActivityManager.RunningAppProcessInfo pi : info) {
                        if (pi.pid == android.os.Process.myPid())
                            return pi.processName.trim();
                    }
                }
            }
        }
        // Last fallback is the process name declared for the application as a whole.
        return context.getApplicationInfo().processName;
    }
}
