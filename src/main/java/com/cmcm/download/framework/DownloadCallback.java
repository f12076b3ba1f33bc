/*
 * Callback that receives a download state for each reported event.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

public interface DownloadCallback {
    void onDownloadEvent(DownloadState state);
}
