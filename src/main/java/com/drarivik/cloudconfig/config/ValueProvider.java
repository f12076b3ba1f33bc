/*
 * Supplies device, locale and app identity strings, which CloudConfig returns to its callers.
 */
package com.drarivik.cloudconfig.config;

public interface ValueProvider {
	public String getLocale();
	public String getConfigPackageName();
	public String getAndroidId();
	public String getPackageName();
	public String getChannel();
    public String getMcc();
    public String getMnc();
}
