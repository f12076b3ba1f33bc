package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Told of each state DownloadQueue.notifyUpdate passes on.
 */
public interface DownloadUpdateListener {
    void onUpdate(DownloadState state);
}
