/*
 * Runs one offline-map download on a worker thread. If the request already has a file error, it
 * reports a file I/O error; otherwise it builds a single-threaded downloader for the request's URL
 * and save directory and starts it unless cancelled. cancel() sets a flag, stops the downloader
 * or, if none exists yet, cancels the thread task, then cancels the progress reporter. When the
 * downloader calls onStop, the progress reporter is started.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.maps.AMap;

import java.io.IOException;

public class OfflineDownloadTask extends ThreadTask implements FileDownloader.Listener {
    private Context context;
    private Bundle extras = new Bundle();
    private boolean cancelled = false;
    private DownloadRequest request;
    private FileDownloader downloader;
    private ProgressReporter progressReporter;

    public OfflineDownloadTask(DownloadRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    /**
     * The map argument is ignored; construction is the same as the two-argument form.
     */
    public OfflineDownloadTask(DownloadRequest request, Context context, AMap amap) {
        this(request, context);
    }

    @Override
    public void runTask() {
        if (this.request.isFileError()) {
            this.request.reportError(DownloadState.ErrorType.file_io_exception);
        } else {
            try {
                this.startDownload();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public void cancel() {
        this.cancelled = true;
        if (this.downloader != null) {
            this.downloader.stop();
        } else {
            this.cancelTask();
        }

        if (this.progressReporter != null) {
            this.progressReporter.cancel();
        }

    }

    private String getUserAgent() {
        return DeviceUtil.getUserAgent(this.context);
    }

    private void startDownload() throws IOException {
        String filePath = this.request.getFilePath();
        // single download thread
        ZipTaskInfo taskInfo = new ZipTaskInfo(this.request.getUrl(), this.getUserAgent(), this.request.getSaveDir(), 1, filePath);
        this.downloader = new FileDownloader(taskInfo, this.request.getUrl(), this.context, this.request);
        this.downloader.setListener(this);
        this.progressReporter = new ProgressReporter(this.request, this.request);
        // A cancel() that ran before the downloader was assigned took the cancelTask path, so this
        // check keeps the download from starting afterwards.
        if (!this.cancelled) {
            this.downloader.start();
        }
    }

    public void clearExtras() {
        if (this.extras != null) {
            this.extras.clear();
            // With extras set to null, later calls skip the clear.
            this.extras = null;
        }

    }

    @Override
    public void onStop() {
        if (this.progressReporter != null) {
            this.progressReporter.start();
        }

    }
}
