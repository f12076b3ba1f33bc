/*
 * Typed configuration lookup by root and key; each getter also takes a default value of its own
 * type.
 */
package com.cmcm.ad.fetch.callback;

public interface ConfigReader {

	public String getString(String root,String key,String defaultValue);
	
	public boolean getBoolean(String root,String key,boolean defaultValue);
	
	public int getInt(String root,String key, int defaultValue) ;
	
	public long getLong(String root,String key, long defaultValue);
}
