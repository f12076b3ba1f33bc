/*
 * Gives app code one shared entry point to the downloader. The instance is either created lazily
 * from a Context or replaced from an explicit DownloadConfig. The lazy path runs
 * DownloadGlobals.init and then passes null to DownloadGlobals.setConfig, while the explicit path
 * passes the given config. The instance methods keep no state of their own: each forwards its
 * arguments to the DownloadDispatcher singleton and returns that result unchanged.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.callback.DownloadEventHandler;
import com.ss.android.socialbase.downloader.callback.DownloadError;
import com.ss.android.socialbase.downloader.callback.DownloadSegmentList;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.List;

public class DownloadManager2 {

    private DownloadManager2() {
        DownloadGlobals.setConfig(null);
    }

    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built object, whichever of
     * getInstance or setConfig published it.
     */
    private static volatile DownloadManager2 instance = null;

    // Replaces the shared instance; a null config is ignored.
    public static synchronized void setConfig(DownloadConfig downloadConfig) {
        if (downloadConfig != null) {
            // This replaces any instance that getInstance already returned, and unlike the lazy
            // path it never calls DownloadGlobals.init.
            instance = new DownloadManager2(downloadConfig);
        }
    }

    private void initialize() {
    }

    DownloadManager2(DownloadConfig downloadConfig) {
        DownloadGlobals.setConfig(downloadConfig);
        initialize();
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking on the class object, the same monitor that static
            // synchronized setConfig holds, so lazy creation and an explicit replacement can't
            // interleave. The inner check stops two threads that both saw null from building two
            // instances.
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    DownloadGlobals.init(context);
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }


    public static DownloadBuilder createSettings(Context context) {
        // Called only for its side effect of making sure the instance and globals exist; the
        // returned builder is not tied to that instance here.
        getInstance(context);
        return new DownloadBuilder();
    }


    public void pauseTask(int downloadId) {
        DownloadDispatcher.getInstance().pauseDownload(downloadId);
    }

    public void resumeTask(int downloadId) {
        DownloadDispatcher.getInstance().cancelDownload(downloadId);
    }

    public void cancelTask(int downloadId) {
        DownloadDispatcher.getInstance().resetDownload(downloadId);
    }

    public boolean isRunning(int downloadId) {
        return DownloadDispatcher.getInstance().isDownloading(downloadId);
    }

    public void deleteTask(int downloadId) {
        DownloadDispatcher.getInstance().deleteDownload(downloadId);
    }

    public void clearTasks() {
        DownloadDispatcher.getInstance().clearAll();
    }

    public void restoreTasks(List<String> tasks) {
        DownloadDispatcher.getInstance().removeDownloadInfos(tasks);
    }

    public DownloadInfo getTaskInfo(int downloadId) {
        return DownloadDispatcher.getInstance().getDownloadInfo(downloadId);
    }

    public DownloadInfo findTaskByUrl(String url, String path) {
        return DownloadDispatcher.getInstance().getDownloadInfoByNameAndPath(url, path);
    }

    public DownloadSegmentList getTaskStatus(int downloadId) {
        return DownloadDispatcher.getInstance().getChunks(downloadId);
    }

    public List<DownloadInfo> getTasksByName(String name) {
        return DownloadDispatcher.getInstance().getDownloadInfosByUrl(name);
    }

    public void stopTask(int downloadId) {
        DownloadDispatcher.getInstance().onDownloadRetry(downloadId);
    }

    public void retryTask(int downloadId) {
        DownloadDispatcher.getInstance().onDownloadCompleted(downloadId);
    }

    public void removeTaskRecord(int downloadId) {
        DownloadDispatcher.getInstance().onDownloadPaused(downloadId);
    }

    public void setListener(int downloadId, DownloadEventHandler downloadCallback) {
        DownloadDispatcher.getInstance().setDownloadCallback(downloadId, downloadCallback);
    }

    public boolean isTaskValid(DownloadInfo taskInfo) {
        return DownloadDispatcher.getInstance().checkDownloadInfo(taskInfo);
    }

    public List<DownloadInfo> getTasksByHost(String host) {
        return DownloadDispatcher.getInstance().getDownloadInfoListByName(host);
    }

    public DownloadError getTaskError(int downloadId) {
        return DownloadDispatcher.getInstance().getDownloadResponse(downloadId);
    }

}
