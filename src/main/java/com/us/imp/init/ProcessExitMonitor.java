/*
 * Decides when the :PickService process may end itself. It counts bound clients, tracks ready and
 * stopped download ids and pending install packages, and a background thread checks them every two
 * seconds. The service calls start once with an exit callback, notifyBind and notifyUnbind around
 * bindings, and markSticky on start commands, while download and install code reports through the
 * other notify methods. When nothing is bound and no download is ready for the whole countdown,
 * the thread runs the callback and calls System.exit unless sticky was set. All callers reach one
 * lazily created instance through onExitRequested.
 */
package com.us.imp.init;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.internal.DownloadCounter;
import com.us.utils.AdLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程退出管理器
 *
 * 在 :PickService 进程中，无绑定且无下载任务持续一段时间后结束进程。
 */
public class ProcessExitMonitor {
    /**
     * Volatile so the double-checked creation publishes a fully built instance to threads that
     * skip the lock.
     */
    private static volatile ProcessExitMonitor instance = null;

    /**
     * Atomic because bind callbacks and the check thread use it from different threads; a positive
     * value blocks or cancels the countdown.
     */
    private AtomicInteger bindCount = new AtomicInteger(0);

    /**
     * Guarded by synchronizing on the set itself; any entry blocks exit just like a bound client.
     */
    private HashSet<Integer> readyDownloadIds = new HashSet<Integer>();

    /**
     * notifyReadyDownload removes an id that notifyFinishDownload added here; a nonzero count
     * selects the longest countdown, 300 polls.
     */
    private HashSet<Integer> stoppedDownloadIds = new HashSet<Integer>();

    /**
     * A nonzero count selects the 150-poll countdown when no download is stopped.
     */
    private HashSet<String> readyInstallPkgs = new HashSet<String>();

    private ExitCallback exitCallback = null;

    private Context appContext = null;

    /**
     * Read and written only inside the synchronized start, so one call alone stores the callback
     * and context and starts the thread.
     */
    private boolean started = false;

    private ExitCheckThread checkThread = null;

    // 标识为粘性启动，不自动结束进程
    private volatile boolean sticky = false;

    public static ProcessExitMonitor onExitRequested() {
        if (instance == null) {
            synchronized (ProcessExitMonitor.class) {
                if (instance == null) {
                    instance = new ProcessExitMonitor();
                }
            }
        }
        return instance;
    }

    // 初始化监控检查线程
    public final synchronized void start(ExitCallback callback, Context context) {
        // Later calls change nothing; the first context is also the one passed to
        // DownloadCounter.report.
        if (!started) {
            started = true;
            exitCallback = callback;
            appContext = context;
            checkThread = new ExitCheckThread();
            checkThread.start();
            AdLogger.logDebugWithTag("PickServiceExitTiming", "init");
        }
    }

    // 标记
    public final void markSticky() {

        // Read by the check thread before each wait; nothing in this class clears it once set.
        sticky = true;
    }



    // 服务被绑定
    public final void notifyBind() {

        bindCount.incrementAndGet();
        AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyBind:" + bindCount.get());
    }

    // 服务被解绑
    public final void notifyUnbind() {

        bindCount.decrementAndGet();
        AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyUnbind:" + bindCount.get());
    }

