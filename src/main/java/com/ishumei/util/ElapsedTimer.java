/*
 * Holds one process-wide stopwatch: start and stop each record only their first call, and
 * takeElapsed returns stop minus start a single time.
 */
package com.ishumei.util;

public class ElapsedTimer {
    private long startTime;
    private long stopTime;
    private volatile boolean consumed = false;

    private ElapsedTimer() {

    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ElapsedTimer instance = new ElapsedTimer();
    }

    public static ElapsedTimer getInstance() {
        return InstanceHolder.instance;
    }

    public void stop() {
        if (0 == this.stopTime) {
            this.stopTime = System.currentTimeMillis();
        }
    }

    public void start() {
        if (0 == this.startTime) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public long takeElapsed() {
        // The elapsed time is handed out once; later calls return -1.
        if (this.consumed) {
            return -1;
        }
        this.consumed = true;
        // If stop was never called, stopTime is still 0 and this returns the negated start time.
        return stopTime - startTime;
    }
}
