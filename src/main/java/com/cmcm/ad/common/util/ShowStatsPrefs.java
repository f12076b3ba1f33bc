/*
 * Reads and writes ad display counters and timestamps in the SDK preference store. Each call
 * fetches the store from AdServiceLocator, so the SDK must be set up first. Interstitial and
 * result-page values are kept per channel by appending the channel id to the base key. Splash
 * values use a single key each. Every getter returns 0 when nothing is stored, and the typed get
 * and put methods pass their key through unchanged.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdServiceLocator;

public class ShowStatsPrefs {
    public static final String INTERSTITIAL_COUNT_KEY = "interstitial_show_page_count_key";
    public static final String INTERSTITIAL_TIME_KEY = "interstitial_show_page_current_time_key";
    public static final String RESULT_COUNT_KEY = "resultpage_show_count_key";
    public static final String RESULT_INTERVAL_COUNT_KEY = "resultpage_show_interval_count_key";
    public static final String RESULT_TIME_KEY = "resultpage_show_current_time_key";
    public static final String SPLASH_COUNT_KEY = "splash_show_count_key";
    public static final String SPLASH_SHOW_TIME_KEY = "splash_show_current_time_key";

    public static boolean getBoolean(String key, boolean defValue) {
        return AdServiceLocator.getSdk().getPrefStore().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return AdServiceLocator.getSdk().getPrefStore().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return AdServiceLocator.getSdk().getPrefStore().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return AdServiceLocator.getSdk().getPrefStore().getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return AdServiceLocator.getSdk().getPrefStore().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean obj) {
        AdServiceLocator.getSdk().getPrefStore().putBoolean(key, obj);
    }

    public static void putInt(String key, int obj) {
        AdServiceLocator.getSdk().getPrefStore().putInt(key, obj);
    }

    public static void putLong(String key, long obj) {
        AdServiceLocator.getSdk().getPrefStore().putLong(key, obj);
    }

    public static void putFloat(String key, float obj) {
        AdServiceLocator.getSdk().getPrefStore().putFloat(key, obj);
    }

    public static void putString(String key, String obj) {
        AdServiceLocator.getSdk().getPrefStore().putString(key, obj);
    }

    public static int getInterstitialCount(int channelId) {
        // For channel 3 this reads "interstitial_show_page_count_key3"; readInterstitialCount
        // reads the same key with the same default.
        return getInt(INTERSTITIAL_COUNT_KEY + channelId, 0);
    }

    /**
     * Takes the value first and the channel second, the reverse of the result-page setters.
     */
    public static void setInterstitialTime(long value, int channelId) {
        putLong(INTERSTITIAL_TIME_KEY + channelId, value);
    }

    public static void setInterstitialCount(int count, int channelId) {
        putInt(INTERSTITIAL_COUNT_KEY + channelId, count);
    }

    public static int readInterstitialCount(int channelId) {
        return getInt(INTERSTITIAL_COUNT_KEY + channelId, 0);
    }

    public static long getInterstitialTime(int channelId) {
        return getLong(INTERSTITIAL_TIME_KEY + channelId, 0);
    }

    public static void setResultIntervalCount(int channelId, int count) {
        putInt(RESULT_INTERVAL_COUNT_KEY + channelId, count);
    }

    public static void setResultCount(int channelId, int count) {
        // Separate from the interval count: channel 2 writes "resultpage_show_count_key2", whereas
        // setResultIntervalCount writes "resultpage_show_interval_count_key2".
        putInt(RESULT_COUNT_KEY + channelId, count);
    }

    public static int getResultCount(int channelId) {
        return getInt(RESULT_COUNT_KEY + channelId, 0);
    }

    public static int getResultIntervalCount(int channelId) {
        return getInt(RESULT_INTERVAL_COUNT_KEY + channelId, 0);
    }

    public static void setResultTime(int channelId, long value) {
        putLong(RESULT_TIME_KEY + channelId, value);
    }

    public static long getResultTime(int channelId) {
        return getLong(RESULT_TIME_KEY + channelId, 0);
    }

    public static void setSplashCount(int count) {
        // Splash values are not per channel, so every caller shares this counter.
        putInt(SPLASH_COUNT_KEY, count);
    }

    public static int getSplashCount() {
        return getInt(SPLASH_COUNT_KEY, 0);
    }

    public static void setSplashTime(long value) {
        putLong(SPLASH_SHOW_TIME_KEY, value);
    }

    public static long getSplashTime() {
        // A result of 0 means no time is stored, unless 0 itself was written.
        return getLong(SPLASH_SHOW_TIME_KEY, 0);
    }
}
