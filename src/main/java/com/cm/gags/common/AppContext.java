/*
 * Keeps one process-wide Android Context in a static field; setContext must run before anything
 * calls getContext.
 */
package com.cm.gags.common;

import android.content.Context;

public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContext.context = context;
	}

	public static String getTestTag() {
		return "test test";
	}
}
