/*
 * Listener for one track's download lifecycle: queued, started with a download response, progress
 * as current versus total length, finished, failed or paused, plus one event when all tasks have
 * finished.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.download.task.DownloadRecord;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface DownloadListener2 {

    /**
     * 任务在队列中，等待开始
     */
    void onWaiting(Track track);

    /**
     * 任务开始。
     */
    void onStart(Track track, DownloadRecord.DownloadResponse respone);

    /**
     * 任务进度
     *
     * @param curLength 当前长度
     * @param total     总长度
     */
    void onProgress(Track track, long curLength, long total);

    /**
     * 任务下载完成
     */
    void onFinish(Track track);

    /**
     * 任务失败
     */
    void onError(Track track, Throwable throwable);

    /**
     * 任务被暂停
     */
    void onPause(Track track);

    /**
     * Carries no track, unlike the other events.
     */
    void onAllFinished();


}
