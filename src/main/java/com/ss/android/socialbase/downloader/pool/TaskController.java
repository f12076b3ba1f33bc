/*
 * Declares a controller contract for downloads: looking up chunks and info, setting pause state,
 * queueing events, registering a callback, checking cancellation, and testing for or removing a
 * task identified by an exception.
 */
package com.ss.android.socialbase.downloader.pool;

import com.ss.android.socialbase.downloader.event.TaskEvent;
import com.ss.android.socialbase.downloader.exception.DownloadBaseException;
import com.ss.android.socialbase.downloader.exception.ErrorCheckResult;
import com.ss.android.socialbase.downloader.request.DownloadChunk;

public interface TaskController
{
    ErrorCheckResult getDownloadChunk(DownloadBaseException exception, long progress);

    DownloadChunk getDownloadInfo(int downloadNum);

    void setPauseState(DownloadBaseException exception, boolean change);

    void enqueueEvent(TaskEvent event);

    void registerCallback(TaskCallback callback);

    boolean isCanceled(long downloadId1);

    boolean hasTask(DownloadBaseException exception);

    void removeTask(DownloadBaseException exception);
}
