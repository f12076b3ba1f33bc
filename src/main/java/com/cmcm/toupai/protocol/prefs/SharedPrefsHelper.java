/*
 * Gives process-wide access to one private SharedPreferences file, opened lazily from the
 * application context on first use. Typed get and put helpers wrap every access so that a failure
 * is logged and reads fall back to the caller's default. Writes use apply, so the value is visible
 * in memory at once and reaches disk later. The public surface is the expiry time for recommended
 * videos, stored as a long.
 */
package com.cmcm.toupai.protocol.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cm.gags.common.AppContext;

public class SharedPrefsHelper {

    private static final String PREFS_NAME = "gg_share_preferences";
    private static final String TAG = "GGSetting";

    /**
     * Created once under lock and reused by every later caller.
     */
    private static SharedPreferences preferences = null;
    private static Object lock = new Object();

    /**
     * The null check runs inside the synchronized block, so concurrent first callers assign the
     * instance only once. AppContext must already hold a context before the first call.
     */
    public static SharedPreferences getPreferences() {
        synchronized (lock) {
            if (preferences == null) {
                preferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }

        return preferences;
    }

    private static String getString(String key, String defaultValue) {
        String ret;
        try {
            ret = getPreferences().getString(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            Log.w(TAG, "get fail ", e);
        }

        return ret;
    }

    /**
     * Synchronized on the class monitor, which is separate from lock. apply queues the disk write
     * and returns without waiting for it.
     */
    private synchronized static void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    private static int getInt(String key, int defaultValue) {
        int ret;
        try {
            ret = getPreferences().getInt(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            Log.w(TAG, "get fail ", e);
        }

        return ret;
    }

    private synchronized static void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    private synchronized static long getLong(String key, long defaultValue) {
        long ret;
        try {
            ret = getPreferences().getLong(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            Log.w(TAG, "get fail ", e);
        }

        return ret;
    }

    private synchronized static void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        boolean ret;
        try {
            ret = getPreferences().getBoolean(key, defaultValue);
        } catch (Exception e) {
            ret = defaultValue;
            Log.w(TAG, "get fail ", e);
        }

        return ret;
    }

    private synchronized static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    /**
     * The key under which the expiry long is kept in the preferences file.
     */
    private static final String expiredTimeKey = "recommend_videos_expired_time";
    public static void setRecommendVideosExpiredTime(long expiredTime){
        putLong(expiredTimeKey,expiredTime);
    }

    /**
     * Returns 0 when nothing has been stored yet or the read fails.
     */
    public static long getRecommendVideosExpiredTime(){
        return getLong(expiredTimeKey, 0);
    }

}
