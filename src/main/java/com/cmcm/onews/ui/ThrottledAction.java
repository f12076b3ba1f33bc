package com.cmcm.onews.ui;

/**
 * Subclasses override execute(). runThrottled then runs it at most once per interval.
 */
public class ThrottledAction {
    private static final int DEFAULT_INTERVAL = 15; // millis

    private long lastRunTime = 0;
    private int intervalMillis = DEFAULT_INTERVAL;

    public ThrottledAction() {
    }

    public ThrottledAction(int intervalMillis) {
        // A zero or negative interval keeps the 15 ms default.
        if (intervalMillis > 0) {
            this.intervalMillis = intervalMillis;
        }
    }

    /**
     * Run the action at a throttle rate.
     * 
     * @param runNow
     *            if true, the action is invoke at once; otherwise is if the
     *            interval time is up.
     */
    synchronized public void runThrottled(boolean runNow) {
        // Does not update lastRunTime, so the next throttled call may still run at once.
        if (runNow) {
            execute();
        } else if (System.currentTimeMillis() - lastRunTime >= intervalMillis) {
            lastRunTime = System.currentTimeMillis();
            execute();
        }
    }

    /**
     * Override this function to run the action at a throttle rate.
     */
    protected void execute() {
    }
}
