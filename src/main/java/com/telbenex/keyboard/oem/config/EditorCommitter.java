/*
 * Saves SharedPreferences edits and catches and prints any Throwable so callers never see a
 * failure. apply uses Editor.apply, which writes to disk asynchronously, on API 9 and above and
 * falls back to commit below that. commit always writes synchronously.
 */
package com.telbenex.keyboard.oem.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class EditorCommitter {
	/**
	 * When set, both methods log the SDK level before saving.
	 */
	private static boolean DEBUG = false;
	@SuppressLint("NewApi")
	public static void apply(SharedPreferences.Editor editor) {
		try {
			if (DEBUG) Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		        editor.apply();
		    } else {
		        editor.commit();
		    }
			
		} catch (Throwable e) { e.printStackTrace(); }
	}

	public static void commit(SharedPreferences.Editor editor) {
		try {
			if (DEBUG) Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
			editor.commit();
			
		} catch (Throwable e) { e.printStackTrace(); }		
	}
}
