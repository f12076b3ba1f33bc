package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * DownloadManager2.handleTasks calls this on its main-looper handler for each new entry.
 */
public interface DownloadChangeListener {

    /**
     * notify changed state when download task status changed
     *
     * @param state download task's state {@link DownloadState}.
     */
    void onDownloadChanged(DownloadState state);
}
