package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

/**
 * Stored per category through registerFilter and unregisterFilter in DownloadManager2.
 */
public interface DownloadFilter {

    /**
     * indicate if a download's task state is matched to notify
     *
     * @param state The download task's state
     * @return {@code true} if task is accept to notify, {@code false} if task is refuse to notify
     */
    boolean matches(DownloadState state);

}
