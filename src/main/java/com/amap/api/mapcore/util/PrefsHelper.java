package com.amap.api.mapcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

/**
 * Wraps one SharedPreferences file whose name is the MD5 hex of the given name. Writes and reads
 * swallow every exception, so failures show up only as the default value.
 */
public class PrefsHelper {
	private String prefsName;

	public PrefsHelper(String prefs) {
		String name = prefs;
		// A name made only of digits is replaced by "SPUtil" before hashing.
		if (TextUtils.isDigitsOnly(prefs))
			name = "SPUtil";
		this.prefsName = Md5Utils.getStringMd5Hex(name);
	}

	public void putBoolean(Context context, String key, boolean value) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			commitEditor(editor);
		} catch (Throwable e) {
		}
	}

	private void commitEditor(SharedPreferences.Editor editor) {
		if (editor == null)
			return;
		// apply writes asynchronously. commit, which is synchronous, is kept for API levels below
		// 9, where apply does not exist.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
			return;
		}
		editor.commit();
	}

	/**
	 * A null context or any failure while reading returns defValue.
	 */
	public boolean getBoolean2(Context context, String key, boolean defValue) {

		if (context != null) {
			boolean result = false;
			try {
				result = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
				return result;
			} catch (Throwable e) {
				return defValue;
			}
		} else {
			return defValue;
		}
	}
}
