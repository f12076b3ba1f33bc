/*
 * Fetches a video for a listener, reusing the cache and sharing downloads already in progress. run
 * answers at once with an error for an empty URL or a non-Wi-Fi connection, or with success when
 * the cache holds a non-empty file. Otherwise the first request for a URL registers its listener
 * in the static pendingCallbacks map and starts a download, while later requests only add their
 * listeners. After the download and the cache store, a NotifySuccessTask or NotifyFailureTask is
 * posted through ThreadUtils to drain that URL's list. Each listener callback then runs through
 * CallbackExecutor.
 */
package com.us.ads;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.imp.cache.VastVideoCache;
import com.us.utils.AdLogger;
import com.us.utils.CallbackExecutor;
import com.us.utils.HttpUtils;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载视频
 */
public final class VideoDownloadTask implements Runnable {


    static String TAG = "VideoDownLoadTask";
    String videoUrl;
    private AdListener listener;

    public VideoDownloadTask(String videoUrl, AdListener callback) {
        this.listener = callback;
        this.videoUrl = videoUrl;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(videoUrl)) {
            notifyError(listener, AdError2.NETWORK_URL_ERROR, 0);
            return;
        }
        AdLogger.logInfoWithTag(TAG, "vast:video to download");
        // A cached entry whose file length reads as 0, or whose length lookup throws, counts as a
        // miss and falls through to the Wi-Fi check and the download.
        if (VastVideoCache.contains(videoUrl)) {
            try {
                long length = DimensionUtils.getFileLength(VastVideoCache.getCachePath(videoUrl));
                if (length != 0) {
                    AdLogger.logInfoWithTag(TAG, "vast:video from cache,and file length =" + length);
                    notifySuccess(listener, videoUrl, true, length);//从缓存中取出文件
                    return;
                }
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }
        }
        // check Its wifi status
        if (!NetworkHelper.isWifiConnected(AdSdkManager.getContext2())) {
            AdLogger.logInfoWithTag(TAG, "vast:is not wifi, do not download video");
            notifyError(listener, AdError2.NOT_WIFI_ERROR, 0);
            return;
        }
        boolean needDownload = false;
        if (TextUtils.isEmpty(videoUrl)) {
            needDownload = false;
        } else {
            // needDownload is true only when no listener list exists for this URL, that is, when
            // no other task has already started the same download.
            needDownload = !pendingCallbacks.containsKey(videoUrl);
        }
        if (needDownload) {
            addListener(videoUrl, listener);
            String downloadPath = VastVideoCache.getTmpDir().getPath();
            HttpUtils.download(videoUrl, downloadPath, new AdListener() {
                @Override
                public void onDownloaded(final File file) {
                    AdLogger.logInfoWithTag(TAG, "vast:video download success,then copy to lru dir");
                    VastVideoCache.putFileAsync(videoUrl, file, new AdListener() {
                        @Override
                        public void onPut(String path, int status) {
                            // The length is read before the file.delete below, so the reported
                            // size is that of the downloaded temp file; status 1 takes the success
                            // path.
                            final long length = file.length();
                            if (status == 1) {
                                AdLogger.logInfoWithTag(TAG, "vast:video save to lru success");
                                ThreadUtils.post(new NotifySuccessTask(VideoDownloadTask.this, videoUrl, length));
                            } else {
                                ThreadUtils.post(new NotifyFailureTask(VideoDownloadTask.this, AdError2.LRU_PUT_ERROR, length));
                            }
                            file.delete();
                        }
                    });
                }

                @Override
                public void onDownloadError(AdError2 adError2) {
                    // A download error reaches every listener queued for the URL, each one with
                    // length 0.
                    ThreadUtils.post(new NotifyFailureTask(VideoDownloadTask.this, adError2, 0));
                }
            });
        } else {
            AdLogger.logInfoWithTag(TAG, "vast:video downloading");
            addListener(videoUrl, listener);
        }
    }

    /**
     * Listener calls are handed to CallbackExecutor rather than made inline; a null listener is
     * skipped.
     */
    void notifySuccess(final AdListener listener, final String url, final boolean fromCache, final long length) {

        if (listener != null) {
            CallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(url, fromCache, length);
                }
            });
        }
    }

    void notifyError(final AdListener listener, final AdError2 error, final long length) {

        if (listener != null) {
            CallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error, length);
                }
            });
        }
    }

    /**
     * Maps each URL being downloaded to the listeners waiting on it. An entry exists from the
     * first request until a Notify task removes it.
     */
    static HashMap<String, ArrayList<AdListener>> pendingCallbacks = new HashMap<String, ArrayList<AdListener>>();


    /**
     * Empty URLs are ignored. The same listener added twice is kept twice and so is notified
     * twice.
     */
    private static void addListener(String url, AdListener listener) {
        if (!TextUtils.isEmpty(url)) {
            ArrayList<AdListener> list = null;
            if (pendingCallbacks.containsKey(url)) {
                list = pendingCallbacks.get(url);
            } else {
                list = new ArrayList<AdListener>();
                pendingCallbacks.put(url, list);
            }
            list.add(listener);
        }
    }


}
