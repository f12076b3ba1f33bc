package com.cmcm.ad.report3;

import com.cmcm.ad.report.action.DefaultAdHandler;
import com.cmcm.ad.callback.AdLoadCallback;

public class AdCacheManager {

    private static volatile AdCacheManager instance = null;

    private AdLoadCallback adHandler = null;

    private AdCacheManager() {

    }

    /**
     * Double-checked locking. The volatile field makes the constructed instance visible to other
     * threads.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized AdLoadCallback getAdHandler() {
        // Creates a DefaultAdHandler on first use and returns that same object afterwards.
        if (adHandler == null) {
            adHandler = new DefaultAdHandler();
        }
        return adHandler;
    }

    /** Positions and the time their cached ads were cleared. */
    private final java.util.Map<String, Long> clearedAt = new java.util.HashMap<>();

    /**
     * Drops the cached market ads of a position that are older than the given time; 0 drops all.
     */
    public synchronized void clearAds(String posId, long olderThanMillis) {
        if (posId != null) {
            clearedAt.put(posId, olderThanMillis <= 0 ? System.currentTimeMillis() : olderThanMillis);
        }
    }

    public synchronized long getClearTime(String posId) {
        Long time = clearedAt.get(posId);
        return time == null ? 0L : time;
    }
}
