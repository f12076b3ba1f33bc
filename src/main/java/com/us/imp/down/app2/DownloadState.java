package com.us.imp.down.app2;

/**
 *  该类封装了单个下载任务当前的下载状态、重试次数、开始重试时间等等
 */
public final class DownloadState {

     /**
     *  status of downloading
     */
    private int type = 0;

    /**
     * Starts at -1 before any result is recorded. The counters and startTime start at zero and
     * enabled starts true.
     */
    private int resultCode = -1;


     /**
     *  retrying count of network connection error has happened while downloading
     */
    private int retryCount = 0;

     /**
     *   total retry times
     */
    private int count = 0;

     /**
     * The start time when it retry download error
     */
    private long startTime = 0;

    private boolean enabled = true;


}
