/*
 * Runs after a video download or cache store fails. It logs the error, takes every listener queued
 * for the task's URL out of the shared pendingCallbacks map, and sends each one the error with the
 * given length.
 */
package com.us.ads;

import android.text.TextUtils;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.utils.AdLogger;

import java.util.ArrayList;

final class NotifyFailureTask implements Runnable {

    final VideoDownloadTask videoDownloadTask;

    private final AdError2 error;
    private final long length;

    NotifyFailureTask(VideoDownloadTask videoDownloadTask, AdError2 errorType, long length) {

        this.videoDownloadTask = videoDownloadTask;
        this.error = errorType;
        this.length = length;
    }

    @Override
    public void run() {
        AdLogger.logDebugWithTag(VideoDownloadTask.TAG, "Video download failed: " + error.getMessage());
        ArrayList<AdListener> list = null;
        // Removing the entry, instead of only reading it, lets the next request for the same URL
        // start a fresh download rather than queue behind a finished one.
        if (!TextUtils.isEmpty(videoDownloadTask.videoUrl) && videoDownloadTask.pendingCallbacks.containsKey(videoDownloadTask.videoUrl)) {
            list = videoDownloadTask.pendingCallbacks.remove(videoDownloadTask.videoUrl);
        }
        if (list != null && list.size() > 0) {
            for (AdListener listener : list) {
                videoDownloadTask.notifyError(listener, error, length);
            }
        }
    }

}
