/*
 * Holds a package name, its AdInfo and a title, and stamps the creation time in milliseconds when
 * the three-argument constructor runs.
 */
package com.us.imp.down;

import com.us.imp.internal.loader.AdInfo;

/**
 * simple download record with title and ad info
 */
public final class DownloadRecord {
    private String packageName;
    private AdInfo task;
    private String title;
    private long createTime;

    public DownloadRecord(String packageName, AdInfo task, String title) {
        this.packageName = packageName;
        this.task = task;
        this.title = title;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Leaves every field at its default: null references and a zero createTime.
     */
    DownloadRecord() {
    }

    public final AdInfo getTask() {
        return task;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPackageName() {
        return packageName;
    }
}
