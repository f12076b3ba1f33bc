/*
 * Volley retry policy that grows the socket timeout by a multiplier after each failure and
 * rethrows the error once the retry count goes past the limit. Volley calls retry after each
 * failed attempt and reads getCurrentTimeout for the next one, so one instance holds the state of
 * one request's attempts.
 */
package com.cmcm.onews.net.retry;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    public static final int DEFAULT_MAX_RETRIES = 1;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(
            int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        currentTimeoutMs = initialTimeoutMs;
        currentRetryCount = 0;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        // With a multiplier of 1 the timeout doubles: 5000 ms becomes 10000, then 20000. The sum
        // is cast back to int.
        currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
        // Checked after incrementing. With the default of 1 retry, the first failure leaves count
        // 1 (still allowed), and the second makes it 2 and rethrows, giving two attempts in all.
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    protected boolean hasAttemptRemaining() {
        return currentRetryCount <= maxNumRetries;
    }
}
