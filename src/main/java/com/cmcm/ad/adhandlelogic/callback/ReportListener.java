/*
 * Callback invoked with a session when an ad show should be reported.
 */
package com.cmcm.ad.adhandlelogic.callback;

import com.cmcm.ad.sdk.config.listener.ConfigSession;

public interface ReportListener {
	public void onReport(ConfigSession listener);
}
