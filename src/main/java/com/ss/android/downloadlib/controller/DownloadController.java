/*
 * Declares the controller contract for one download: chainable setters that return the controller,
 * a start call, entry points for click events and cancellation, listener removal keyed by control
 * mode, and queries for the started state and its time.
 */
package com.ss.android.downloadlib.controller;

import com.ss.android.downloadapi.core.model.AdInfo;
import com.ss.android.downloadapi.core.model.AdListener;
import com.ss.android.downloadapi.core.model.DownloadModel;
import com.ss.android.downloadapi.core.model.DownloadStatusListener;

/**
 * 下载控制模块的Controller
 */

public interface DownloadController {

    DownloadController addListener(int controlMode, DownloadStatusListener listener);

    DownloadController setAdListener(AdListener adListener);

    DownloadController setDownloadModel(DownloadModel model);

    DownloadController setCurrentInfo(AdInfo info);

    void start();

    void onDownloadEvent(long downloadId, int flag);

    void cancelDownload(boolean forceCancel);

    boolean removeListener(int controlMode);

    boolean isStarted();

    long getStartTime();

}
