/*
 * Holds a named download's total size and the bytes received so far, both as long byte counts,
 * through plain getters and setters that check nothing between the two values.
 */
package com.cm.gags.common;

/**
 * 下载进度
 *
 */
public class DownloadProgress {

    private String name;
    private long totalBytes; // 总比特序（多少字节）
    /**
     * Stays 0 after construction until setSoFarBytes is called.
     */
    private long soFarBytes; // 已下载比特序（多少字节）

    public DownloadProgress(String name, long totalBytes) {
        this.name = name;
        this.totalBytes = totalBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    
}
