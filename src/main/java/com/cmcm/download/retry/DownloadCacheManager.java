/*
 * Serves as the process-wide entry point to the retry code. One lazily created instance owns an
 * EntryStore, the RetryThread that drains it, and a RetryThrottle. addEntry passes each URL key
 * through the throttle and stores it only if no entry for that key exists. On success it starts
 * the worker and stamps the key's time.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

public class DownloadCacheManager {
    private static volatile DownloadCacheManager instance = null;

    private EntryStore entryStore = null;
    private RetryThread retryThread = null;
    private RetryThrottle throttle = null;

    private DownloadCacheManager() {
        entryStore = new EntryStore();
        retryThread = new RetryThread(entryStore);
        throttle = new RetryThrottle();
    }

    /**
     * Double-checked locking on the volatile field ensures that at most one instance is built,
     * even when several threads make the first call at once.
     */
    public static DownloadCacheManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DownloadCacheManager.class) {
            if (instance != null) {
                return instance;
            }

            instance = new DownloadCacheManager();
        }

        return instance;
    }

    public boolean hasEntry(String key) {
        return getEntry(key) != null;
    }

    public RetryEntry getEntry(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        return entryStore.getEntry(key);
    }

    public boolean addEntry(RetryEntry entry) {
        boolean success = false;
        // The time is stamped only after a successful add. A key added at 0 s is therefore refused
        // again until 30 s have passed, even if its earlier entry has already been removed.
        if (entry != null && throttle.isRetryAllowed(entry.getKey())) {
            success = entryStore.putEntry(entry);
            if (success) {
                // 只要有一个添加成功，就start retry thread
                retryThread.start();
                throttle.recordTime(entry.getKey());
            }
        }
        return success;
    }
}
