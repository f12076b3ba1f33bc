/*
 * Adds up wall-clock milliseconds over one or more start/stop intervals. A startTime of 0 marks a
 * stopped watch, and firstElapsed keeps the total seen at the first stop.
 */
package com.cmcm.onews.util;

public class StopWatch {

    public StopWatch() {}

    long startTime;
    long elapsedTotal;
    long firstElapsed;

    void markStart() {
        startTime = System.currentTimeMillis();
    }

    void addElapsed() {
        elapsedTotal += System.currentTimeMillis() - startTime;
    }

    public void start() {
        markStart();
    }

    public void stop() {
        if (0 != startTime) {
            addElapsed();
            if (0 == firstElapsed) {
                firstElapsed = elapsedTotal;
            }
            startTime = 0;
        }
    }

    public void resume() {
        markStart();
    }

    public int getElapsedSeconds() {
        stop();
        // Stops first so a running interval is counted, then rounds to seconds, e.g. 1499 ms gives
        // 1 and 1500 ms gives 2.
        return Math.round(elapsedTotal / 1000.0f);
    }

    /** clears the accumulated elapsed time */
    public void reset() {
        // firstElapsed and a running startTime are left as they are.
        elapsedTotal = 0;
    }

}
