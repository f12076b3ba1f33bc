package com.cmcm.ad.data.dataProvider.adlogic.util;

import com.cmcm.ad.common.util.RemoteConfigHelper;

/**
 * Switches of the market (Picks) side, read from the cloud config section "picks":
 * the extended request mode (encrypted append data, platform 17), whether the market page may
 * open, and the suffix of the download config provider's authority.
 */
public class AdStateChecker {

    private static final int FUNC = 1;
    private static final String SECTION = "picks";

    public static boolean isEnabled() {
        return RemoteConfigHelper.getBoolean(FUNC, SECTION, "picks_extend_mode", false);
    }

    public static boolean isActive() {
        return RemoteConfigHelper.getBoolean(FUNC, SECTION, "picks_list_active", true);
    }

    public static boolean isAvailable() {
        return RemoteConfigHelper.getBoolean(FUNC, SECTION, "picks_market_available", true);
    }

    /**
     * The download config provider lives in the host app, so its authority ends in nothing
     * extra.
     */
    public static String getConfigSuffix() {
        return "";
    }
}
