/*
 * Works out which of the app's processes the code is running in and caches the answer in static
 * fields. init gets the name from loadProcessName, which tries /proc/self/cmdline, then the
 * ActivityManager list of running processes, then the manifest. It then passes the name to
 * classify. The is* getters and getProcessName only read this shared state, so they report false
 * or null until init or classify has run.
 */
package com.telbenex.keyboard.oem.runtime;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * Classifies running process to some roles so the app knows what it should do.
 */
public class ProcessRole {

    private static final String SERVICE_SUFFIX = ":service";
    private static final String WORKER_SUFFIX = ":worker";

    /**
     * The flags are only ever set to true and never cleared, so classifying a second name can
     * leave more than one of them set.
     */
    private static boolean serviceProcess = false;
    private static boolean workerProcess = false;
    private static boolean mainProcess = false;
    private static String processName = null;

    /**
     * Init process role.
     */
    public static void init(Context context) {
        // Any failure is swallowed, including a null name reaching classify, and it leaves the
        // flags false.
        try {
            processName = loadProcessName(context);
            classify(processName);
        } catch (Throwable e) {
        }
    }

    public static void classify(String processName) {
        // A name without a colon is treated as the default process. For example, "pkg:service"
        // sets only serviceProcess, while "pkg:other" sets no flag at all.
        if (!processName.contains(":")) {
            mainProcess = true;
        } else if (processName.contains(SERVICE_SUFFIX)) {
            serviceProcess = true;
        } else if (processName.contains(WORKER_SUFFIX)) {
            // Process name format "main:worker"
            workerProcess = true;
        }
    }

    public static void checkMainProcess() {
        if (!mainProcess) {
        }
    }

    public static void checkServiceProcess() {
        if (!serviceProcess) {
        }
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isServiceProcess() {
        return serviceProcess;
    }

    public static boolean isWorkerProcess() {
        return workerProcess;
    }

    /**
     * Get current running process name.
     */
    public static String getProcessName() {
        return processName;
    }

    public static String loadProcessName(Context context) {
        // 方案1 主要方式：通过cmd文件获取进程名
        File file = new File("/proc/self/cmdline");
        BufferedReader in = null;
        if (file.exists() && !file.isDirectory()) {
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // trim() also strips the trailing NUL bytes that cmdline uses to separate
                // arguments. An empty read falls through to the next approach.
                String line = in.readLine();
                if (!TextUtils.isEmpty(line)) {
                    return line.trim();
                }
            } catch (Exception e) {
                // Read errors are only logged, so the ActivityManager lookup can still run.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 方案2 辅助方式：最新的AMS里面获取进程名
        if (Build.VERSION.SDK_INT >= 21) {
            // ActivityManager is only tried on API 21 and above. If it finds no match, the
            // manifest's process name is returned, which names the app's default process rather
            // than necessarily this one.
            ActivityManager activityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList
                    = activityManager.getRunningAppProcesses();
                if (runningAppProcessInfoList != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfoList.iterator();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = iterator.next();
                        // Matching on pid picks this process's entry out of all the app's running
                        // processes.
                        if (info.pid == android.os.Process.myPid()) {
                            return info.processName.trim();
                        }
                    }
                }
            }
        }

        // 方案3 保底方式 manifest 上获取进程名
        return context.getApplicationInfo().processName;
    }

}
