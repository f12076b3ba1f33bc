/*
 * Static readers for remote config values addressed by a version number, a module name and a key
 * name. The values come from the ValueProvider that AdSdkImpl returns from getAdConfig. Each
 * getter returns the caller's default while that provider is null and otherwise passes the default
 * on to the provider.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.model.setting.ValueProvider;

public class RemoteConfigHelper {

    public static final int DEFAULT_SECTION_TYPE = 1;
    public static final int ALT_SECTION_TYPE = 3;

    public static final String KEY_POSID = "key_posid";
    public static final String JUHE_POSID_SECTION = "juhe_posid_section";
    public static final String COMMON_SPLASH_SECTION = "common_splash_section";

    public static final String WATERFALL_LOAD_OVERTIME_SECTION = "waterfall_load_overtime_section";
    public static final String AD_LOAD_TIME = "ad_load_time";

    public static final String ACTIVATE_AD_SECTION = "activate_ad_section";
    public static final String ACTIVATE_AD_KEY = "activate_ad_key";

    public static final String SPLASH_LOAD_AD_DATA_WAIT_TIME = "splash_load_ad_data_wait_time";
    public static final String SPLASH_AD_WAIT_TIME = "splash_ad_wait_time";
    public static final String SPLASH_AD_SHOW_TIME = "splash_ad_show_time";


    /**
     * Example: getInt(DEFAULT_SECTION_TYPE, WATERFALL_LOAD_OVERTIME_SECTION, AD_LOAD_TIME, 3000)
     * returns 3000 while no provider exists.
     */
    public static int getInt(int version, String moduleName, String keyName, int defaultVal) {

        return getConfigStore() != null ? getConfigStore().getInt(version, moduleName,
                keyName, defaultVal) : defaultVal;
    }

    public static long getLong(int version, String moduleName, String keyName, long defaultVal) {

        return getConfigStore() != null ? getConfigStore().getLong(version, moduleName,
                keyName, defaultVal) : defaultVal;
    }

    public static double getDouble(int version, String moduleName, String keyName, double defaultVal) {

        return getConfigStore() != null ? getConfigStore().getDouble(version, moduleName,
                keyName, defaultVal) : defaultVal;
    }

    public static String getString(int version, String moduleName, String keyName,String defaultVal) {

        return getConfigStore() != null ? getConfigStore().getString(version, moduleName,
                keyName, defaultVal) : defaultVal;
    }

    public static boolean getBoolean(int version, String moduleName, String keyName, boolean defaultVal) {

        return getConfigStore() != null ? getConfigStore().getBoolean(version, moduleName,
                keyName, defaultVal) : defaultVal;
    }

    /**
     * Looked up on every call, twice per getter: once for the null check and once for the read.
     */
    private static ValueProvider getConfigStore() {
        return AdSdkImpl.getInstance().getAdConfig();
    }

}
