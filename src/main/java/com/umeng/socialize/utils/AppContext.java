/*
 * Holds one process-wide Context set through setContext. Until it is set, getContext logs a
 * NULL_CONTEXT error and returns null, while the other accessors return an empty package name,
 * icon 0 or a null database file without logging.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import java.io.File;

public class AppContext {

	private static Context appContext;

	public static Context getContext() {
		if (null != appContext) {
			return appContext;
		} else {
			ContextInitializer.logError(ErrorCode.Checks.NULL_CONTEXT);
			return null;
		}
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	public static final String getPackageName() {
		return appContext == null ? "" : appContext.getPackageName();
	}

	public static final int getAppIcon() {
		return appContext == null ? 0 : appContext.getApplicationInfo().icon;
	}

	public static File getDatabaseFile(String dbName) {
		if (appContext != null) {
			return appContext.getDatabasePath(dbName);
		}
		return null;
	}

}
