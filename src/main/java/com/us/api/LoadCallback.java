package com.us.api;

/**
 * Both methods load by URL, and each reports its result to the listener or callback passed with
 * it.
 */
public interface LoadCallback{

	public void onLoad(String url, ImageLoadListener l);
	
	
	public void onLoadData(String url, DataCallback d);
}
