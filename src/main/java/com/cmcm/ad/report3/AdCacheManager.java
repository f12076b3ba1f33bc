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

    public AdLoadCallback getAdHandler() {
        // Creates a DefaultAdHandler on first use and returns that same object afterwards.
        if (adHandler == null) {
            adHandler = new DefaultAdHandler();
        }
        return adHandler;
    }
}
