/*
 * Single entry point that takes a session and its request state to act on.
 */
package com.cmcm.ad.adhandlelogic.callback;

import com.cmcm.ad.sdk.config.listener.ConfigHost;
import com.cmcm.ad.sdk.config.listener.ConfigSession;

public interface ActionHandler {
	void handle(ConfigSession listener, ConfigHost state);
}
