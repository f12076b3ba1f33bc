/*
 * Grants at most one action per 2-second window across the whole process, timed with
 * SystemClock.elapsedRealtime and a shared AtomicLong.
 */
package com.telbenex.keyboard.commonutils;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public class ClickThrottle {

    private static final int THROTTLE_INTERVAL_MS = 2 * 1000;

    private static AtomicLong lastTriggerTime = new AtomicLong(0);

    /**
     * Returns true only if more than 2000 ms have passed since the last granted call. For example,
     * after a grant at 10,000 ms, a call at 11,500 is denied and one at 12,001 is granted. Denied
     * calls don't move the window.
     */
    public final static boolean tryAcquire() {
        if (SystemClock.elapsedRealtime() - lastTriggerTime.get() > THROTTLE_INTERVAL_MS) {
            lastTriggerTime.set(SystemClock.elapsedRealtime());
            return true;
        } else {
            return false;
        }
    }
}
