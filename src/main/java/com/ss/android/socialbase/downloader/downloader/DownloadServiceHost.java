/*
 * Declares what a download service host offers its callers. It covers starting and stopping the
 * service, commanding single tasks by int id, and querying task state, speed, size, priority and
 * errors. It also covers saving progress, status and chunk data, foreground notifications, and
 * listener registration. Tasks are looked up either by id or by url, filename, host or path.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.callback.DownloadError;
import com.ss.android.socialbase.downloader.callback.DownloadEventHandler;
import com.ss.android.socialbase.downloader.callback.DownloadSegmentList;
import com.ss.android.socialbase.downloader.callback.ILocalIntSink;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.List;

public interface DownloadServiceHost {

    /**
     * These three concern the service itself rather than any single task.
     */
    void startService();
    boolean isServiceAlive();
    void stopService();
    void setTaskFlag(int downloadId, boolean targetState);

    void startTask(int downloadId);
    void pauseTask(int downloadId);
    void resumeTask(int downloadId);
    void cancelTask(int downloadId);
    void stopAll();
    void clearTask(int downloadId);

    boolean isDownloadingAny();
    boolean isTaskCompleted(int downloadId);
    boolean isTaskPaused(int downloadId);
    boolean isTaskFloating(int downloadId);
    boolean isTaskQueued(int downloadId);
    boolean isTaskRunning(int downloadId);
    boolean isTaskValid(DownloadInfo taskInfo);

    int getTaskSpeed(int downloadId);
    long getTaskTotalSize(int desiredId);
    int getTaskPriority(int id);

    DownloadError getTaskError(int id);

    DownloadInfo getTask(int taskId);

    DownloadSegmentList getTaskStatus(int downloadId);

    void setTaskState(int taskId, int suspended);

    void removeTask(int downloadId);
    void deleteTask(int id);
    boolean isServiceForeground();
    /**
     * Foreground handling works per task: showNotification pairs a task id with an Android
     * Notification, and stopForeground takes the same id.
     */
    void showNotification(int taskId, Notification notification);
    void stopForeground(int taskId);
    void setTaskStatusListener(int downloadId, DownloadSegmentList listener);

    void setTaskListener(int id, DownloadEventHandler downloadCallback);
    void attachListener(int downloadId, DownloadEventHandler listener);

    void restoreTasks(List<String> tasks);
    void finishTask(int taskId);
    void setNetworkFlags(boolean mobileAllowed, boolean backgroundAllowed);

    /**
     * updateTaskSize, updateTaskProgress and updateTaskStatus take the same parameter types, in
     * the same order, as DownloadTaskDao's updateSize, updateProgress and updateStatus. saveChunk
     * and saveChunks match the DAO methods of the same names.
     */
    void updateTaskSize(int id, int suspended, long total);

    void applySettings(DownloadBuilder downloadSettings);

    void retryTask(int taskId);

    void updateTaskProgress(int id, int i, int segmentIndex, long value);
    void updateTaskStatus(int id, int state, int subState, int segmentIndex);
    void saveChunk(DownloadChunk downloadChunk);
    void saveChunks(int id, List<DownloadChunk> segmentList);

    void addTask(DownloadInfo taskInfo);

    boolean isTaskAvailable(DownloadInfo chunk);

    void setSettings(DownloadBuilder builder);

    void setNotifier(ILocalIntSink service);

    /**
     * Both lookups are keyed by url plus filename; getTaskIdByUrl yields only an int id, while
     * findTask yields the whole DownloadInfo.
     */
    int getTaskIdByUrl(String url, String filename);
    DownloadInfo findTask(String url, String filename);

    List<DownloadInfo> getTasksByUrl(String url);
    List<DownloadInfo> getTasksByHost(String host);
    List<DownloadInfo> getTasksByName(String filename);
    List<DownloadInfo> getTasksByPath(String path);

    /**
     * getChunks reads one task's chunk list back, while attachChunks takes a list for one id in
     * the same shape that saveChunks does.
     */
    List<DownloadChunk> getChunks(int id);

    void attachChunks(int id, List<DownloadChunk> segmentList);
}
