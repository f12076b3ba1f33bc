/*
 * Static facade over PreferenceStore with one save, one remove and several getters; each delegates
 * directly with the same context and returns PreferenceStore's result unchanged.
 */
package com.umeng.common.location.bridge;

import android.content.Context;

public class PrefsBridge {

    public static void saveValue(Context context, String value) {
        PreferenceStore.saveValue(context, value);
    }

    /**
     * No key is passed to any getter, so which entry each one reads is decided by PreferenceStore,
     * not here.
     */
    public static String getUmengConfig(Context context) {
        return PreferenceStore.getUmengConfig(context);
    }

    public static String getLocationName(Context context) {
        return PreferenceStore.getLocationName(context);
    }

    public static String getLatitude(Context context) {
        return PreferenceStore.getLatitude(context);
    }

    public static String getVersion(Context context) {
        return PreferenceStore.getVersion(context);
    }

    public static String getLongitude(Context context) {
        return PreferenceStore.getLongitude(context);
    }

    public static String getJsonArray(Context context) {
        return PreferenceStore.getJsonArray(context);
    }

    public static String getInternalKey(Context context) {
        return PreferenceStore.getInternalKey(context);
    }

    /**
     * Takes a single string, as saveValue does; what that string selects is decided by
     * PreferenceStore.
     */
    public static void removeValue(Context context, String value) {
        PreferenceStore.removeValue(context, value);
    }
}
