/*
 * Success counterpart of NotifyFailureTask: it removes all listeners queued for the task's URL
 * from pendingCallbacks and passes each one the stored url and length.
 */
package com.us.ads;

import android.text.TextUtils;

import com.cmcm.report.listener.AdListener;

import java.util.ArrayList;

final class NotifySuccessTask implements Runnable {

    final VideoDownloadTask videoDownloadTask;

    private final String url;
    private final boolean fromCache;
    private final long length;

    NotifySuccessTask(VideoDownloadTask videoDownloadTask, String url, long length) {
        this.videoDownloadTask = videoDownloadTask;

        this.url = url;
        // fromCache is fixed at false because this task only reports a fresh download;
        // VideoDownloadTask.run answers cache hits directly.
        this.fromCache = false;
        this.length = length;
    }

    @Override
    public void run() {
        ArrayList<AdListener> list = null;
        if (!TextUtils.isEmpty(videoDownloadTask.videoUrl) && videoDownloadTask.pendingCallbacks.containsKey(videoDownloadTask.videoUrl)) {
            list = videoDownloadTask.pendingCallbacks.remove(videoDownloadTask.videoUrl);
        }
        if (list != null && list.size() > 0) {
            for (AdListener listener : list) {
                videoDownloadTask.notifySuccess(listener, url, fromCache, length);
            }
        }
    }
}
