/*
 * Limits how often one key may be queued for retry. A key with no recorded time is allowed;
 * otherwise 30 s must pass since recordTime last stamped it.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RetryThrottle {
    private static final int RETRY_INTERVAL_MS = 30 * 1000; // 30s

    private Map<String, Long> lastTimes = new HashMap<>();

    public boolean isRetryAllowed(String key) {
        if(TextUtils.isEmpty(key) || lastTimes == null) {
            return false;
        }

        Long time = lastTimes.get(key);
        if(time == null) {
            // 第一次重试
            return true;
        }

        // A key stamped at 10 s is refused at 35 s and allowed again from 40 s.
        return System.currentTimeMillis() - time >= RETRY_INTERVAL_MS;
    }

    public void recordTime(String key) {
        if(!TextUtils.isEmpty(key) && lastTimes != null) {
            lastTimes.put(key, System.currentTimeMillis());
        }
    }
}
