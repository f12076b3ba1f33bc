package com.cmcm.ad.data.core.sdk.manager;

import android.content.Context;

import com.cmcm.ad.data.AdDataManager;

/**
 * Switches the SDK's background work (the scheduled preloading) on and off, and keeps the
 * stats interval.
 */
public class AdWorkScheduler {

    private static volatile AdWorkScheduler instance;

    private long statsInterval;
    private String publisherId;

    private AdWorkScheduler() {
    }

    public static AdWorkScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (AdWorkScheduler.class) {
                if (instance == null) {
                    instance = new AdWorkScheduler();
                }
            }
        }
        return instance;
    }

    public void stopWork() {
        AdDataManager.getInstance().setAutoLoad(false);
    }

    public void startWork(String publisherId) {
        this.publisherId = publisherId;
        AdDataManager.getInstance().setAutoLoad(true);
    }

    public void setStatsInterval(long interval) {
        this.statsInterval = interval;
    }

    public long getStatsInterval() {
        return statsInterval;
    }
}
