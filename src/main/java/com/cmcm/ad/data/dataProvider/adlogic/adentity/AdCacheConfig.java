package com.cmcm.ad.data.dataProvider.adlogic.adentity;

import com.cmcm.ad.common.util.RemoteConfigHelper;

/**
 * How long a position's market ads stay cached: the cloud config value in seconds for the
 * position, or the default duration.
 */
public class AdCacheConfig {

    private static final AdCacheConfig INSTANCE = new AdCacheConfig();

    private static final String SECTION = "picks_cache";
    private static final long DEFAULT_CACHE_MILLIS = 60 * 60 * 1000L;

    public static AdCacheConfig getInstance() {
        return INSTANCE;
    }

    /** Seconds for the position, or -1 when none is configured. */
    public long getCacheSeconds(String posId) {
        return RemoteConfigHelper.getLong(1, SECTION, "cache_seconds_" + posId, -1L);
    }

    public long getDefaultCacheDuration() {
        return RemoteConfigHelper.getLong(1, SECTION, "default_cache_millis", DEFAULT_CACHE_MILLIS);
    }
}
