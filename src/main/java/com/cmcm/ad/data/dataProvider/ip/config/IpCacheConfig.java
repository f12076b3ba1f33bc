/*
 * Reads two remote settings from config 1 under one section: an on/off switch that defaults to
 * false, and a cache lifetime in hours that defaults to 6.
 */
package com.cmcm.ad.data.dataProvider.ip.config;

import com.cmcm.ad.common.util.RemoteConfigHelper;

public class IpCacheConfig {
    private static final int configId = 1;
    private static final String configName = "miaozhen_ipdx";
    private static final String switchKey = "miaozhen_switch";
    private static final String cacheTimeKey = "cache_time";

    public static boolean isEnabled() {
        return RemoteConfigHelper.getBoolean(configId, configName, switchKey, false);
    }

    public static int getCacheHours() {
        return RemoteConfigHelper.getInt(configId, configName, cacheTimeKey, 6);
    }
}
