/*
 * Plain mutable holder for one file download: byte counts, a progress value, the last update time,
 * and the file's path and name. Nothing here keeps the fields consistent with each other. Progress
 * is stored on its own rather than computed from downloadedBytes and totalBytes, so a writer that
 * changes the byte counts has to update progress itself.
 */
package com.bytedance.sdk.openadsdk;

public class DownloadRecord {

    private long totalBytes;
    private long downloadedBytes;
    private long lastUpdateTime;
    private int progress;
    private String filePath;
    private String fileName;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
