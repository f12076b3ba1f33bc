/*
 * Adds up wall-clock milliseconds over start/stop intervals and keeps the total reached at the
 * first stop, reporting both rounded to whole seconds.
 */
package com.cmcm.ad.common.util.event.timing;

public class ElapsedTimer {

    long startTime;

    long firstElapsed;

    long elapsed;

    void markStart() {
        this.startTime = System.currentTimeMillis();
    }

    void accumulate() {
        this.elapsed += System.currentTimeMillis() - this.startTime;
    }

    public void start() {
        markStart();
    }

    public void stop() {
        // A stop before any start does nothing, and resume() likewise needs an earlier start.
        if (this.startTime != 0) {
            accumulate();
            if (this.firstElapsed == 0) {
                this.firstElapsed = this.elapsed;
            }
        }
    }

    public void resume() {
        if (this.startTime != 0) {
            markStart();
        }
    }

    public int getElapsedSeconds() {
        // Rounds to the nearest second, e.g. 1499 ms gives 1 and 1500 ms gives 2.
        return Math.round(((float) this.elapsed) / 1000.0f);
    }

    public int getFirstElapsedSeconds() {
        return Math.round(((float) this.firstElapsed) / 1000.0f);
    }
}
