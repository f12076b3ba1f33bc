/*
 * Static facade over the PrefStore returned by AdSdkImpl, plus the key names used with it. Every
 * getter asks for the store anew and returns the caller's default while the store is null. Every
 * setter does nothing in that case. The location helpers bind fixed keys to these generic
 * accessors with fixed defaults.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.model.setting.PrefStore;

public class PrefKeys {
    private static final String KEY_LOCATION_ERROR_CODE = "lbs_location_errorcode";
    private static final String KEY_LAST_LOCATION_TIME = "lbs_last_location_time";
    private static final String KEY_LAST_LOCATION_SUCCESS_TIME = "lbs_last_location_success_time";

    /**
     * 600 * 1000 = 600000 ms, which is ten minutes.
     */
    public static final int LOCATION_INTERVAL_MS = 600 * 1000;

    private static final String KEY_LOCATION_PROVINCE = "lbs_location_province";
    private static final String KEY_LOCATION_CITY = "lbs_location_city";
    private static final String KEY_LOCATION_DISTRICT = "lbs_location_district";
    private static final String KEY_LOCATION_COUNTRY = "lbs_location_country";
    private static final String KEY_LOCATION_COORDS = "lbs_location_coords";
    // 用于保存POI名称
    private static final String KEY_POI_NAME = "lbs_poi_name";
    private static final String KEY_POI_TYPE_NAME = "lbs_poi_type_name";

    public final static String KEY_SCREEN_SAVER_PRELOAD_TIME = "save_screen_saver_preload_time";
    private static final String KEY_LAST_PERMISSION_DLG_TIME = "lbs_last_permission_dlg_time";

    public final static String KEY_LOCKER_ALARM_TRIGGER_TIME = "save_locker_alarm_trigger_time";
    public final static String KEY_APP_LOCK_ALARM_TRIGGER_TIME = "save_app_lock_alarm_trigger_time";
    public final static String KEY_SCREEN_SAVER_ALARM_TRIGGER_TIME = "save_screen_saver_alarm_trigger_time";
    public final static String KEY_SCREEN_SAVER_GIFT_ALARM_TRIGGER_TIME = "screen_saver_gift_alerm_trigger_time";
    public final static String KEY_MAIN_GIFT_ALARM_TRIGGER_TIME = "main_gift_alarm_trigger_time";
    public static final String KEY_PHONE_RESULT_BIG_AD_TRIGGER_TIME = "phone_result_big_ad_trigger_time";
    public static final String KEY_SPLASH_ALARM_TRIGGER_TIME = "splash_alarm_trigger_time";

    /**
     * Fetches the store twice per call, once for the null check and once for the read. The default
     * is returned directly when there is no store and is otherwise passed on to the store.
     */
    public static String getString(String key, String def) {
        return getPrefStore() != null ? getPrefStore().getString(key, def) : def;
    }

    public static int getInt(String key, int def) {
        return getPrefStore() != null ? getPrefStore().getInt(key, def) : def;
    }

    public static double getDouble(String key, double def) {
        return getPrefStore() != null ? getPrefStore().getDouble(key, def) : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPrefStore() != null ? getPrefStore().getBoolean(key, def) : def;
    }

    public static long getLong(String key, long def) {
        return getPrefStore() != null ? getPrefStore().getLong(key, def) : def;
    }

    /**
     * Writes are dropped without notice while no store is available, and reads in that state
     * return their defaults, so nothing written then can be read back.
     */
    public static void putString(String key, String value) {
        if (getPrefStore() != null)
            getPrefStore().putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        if (getPrefStore() != null)
            getPrefStore().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        if (getPrefStore() != null)
            getPrefStore().putInt(key, value);
    }

    public static void putDouble(String key, double value) {
        if (getPrefStore() != null)
            getPrefStore().putDouble(key, value);
    }

    public static void putLong(String key, long value) {
        if (getPrefStore() != null)
            getPrefStore().putLong(key, value);
    }

    /**
     * Looked up on every call rather than cached, so a store that appears later is used from then
     * on.
     */
    private static PrefStore getPrefStore() {
        return AdSdkImpl.getInstance().getPrefStore();
    }

    public static void setLastLocationSuccessTime(long t) {
        putLong(KEY_LAST_LOCATION_SUCCESS_TIME, t);
    }

    /**
     * The default of -1 is passed to the store, and it is also the result while no store exists.
     */
    public static int getLocationErrorCode() {
        return getInt(KEY_LOCATION_ERROR_CODE, -1);
    }

    public static void setLocationErrorCode(int errorCode) {
        putInt(KEY_LOCATION_ERROR_CODE, errorCode);
    }

    public static void setLocationProvince(String value) {
        putString(KEY_LOCATION_PROVINCE, value);
    }

    /**
     * The empty string is the default for all four location text getters.
     */
    public static String getLocationProvince() {
        return getString(KEY_LOCATION_PROVINCE, "");
    }

    public static void setLocationCity(String value) {
        putString(KEY_LOCATION_CITY, value);
    }

    public static String getLocationCity() {
        return getString(KEY_LOCATION_CITY, "");
    }

    public static void setLocationDistrict(String value) {
        putString(KEY_LOCATION_DISTRICT, value);
    }

    public static String getLocationDistrict() {
        return getString(KEY_LOCATION_DISTRICT, "");
    }

    public static void setLocationCountry(String value) {
        putString(KEY_LOCATION_COUNTRY, value);
    }

    public static String getLocationCountry() {
        return getString(KEY_LOCATION_COUNTRY, "");
    }
}
