/*
 * Supplies task names as strings and receives a list of loaded DownloadInfo tasks.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.List;

public interface TaskListListener {
    List<String> getTaskNames();

    void onTasksLoaded(List<DownloadInfo> tasks);
}
