/*
 * Wraps one private SharedPreferences file, adsdk_sharepreference, behind a shared instance with
 * typed get and put methods. The file is opened in the constructor from AdSdkImpl's app context,
 * so that context must exist before the first getInstance call. Every method treats a null or
 * empty key as absent: getters return the default and setters do nothing.
 */
package com.cmcm.ad.data.cache.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.ad.AdSdkImpl;

public class SharedPrefsStore {
	public static volatile SharedPrefsStore instance;
	private final String prefsName = "adsdk_sharepreference";
	private SharedPreferences prefs;

	private SharedPrefsStore() {
		prefs = AdSdkImpl.getInstance().getAppContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static SharedPrefsStore getInstance() {
		if (null == instance) {
			synchronized (SharedPrefsStore.class) {
				instance = new SharedPrefsStore();
			}
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return !TextUtils.isEmpty(key) ? prefs.getString(key, defValue)
				: defValue;
	}

	public void putString(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			// apply updates the in-memory values at once and writes to disk in the background, so
			// a later get in this process sees the new value.
			prefs.edit().putString(key, value).apply();
		}
	}

	public boolean getBoolean(String key, boolean defValue) {
		return !TextUtils.isEmpty(key) ? prefs.getBoolean(key, defValue)
				: defValue;
	}

	public void putBoolean(String key, boolean value) {
		if (!TextUtils.isEmpty(key)) {
			prefs.edit().putBoolean(key, value).apply();
		}
	}

	public int getInt(String key, int defValue) {
		// SharedPreferences throws ClassCastException when the key already holds a value of
		// another type; the other getters share this rule.
		return !TextUtils.isEmpty(key) ? prefs.getInt(key, defValue) : defValue;
	}

	public void putInt(String key, int value) {
		if (!TextUtils.isEmpty(key)) {
			prefs.edit().putInt(key, value).apply();
		}
	}

	public long getLong(String key, long defValue) {
		return !TextUtils.isEmpty(key) ? prefs.getLong(key, defValue) : defValue;
	}

	public void putLong(String key, long value) {
		if (!TextUtils.isEmpty(key)) {
			prefs.edit().putLong(key, value).apply();
		}
	}
}
