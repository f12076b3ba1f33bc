/*
 * Tracks retry attempts for one URL. recordAttempt restarts the download through DownloadHelper,
 * counts the attempt and stamps the time. isDue becomes true 5 s after the last attempt, and
 * isExhausted becomes true at the second attempt.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

import com.cmcm.download.file.DownloadHelper;

public class RetryEntry {
    private static final long MAX_RETRIES = 2;
    private static final long DELAY_MS = 5 * 1000; // 5s

    private String key = null;
    private int retryCount = 0;
    /**
     * Starting at zero makes a new entry due at once.
     */
    private long lastTime = 0;

    public RetryEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void recordAttempt() {
        if(TextUtils.isEmpty(key)) {
            return;
        }

        DownloadHelper.restartTask(key);
        retryCount++;
        lastTime = System.currentTimeMillis();
    }

    public boolean isExhausted() {
        return retryCount == MAX_RETRIES;
    }

    public boolean isDue() {
        return System.currentTimeMillis() - lastTime >= DELAY_MS;
    }
}
