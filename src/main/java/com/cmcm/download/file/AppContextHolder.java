/*
 * Keeps one process-wide Context in a static field; getAppContext returns null until setAppContext
 * runs.
 */
package com.cmcm.download.file;

import android.content.Context;

public class AppContextHolder {
	private static Context appContext;
	
	public static Context getAppContext(){
		return appContext;
	}
	public static void setAppContext(Context context){
		appContext=context;
	}
}
