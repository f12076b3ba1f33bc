/*
 * Returns constant environment values: empty region and channel strings, a null context, and
 * enabled as true.
 */
package com.cmcm.ad.data.util2;

import android.content.Context;

public class AppEnvironment {

	public static String getRegion(){
		return "";
	}
	
	public static String getChannel(){
		return "";
	}
	
	public static Context getContext(){
		return null;
	}
	
	public static boolean isEnabled(){
		return true;
	}
	
	
}
