/*
 * Receives pending install tasks as none, exactly one, or a keyed map of several.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

import java.util.Map;

public interface InstallStateListener {

    void onNoTasks();

    void onSingleTask(DownloadState task);

    void onMultipleTasks(Map<String, DownloadState> tasks);
}
