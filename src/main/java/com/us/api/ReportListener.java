/*
 * Receives key-value reports, answers whether a key is handled, and gets named progress counts.
 */
package com.us.api;

public interface ReportListener{

	public void onReport(String key,String value);
	public boolean isHandled(String key);
	public void onProgress(String name, int progress, int total);

}
