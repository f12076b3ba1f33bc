/*
 * A process-wide singleton around one private SharedPreferences file named after the app package,
 * offering typed getters and setters and a few named settings with defaults. Each setter writes
 * one value and hands its editor to PreferenceEditorHelper.commit.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.onews.sdk.ONewsSdk;

public final class SdkPreferences {

    private static SdkPreferences sInstance = null;

    private final static String KEY_SHOW_IMG     = "news_item_showimg";
    private final static String KEY_SELECT_FONT  = "news_select_font";
    private final static String KEY_SERVER_SCENARIO   = "news_server_scenario";

    private String prefsName = null;

    private SharedPreferences prefs = null;

    private SdkPreferences(Context context) {
        // The name is the package name plus "_sdk_preferences", for example
        // "com.app_sdk_preferences". The file itself is opened on ONewsSdk's context, and the
        // passed context supplies only the name.
        prefsName = new String(context.getPackageName() + "_sdk_preferences");
        prefs = ONewsSdk.INSTANCE.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        // The first caller's context fixes the file name for the life of the process; contexts
        // passed later are ignored.
        if (sInstance == null) {
            sInstance = new SdkPreferences(context.getApplicationContext());
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.putBoolean(key, value);
        PreferenceEditorHelper.commit(e);
    }

    public void putInt(final String key, final int value) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.putInt(key, value);
        PreferenceEditorHelper.commit(e);
    }

    /**
     * The value must not be null, because it is unboxed to a long when it is stored.
     */
    public void putLong(final String key, final Long value) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.putLong(key, value);
        PreferenceEditorHelper.commit(e);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.putString(key, value);
        PreferenceEditorHelper.commit(e);
    }

    public boolean isShowImage() {
        // Images are shown by default when the setting was never stored.
        return getBoolean(KEY_SHOW_IMG, true);
    }

    public void setSelectFont(int select) {
        putInt(KEY_SELECT_FONT, select);
    }

    public int getSelectFont() {
        // The font selection defaults to 2 when none has been stored.
        return getInt(KEY_SELECT_FONT, 2);
    }

    public void setServerScenario(String scenario) {
        putString(KEY_SERVER_SCENARIO, scenario);
    }

    public String getServerScenario() {
        // Returns an empty string when no scenario has been stored.
        return getString(KEY_SERVER_SCENARIO, "");
    }
}