    // 下载任务挂起
    public final void notifyReadyDownload(int downloadId) {

        // Id 0 is ignored. Marking an id ready also removes it from the stopped set, then the new
        // ready count goes to DownloadCounter.
        if (downloadId != 0) {
            int readyDownloadCount = 0;
            int stopDownladCount = 0;
            synchronized (readyDownloadIds) {
                readyDownloadIds.add(downloadId);
                readyDownloadCount = readyDownloadIds.size();
            }
            synchronized (stoppedDownloadIds) {
                stoppedDownloadIds.remove(downloadId);
                stopDownladCount = stoppedDownloadIds.size();
            }
            AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyReadyDownload:" + downloadId
                    + ", size:" + readyDownloadCount + ", stop_size:" + stopDownladCount);

            DownloadCounter.report(appContext, readyDownloadCount);

        }
    }


    // 下载任务停止
    public final void notifyFinishDownload(int downloadId, boolean bStopDownload) {

        // The id always leaves the ready set, and with bStopDownload it is recorded as stopped,
        // which stretches a countdown that then starts to ten minutes. Id 0 is not filtered here;
        // the logged stop size stays 0 when bStopDownload is false.
        int readyDownloadCount = 0;
        int stopDownladCount = 0;
        synchronized (readyDownloadIds) {
            readyDownloadIds.remove(downloadId);
            readyDownloadCount = readyDownloadIds.size();
        }
        if (bStopDownload) {
            synchronized (stoppedDownloadIds) {
                stoppedDownloadIds.add(downloadId);
                stopDownladCount = stoppedDownloadIds.size();
            }
        }
        AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyFinishDownload:" + downloadId
                + ", size:" + readyDownloadCount + ", stop_size:" + stopDownladCount + ", stop:"
                + bStopDownload);

        DownloadCounter.report(appContext, readyDownloadCount);
    }

    // 安装任务挂起
    public final void notifyReadyInstall(String pkg) {

        // Empty names are ignored; a repeated name is held once, so one finish call clears it.
        if (!TextUtils.isEmpty(pkg)) {
            int install_count = 0;
            synchronized (readyInstallPkgs) {
                readyInstallPkgs.add(pkg);
                install_count = readyInstallPkgs.size();
            }
            AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyReadyInstall:" + pkg
                    + ", size:" + install_count);
        }
    }

    // 安装任务停止
    public final void notifyFinishInstall(String pkg) {

        if (!TextUtils.isEmpty(pkg)) {
            int install_count = 0;
            synchronized (readyInstallPkgs) {
                readyInstallPkgs.remove(pkg);
                install_count = readyInstallPkgs.size();
            }
            AdLogger.logDebugWithTag("PickServiceExitTiming", "notifyFinishInstall:" + pkg
                    + ", size:" + install_count);
        }
    }

    // 获取安装任务数
    private int readyInstallCount() {
        int install_count = 0;
        synchronized (readyInstallPkgs) {
            install_count = readyInstallPkgs.size();
        }
        return install_count;
    }

    // 获取下载任务数
    private int readyDownloadCount() {
        int downloadSize = 0;
        synchronized (readyDownloadIds) {
            downloadSize = readyDownloadIds.size();
        }
        return downloadSize;
    }

    // 获取已停止的下载任务数
    private int stoppedDownloadCount() {
        int stopDownladCount = 0;
        synchronized (stoppedDownloadIds) {
            stopDownladCount = stoppedDownloadIds.size();
        }
        return stopDownladCount;
    }

    // 退出回调
    interface ExitCallback {

        void onExitRequested();
    }

    /**
     * safeTimes counts polls left and stopping marks a running countdown; only this thread touches
     * either.
     */
    final class ExitCheckThread extends Thread {

        private long safeTimes = 90;

        private boolean stopping = false;

        public ExitCheckThread() {

            setName("PickServiceExitTiming:CheckThread");
        }
        private static final long TWO_SECOND = 2000L;

        @Override
        public final void run() {

            String proc_name = getProcessName(appContext);
            // Runs only in a process whose name ends with :PickService; elsewhere the thread
            // returns at once and the callback never runs.
            if (TextUtils.isEmpty(proc_name) || !proc_name.endsWith(":PickService")) {
                AdLogger.logDebugWithTag("PickServiceExitTiming", "return, proc_name:"
                        + (proc_name == null ? "" : proc_name));
                return;
            }
            // Ends only when sticky is seen or safeTimes reaches 0; outside a countdown safeTimes
            // is never decremented, so it cannot end the loop then.
            while (safeTimes > 0) {
                // 粘性启动时停止检查，不结束进程
                if (sticky) {
                    AdLogger.logDebugWithTag("PickServiceExitTiming", "bSticky...:" + sticky);
                    break;
                }
                boolean bRun = true;
                try {
                    Thread.sleep(TWO_SECOND);
                } catch (InterruptedException er) {
                }
                // The decrement starts on the poll after the countdown begins.
                if (stopping) {
                    safeTimes--;
                    AdLogger.logDebugWithTag("PickServiceExitTiming", "stoping...:"
                            + safeTimes);
                }

                // 不能关闭的情况
                if (bindCount.get() > 0 || readyDownloadCount() > 0 ) {
                    bRun = false;
                }
                // The length is picked once, when the countdown starts: 600000 / 2000 = 300 polls
                // if any download stopped, 150 if installs are pending, else 90. Example: idle
                // from the start, poll 1 sets 90 and polls 2 to 91 count it to 0, so exit follows
                // about 182 s. Count changes mid-countdown do not change it.
                if (bRun) {
                    if (!stopping) {
                        stopping = true;
                        if (stoppedDownloadCount() > 0) {
                            safeTimes = 10 * 60 * 1000 / TWO_SECOND; // 10分钟
                        } else if (readyInstallCount() > 0) {
                            safeTimes = 5 * 60 * 1000 / TWO_SECOND; // 5分钟

                        } else {
                            safeTimes = 3 * 60 * 1000 / TWO_SECOND; // 3分钟
                        }
                        AdLogger.logDebugWithTag("PickServiceExitTiming",
                                "stoping:" + safeTimes + ", time:" + safeTimes * TWO_SECOND);
                    }
                } else {
                    // A bind or ready download cancels the countdown, and the next one picks its
                    // length afresh.
                    stopping = false;
                    safeTimes = 3 * 60 * 1000 / TWO_SECOND; // 3分钟
                }
            }
            if (!sticky && exitCallback != null) {
                exitCallback.onExitRequested();
                // sticky is checked again after the callback, so a start command arriving while
                // the callback runs still prevents System.exit(-1).
                if (!sticky) {
                    AdLogger.logDebugWithTag("PickServiceExitTiming", "system.exit");
                    System.exit(-1);
                }
            }
        }

        /**
         * Returns the first name found from three sources in order: the first line of
         * /proc/self/cmdline, trimmed, which strips trailing NUL characters; from API 21, the
         * running-process entry matching this pid; then ApplicationInfo.processName. A null
         * context yields null.
         */
        private String getProcessName(Context context) {

            String proc_name = null;
            if (context == null) {
                return proc_name;
            }
            final File procFile = new File("/proc/self/cmdline");
            if (procFile.exists() && !procFile.isDirectory()) {
                BufferedReader reader = null;
                try {
                    reader =
                            new BufferedReader(new InputStreamReader(new FileInputStream(procFile)));
                    String procName = reader.readLine();
                    if (!TextUtils.isEmpty(procName)) {
                        proc_name = procName.trim();
                        return proc_name;
                    }
                } catch (Exception er) {
                    Log.e("stacktrace_tag", "stackerror:", er);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception er) {
                            Log.e("stacktrace_tag", "stackerror:", er);
                        }
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                ActivityManager am =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    try {
                        List<ActivityManager.RunningAppProcessInfo> procInfoList =
                                am.getRunningAppProcesses();
                        if (procInfoList != null) {
                            int size = procInfoList.size();
                            for (int index = 0; index < size; ++index) {
                                ActivityManager.RunningAppProcessInfo info =
                                        procInfoList.get(index);
                                if (info.pid == android.os.Process.myPid()) {
                                    proc_name = info.processName.trim();
                                    return proc_name;
                                }
                            }
                        }
                    } catch (Exception er) {
                        Log.e("stacktrace_tag", "stackerror:", er);
                    }
                }
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            proc_name = (appInfo == null ? null : appInfo.processName);
            return proc_name;
        }
    }
}
