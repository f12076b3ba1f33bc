/*
 * Reads and writes keys in the private "umeng_socialize" SharedPreferences file. The named
 * accessors for uid, ek, mac, request time and share-board config return null, 0 or false when the
 * context is null. The generic getString, putString, getInt, putInt and removeKey use the
 * preferences directly and so need a non-null context. Writes go through commit, so they are
 * synchronous and the setters return whether the write was persisted.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SocializePrefs {

	private static SharedPreferences getPreferences(Context context) {
		return (context == null ? null : context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE));
	}

	public static String getUid(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return (preferences != null ? preferences.getString("uid", null) : null);
	}

	public static long getRequestTime(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return (preferences != null ? preferences.getLong("request_time", 0L) : 0L);
	}

	public static String getEk(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return (preferences != null ? preferences.getString("ek", null) : null);
	}

	public static String getMac(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return (preferences != null ? preferences.getString("mac", null) : null);
	}

	public static boolean setUid(Context context, String uid) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences == null) {
			return false;
		}
		// A null or empty uid is stored as "", so after a successful set getUid returns "" rather
		// than null. Null comes back only when nothing was stored; ek and mac follow the same
		// rule.
		String value = TextUtils.isEmpty(uid) ? "" : uid;
		SharedPreferences.Editor editor = preferences.edit();
		return editor.putString("uid", value).commit();
	}

	public static boolean setEk(Context context, String ek) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences == null) {
			return false;
		}
		String value = TextUtils.isEmpty(ek) ? "" : ek;
		return preferences.edit().putString("ek", value).commit();
	}

	public static boolean updateRequestTime(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Stores wall-clock milliseconds since the epoch; getRequestTime returns 0 until this has
		// been called once.
		return preferences != null ? preferences.edit().putLong("request_time", System.currentTimeMillis()).commit()
				: false;
	}

	public static boolean setMac(Context context, String mac) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences == null) {
			return false;
		}
		String value = TextUtils.isEmpty(mac) ? "" : mac;
		return preferences.edit().putString("mac", value).commit();
	}

	public static String getString(Context context, String name) {
		SharedPreferences prefs = getPreferences(context);
		// Missing keys read as "".
		return prefs.getString(name, "");
	}

	public static void putString(Context context, String name, String value) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putString(name, value).commit();
	}

	public static int getInt(Context context, String name, int defaultValue) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getInt(name, defaultValue);
	}

	public static void putInt(Context context, String name, int value) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putInt(name, value).commit();
	}

	/**
	 * Both config accessors are synchronized on the class, so a read cannot interleave with a
	 * write. The value is written as given, with no empty-string substitution.
	 */
	public synchronized static boolean setShareboardConfig(Context context, String value) {
		SharedPreferences preferences = getPreferences(context);
		return preferences != null ? preferences.edit().putString("shareboardconfig", value).commit() : false;
	}

	public synchronized static String getShareboardConfig(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs != null ? prefs.getString("shareboardconfig", null) : null;
	}

	public static void removeKey(Context context, String name) {
		SharedPreferences prefs = getPreferences(context);
		// Removing the key makes later getters fall back to their defaults.
		prefs.edit().remove(name).commit();
	}
}
