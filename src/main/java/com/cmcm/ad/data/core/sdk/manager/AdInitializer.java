package com.cmcm.ad.data.core.sdk.manager;

import com.cmcm.ad.data.AdDataManager;

/**
 * Second start-up step of the stats SDK in debug mode, run once the debug service answered:
 * background loading starts.
 */
public class AdInitializer {

    private static final AdInitializer INSTANCE = new AdInitializer();

    private volatile boolean started;

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!started) {
            started = true;
            AdDataManager.getInstance().setAutoLoad(true);
        }
    }

    public boolean isStarted() {
        return started;
    }
}
