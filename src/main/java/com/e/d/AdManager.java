/*
 * Contract for an ad loader. Setters supply the context, listener, ids, timeout, retry count,
 * refresh interval and playback and consent flags; initialize starts it and isReady reports
 * readiness.
 */
package com.e.d;

import android.content.Context;

public interface AdManager {
	/**
	 * Ad type codes; no method in this interface takes or returns them.
	 */
	public static final int AD_TYPE_BANNER = 1;	
	public static final int AD_TYPE_INTERSTITIAL = 2;	
	public static final int AD_TYPE_NATIVE = 3;	
	public void initialize();
	public void setTimeout(int timeout);
	public void attachContext(Context context);
	public void setListener(AdListener listener);
	public void registerIds(String appId, String adId);
	public void setDebug(boolean debug);
	public void setRetryCount(int retryCount);
	public void setMuted(boolean muted);
	public void setMaxCount(int maxCount);
	public void setAutoPlay(boolean autoPlay);
	public boolean isReady();
	public void setRefreshInterval(int interval);
	public void setPersonalized(boolean personalized);
	public void setCoppa(boolean coppa);
	
}
