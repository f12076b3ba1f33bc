/*
 * Holds one download task's settings and retry bookkeeping as public fields and answers scheduling
 * questions from them. computeNextRetry combines baseTime, retryAfter, retryCount and a per-task
 * jitter into the next retry time. isRetryableStatus and isResumable classify httpCode.
 * canUseDatabase and isNetworkAllowed combine status fields with DbStatusHelper or the network
 * conditions passed in.
 */
package com.cmcm.download.task;

import android.os.SystemClock;

import com.cmcm.download.db.DbStatusHelper;

import java.util.Random;

public class TaskInfo {
    public int taskId;
    public String fileName;
    public boolean allowMobile;

    public String referer;
    public String userAgent;
    public String name;

    public String savePath;
    public String mimeType;
    public int status;

    public int installType;
    public int sourceType;
    public int httpCode;

    public int retryCount;
    public int retryAfter;
    public int priority;

    public long baseTime;
    public String localPath;
    public String tag;
    public String description;

    public String displayName;
    public String fileKey;
    public String url;
    public long sizeLimit;
    public long updatedAt;
    public String speed;
    public boolean showNotify;
    /**
     * A random extra delay from 0 to 1000 inclusive, drawn once in the full constructor; the
     * no-argument constructor leaves it at 0.
     */
    public int jitter;
    public String etag;
    public boolean resumable;
    public boolean visible;

    /**
     * cancelled is volatile, so a write on one thread is visible to reads on other threads; paused
     * below has no such guarantee.
     */
    public volatile boolean cancelled;
    public boolean paused;

    /**
     * One generator shared by all tasks, seeded from uptime when the class loads.
     */
    public static Random RANDOM = new Random(SystemClock.uptimeMillis());

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public TaskInfo(int taskId, String fileName, boolean allowMobile, String referer, String userAgent, String name,
                    String savePath, String mimeType, int status, int installType, int sourceType, int httpCode,
                    int retryCount, int retryAfter, int priority, long baseTime, String localPath, String tag,
                    String description, String displayName, String fileKey, String url, long sizeLimit,
                    long updatedAt, String speed, boolean showNotify, String etag, boolean resumable, boolean visible) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.allowMobile = allowMobile;
        this.referer = referer;
        this.userAgent = userAgent;
        this.name = name;
        this.savePath = savePath;
        this.mimeType = mimeType;
        this.status = status;
        this.installType = installType;
        this.sourceType = sourceType;
        this.httpCode = httpCode;
        this.retryCount = retryCount;
        this.retryAfter = retryAfter;
        this.priority = priority;
        this.baseTime = baseTime;
        this.localPath = localPath;
        this.tag = tag;
        this.description = description;
        this.displayName = displayName;
        this.fileKey = fileKey;
        this.url = url;
        this.sizeLimit = sizeLimit;
        this.updatedAt = updatedAt;
        this.speed = speed;
        this.showNotify = showNotify;
        jitter = RANDOM.nextInt(1001);
        this.etag = etag;
        this.resumable = resumable;
        this.visible = visible;
    }

    public TaskInfo() {
    }

    public void checkApkMime() {
        if(fileName.endsWith("apk") && "application/vnd.android.package-archive".equals(mimeType)) {
        }
    }

    /**
     * A positive retryAfter takes precedence and gives baseTime plus retryAfter. Otherwise the
     * delay is (jitter + 1000) * 30 * 2^(retryCount - 1). With jitter 500, that is 45,000 at
     * retryCount 1 and 90,000 at retryCount 2.
     */
    public long computeNextRetry() {
        if(retryAfter > 0) {
            return baseTime + (long)retryAfter;
        } else {
            // backoff doubles with every retry, plus a random jitter
            return baseTime + (jitter + 1000) * 30 * (1 << retryCount - 1);
        }
    }

    /**
     * Tasks with sourceType 1 never count as retryable. Otherwise httpCode 0, 190, 192, 193 and
     * 194 are retryable, and every other code is not.
     */
    public boolean isRetryableStatus(long currentBytes) {
        if(sourceType == 1) {
            return false;
        } else if(httpCode == 0) {
            return true;
        } else if(httpCode == 190) {
            return true;
        } else if(httpCode != 192 && httpCode != 194) {
            return httpCode == 193;
        }

        return true;
    }

    /**
     * Uses the same sourceType 1 exclusion. After that, httpCode 0, 190 and 193 allow resuming,
     * while 200, 192, 194 and any other code do not.
     */
    public boolean isResumable(long currentBytes) {
        if(sourceType == 1) {
            return false;
        } else if(httpCode == 200) {
            return false;
        } else if(httpCode == 0) {
            return true;
        } else if(httpCode == 190) {
            return true;
        } else {
            return httpCode == 193;
        }
    }

    /**
     * True only when DbStatusHelper accepts httpCode and installType is 1.
     */
    public boolean canUseDatabase() {
        return DbStatusHelper.isValidStatus(httpCode) && installType == 1;
    }

    /**
     * With no network the result is false, and with status 3 roaming also blocks the task. Every
     * other case is allowed.
     */
    public boolean isNetworkAllowed(boolean networkOk, boolean networkRoaming) {
        if(!networkOk) {
            return false;
        } else if(status == 3 && networkRoaming) {
            return false;
        } else {
            return true;
        }
    }
}
