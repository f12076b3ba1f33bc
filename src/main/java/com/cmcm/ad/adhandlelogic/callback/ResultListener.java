/*
 * Callback receiving a session together with an integer progress value to forward.
 */
package com.cmcm.ad.adhandlelogic.callback;

import com.cmcm.ad.sdk.config.listener.ConfigSession;

public interface ResultListener {
	public void onResult(ConfigSession listener, int progress);
}
