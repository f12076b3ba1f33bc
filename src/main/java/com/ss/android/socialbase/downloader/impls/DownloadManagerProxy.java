/*
 * Implements DownloadServiceHost by forwarding each call to one of three collaborators built once
 * in the constructor from DownloadGlobals factories: a dispatcher for live download control, a
 * task DAO for stored task and chunk records, and a service host for settings and foreground
 * notifications. A few calls go instead to the DownloadStatusManager singleton, DownloadLogger or
 * DownloadGlobals. Every dispatcher call is guarded by a null check that falls back to doing
 * nothing or returning null, 0 or false. DAO calls are guarded only in getTasksByName,
 * getTaskTotalSize, getTasksByHost and getTasksByUrl; the rest need a non-null DAO. The class
 * holds no other state.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.listener.DownloadEventHandler;
import com.ss.android.socialbase.downloader.listener.DownloadError;
import com.ss.android.socialbase.downloader.listener.DownloadSegmentList;
import com.ss.android.socialbase.downloader.listener.ILocalIntSink;
import com.ss.android.socialbase.downloader.exception.DownloadBaseException;
import com.ss.android.socialbase.downloader.downloader.DownloadGlobals;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceHost;
import com.ss.android.socialbase.downloader.downloader.DownloadStatusManager;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskDao;
import com.ss.android.socialbase.downloader.downloader.ServiceHost;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.report.DownloadErrorReporter;
import com.ss.android.socialbase.downloader.ipc.DownloadUtils;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.List;

public class DownloadManagerProxy implements DownloadServiceHost {

    /**
     * Dispatcher for live downloads; every use checks it for null, so a missing one turns control
     * calls into no-ops.
     */
    private final DownloadDispatcher downloadCache;
    private final DownloadTaskDao taskDatabase;
    /**
     * Service host used for settings, foreground state and notifications; its variant is chosen by
     * the constructor flag.
     */
    private final ServiceHost serviceHandler;

    public DownloadManagerProxy() {
        this(false);
    }

    /**
     * A true flag builds the foreground service host, false the plain one; the no-argument
     * constructor passes false.
     */
    public DownloadManagerProxy(boolean z) {
        downloadCache = DownloadGlobals.createDownloadCache();
        taskDatabase = DownloadGlobals.createTaskDatabase();
        if (!z) {
            serviceHandler = DownloadGlobals.createServiceHost();
        } else {
            serviceHandler = DownloadGlobals.createServiceHostForeground();
        }
    }

    @Override
    public void startTask(int i) {
        // Forwards the id to the dispatcher's cancelDownload.
        if (downloadCache != null) {
            downloadCache.cancelDownload(i);
        }
    }

    @Override
    public void stopService() {
    }

    @Override
    public void removeTask(int i) {
        if (downloadCache != null) {
            downloadCache.isDownloading(i);
        }
    }

    @Override
    public boolean isTaskRunning(int i) {
        return downloadCache != null ? downloadCache.isDownloading(i) : false;
    }

    @Override
    public void clearTask(int i) {
        if (downloadCache != null) {
            downloadCache.resetDownload(i);
        }
    }

    @Override
    public void cancelTask(int i) {
        if (downloadCache != null) {
            downloadCache.deleteDownload(i);
        }
    }

    public boolean hasActiveTasks() {
        // Returns the DAO's isEmpty result as is; this call needs a non-null DAO.
        return taskDatabase.isEmpty();
    }

    @Override
    public void startService() {
        // Forwards to the dispatcher's stopAllDownloads, which acts on all downloads, not one id.
        if (downloadCache != null) {
            downloadCache.stopAllDownloads();
        }
    }

    @Override
    public List<DownloadInfo> getTasksByName(String str) {
        if (taskDatabase != null) {
            return taskDatabase.queryTasksByName(str);
        }
        // With no DAO the result is null rather than an empty list, so callers must check for
        // null.
        return null;
    }

    @Override
    public void restoreTasks(List<String> list) {
        if (downloadCache != null) {
            // Passes the whole list to the dispatcher's getDownloadInfosByUrl.
            downloadCache.getDownloadInfosByUrl(list);
        }
    }

    @Override
    public void addTask(DownloadInfo downloadInfo) {
        // Persists through the DAO's updateTask; needs a non-null DAO.
        taskDatabase.updateTask(downloadInfo);
    }

    @Override
    public long getTaskTotalSize(int i) {
        if (taskDatabase != null) {
            // The record is fetched through the DAO's deleteTaskById, whose returned DownloadInfo
            // supplies the chunk count and sizes.
            DownloadInfo deleteTaskById = taskDatabase.deleteTaskById(i);
            if (deleteTaskById != null) {
                int chunkCount = deleteTaskById.getChunkCount();
                // A chunk count of 0 or 1 uses the record's own total. For example, with 3 chunks
                // and 3 stored chunks the chunk bytes are summed, but with only 2 stored it falls
                // through and returns 0.
                if (chunkCount <= 1) {
                    return deleteTaskById.getTotalBytes();
                }
                // Multi-chunk tasks are summed only when every chunk is stored.
                List<DownloadChunk> chunks = taskDatabase.getChunks(i);
                if (chunks != null && chunks.size() == chunkCount) {
                    return DownloadUtils.sumChunkBytes(chunks);
                }
            }
        }
        return 0;
    }

    @Override
    public int getTaskSpeed(int i) {
        if (downloadCache != null) {
            // Reads the record through the dispatcher's pauseDownload, the same lookup getTask
            // uses; returns 0 when there is no dispatcher or no record.
            DownloadInfo pauseDownload = downloadCache.pauseDownload(i);
            if (pauseDownload != null) {
                return pauseDownload.getSpeed();
            }
        }
        return 0;
    }

    @Override
    public void attachChunks(int i, List<DownloadChunk> list) {
        // Uses the DAO's replaceChunks, whereas saveChunks below uses the DAO's saveChunks.
        taskDatabase.replaceChunks(i, list);
    }

    @Override
    public void saveChunks(int i, List<DownloadChunk> list) {
        taskDatabase.saveChunks(i, list);
    }

    @Override
    public void setTaskFlag(int i, boolean z) {
        // Goes to the process-wide DownloadStatusManager singleton, so it needs no dispatcher and
        // carries no null guard.
        DownloadStatusManager.getInstance().updateDownloadState(i, z);
    }

    @Override
    public int getTaskPriority(int i) {
        return DownloadStatusManager.getInstance().getStatus(i);
    }

    @Override
    public void saveChunk(DownloadChunk downloadChunk) {
        taskDatabase.saveChunk(downloadChunk);
    }

    @Override
    public boolean isDownloadingAny() {
        // Returns false whatever the dispatcher or DAO hold.
        return false;
    }

    @Override
    public boolean isTaskAvailable(DownloadInfo downloadInfo) {
        return taskDatabase.hasTask(downloadInfo);
    }

    @Override
    public boolean isTaskQueued(int i) {
        return taskDatabase.hasTaskId(i);
    }

    @Override
    public void finishTask(int i) {
        taskDatabase.removeTask(i);
    }

    @Override
    public void updateTaskSize(int i, int i2, long j) {
        taskDatabase.updateSize(i, i2, j);
    }

    @Override
    public void updateTaskProgress(int i, int i2, int i3, long j) {
        taskDatabase.updateProgress(i, i2, i3, j);
    }

    @Override
    public void updateTaskStatus(int i, int i2, int i3, int i4) {
        taskDatabase.updateStatus(i, i2, i3, i4);
    }

    @Override
    public boolean isTaskFloating(int i) {
        return taskDatabase.isTaskStored(i);
    }

    public boolean retryTaskEnabled(int i) {
        // Returns the dispatcher's getDownloadResponse result, or false with no dispatcher.
        return downloadCache != null ? downloadCache.getDownloadResponse(i) : false;
    }

    public void setLogLevel(int i) {
        // Sets the log level on the global DownloadLogger, so it affects every instance.
        DownloadLogger.setLogLevel(i);
    }

    @Override
    public void stopAll() {
        // Clears every record in the DAO; the dispatcher is not told.
        taskDatabase.clearAll();
    }

    @Override
    public void setNotifier(ILocalIntSink iLocalIntSink) {
        // Stored in DownloadGlobals, so it is shared with every other proxy in the process.
        DownloadGlobals.setNotifier(iLocalIntSink);
    }

    @Override
    public void setTaskState(int i, int i2) {
        // Only state 1 is delivered. For example, setTaskState(1, 5) passes 5 to each non-null
        // listener, while setTaskState(2, 5) does nothing; null entries in the list are skipped.
        if (DownloadGlobals.getListeners() != null && i == 1) {
            for (ILocalIntSink iLocalIntSink : DownloadGlobals.getListeners()) {
                if (iLocalIntSink != null) {
                    iLocalIntSink.onValue(i2);
                }
            }
        }
    }

    @Override
    public DownloadSegmentList getTaskStatus(int i) {
        return downloadCache != null ? downloadCache.getDownloadInfo(i) : null;
    }

    @Override
    public void setTaskStatusListener(int i, DownloadSegmentList downloadSegmentList) {
        if (downloadCache != null) {
            downloadCache.setTaskStatusListener(i, downloadSegmentList);
        }
    }

    @Override
    public DownloadError getTaskError(int i) {
        // Comes from the dispatcher's getChunks, unlike getChunks below, which reads stored chunks
        // from the DAO.
        return downloadCache != null ? downloadCache.getChunks(i) : null;
    }

    @Override
    public boolean isServiceAlive() {
        return DownloadGlobals.isServiceAlive();
    }

    @Override
    public List<DownloadChunk> getChunks(int i) {
        return taskDatabase.getChunks(i);
    }

    @Override 
    public DownloadInfo findTask(String str, String str2) {
        // Resolves the id from the two strings through DownloadGlobals, then uses getTask, so the
        // record comes from the dispatcher, not the DAO.
        return getTask(DownloadGlobals.getTaskIdByUrl(str, str2));
    }

    @Override
    public int getTaskIdByUrl(String str, String str2) {
        return DownloadGlobals.getTaskIdByUrl(str, str2);
    }

    @Override 
    public List<DownloadInfo> getTasksByHost(String str) {
        return taskDatabase != null ? taskDatabase.queryTasksByHost(str) : null;
    }

    @Override 
    public List<DownloadInfo> getTasksByUrl(String str) {
        return taskDatabase != null ? taskDatabase.queryTasksByUrl(str) : null;
    }

    @Override 
    public List<DownloadInfo> getTasksByPath(String str) {
        // Unlike the other list queries, which read the DAO, this one asks the dispatcher.
        return downloadCache != null ? downloadCache.getDownloadInfosByPath(str) : null;
    }

    @Override
    public void pauseTask(int i) {
        if (downloadCache != null) {
            // Forwards to the dispatcher's onDownloadCompleted; isTaskValid also calls this.
            downloadCache.onDownloadCompleted(i);
        }
    }

    @Override
    public void resumeTask(int i) {
        if (downloadCache != null) {
            downloadCache.onDownloadPaused(i);
        }
    }

    @Override
    public void retryTask(int i) {
        if (downloadCache != null) {
            // Forwards to the dispatcher's enqueueDownload.
            downloadCache.enqueueDownload(i);
        }
    }

    @Override
    public void setTaskListener(int i, DownloadEventHandler downloadEventHandler) {
        if (downloadCache != null) {
            // Forwards the handler to the dispatcher's removeDownloadInfos for this id.
            downloadCache.removeDownloadInfos(i, downloadEventHandler);
        }
    }

    @Override
    public void deleteTask(int i) {
        if (downloadCache != null) {
            downloadCache.discardDownload(i);
        }
    }

    @Override
    public void attachListener(int i, DownloadEventHandler downloadEventHandler) {
        if (downloadCache != null) {
            downloadCache.attachDownloadListener(i, downloadEventHandler);
        }
    }

    @Override
    public void setSettings(DownloadBuilder downloadBuilder) {
        if (serviceHandler != null) {
            serviceHandler.updateSettings(downloadBuilder);
        } else if (downloadBuilder != null) {
            // With no service host, reports error 1003 through the builder's notifier and
            // downloader. The result code comes from the downloader, or is 0 when there is none. A
            // null builder gets neither settings nor a report.
            DownloadErrorReporter.report(downloadBuilder.getNotifier(), downloadBuilder.getDownloader(),
                    new DownloadBaseException(1003, "downloadServiceHandler is null"),
                    downloadBuilder.getDownloader() != null ? downloadBuilder.getDownloader().getResultCode() : 0);
        }
    }

    @Override
    public void applySettings(DownloadBuilder downloadBuilder) {
        if (serviceHandler != null) {
            // Unlike setSettings, a missing service host is skipped with no report.
            serviceHandler.applySettings(downloadBuilder);
        }
    }

    @Override
    public DownloadInfo getTask(int i) {
        return downloadCache != null ? downloadCache.pauseDownload(i) : null;
    }

    @Override
    public boolean isTaskPaused(int i) {
        return downloadCache != null ? downloadCache.isDownloadPaused(i) : false;
    }

    @Override
    public boolean isTaskValid(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        // Validity depends on the speed, save path and file name. When they are valid, pauseTask
        // runs for the id before true is returned; a null record returns false with no side
        // effect.
        boolean isValidDownloadInfo = DownloadUtils.isValidDownloadInfo(downloadInfo.getSpeed(),
                downloadInfo.getSavePath(), downloadInfo.getFileName());
        if (isValidDownloadInfo) {
            pauseTask(downloadInfo.getId());
        }
        return isValidDownloadInfo;
    }

    @Override
    public void showNotification(int i, Notification notification) {
        if (serviceHandler != null) {
            // Skipped when there is no service host.
            serviceHandler.startForegroundNotification(i, notification);
        }
    }

    @Override
    public void setNetworkFlags(boolean z, boolean z2) {
        if (serviceHandler != null) {
            // Only the second flag reaches the service host's setForeground.
            serviceHandler.setForeground(z2);
        }
    }

}
