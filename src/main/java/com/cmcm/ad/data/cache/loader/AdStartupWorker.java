/*
 * When ConfigChecker reports enabled, sets up AdSdkManager in a fixed order. It marks stats on,
 * enables them only when the app is online, and starts them with CACHE_TTL_MS and the app context.
 * It then initialises with the context, channel id and app key, sets a 1000-ad maximum and the
 * position's debug flag off, and finally calls release.
 */
package com.cmcm.ad.data.cache.loader;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdSdkManager;
import com.cmcm.ad.data.dataProvider.adlogic.util.ConfigChecker;

public class AdStartupWorker {

    // Configs
    private static final long CACHE_TTL_MS = 6 * 60 * 60 * 1000; // 6 hr

    private static volatile AdStartupWorker instance = null;

    private AdStartupWorker() {
    }

    public static AdStartupWorker getInstance() {
        // Double-checked locking on the volatile field builds at most one instance.
        if (null == instance) {
            synchronized (AdStartupWorker.class) {
                if (null == instance) {
                    instance = new AdStartupWorker();
                }
            }
        }
        return instance;
    }

    public void refreshCache(String posId) {
        if (ConfigChecker.isEnabled()) {
            // mark on
            AdSdkManager.markStatsEnabled();
            if (AdServiceLocator.getSdk().getAppInfo().isOnline()) {
                AdSdkManager.enableStats();
            }
            AdSdkManager.startStats(CACHE_TTL_MS, AdServiceLocator.getSdk().getAppInfo().getContext());
            // initialize
            AdSdkManager.init(AdServiceLocator.getSdk().getAppInfo().getContext(), String.valueOf(AdServiceLocator.getSdk().getAppInfo().getChannelId()),
                    AdServiceLocator.getSdk().getAppInfo().getAppKey(), false);
            // configure
            AdSdkManager.setMaxAdCount(1000);
            AdSdkManager.setDebugFlag(posId, false);

            AdSdkManager.release();
        }
    }
}
