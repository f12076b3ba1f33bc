package com.cmcm.ad.data.dataProvider.adlogic.network;

/**
 * A pooled task with a timeout; the pool runs tasks with larger timeouts first.
 */
public abstract class TimeoutTask implements Runnable {

    private final int timeout;

    protected TimeoutTask(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
