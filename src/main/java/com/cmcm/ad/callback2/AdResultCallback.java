/*
 * Receives either the list of loaded ad item views or an error code with a message.
 */
package com.cmcm.ad.callback2;

import java.util.List;

public interface AdResultCallback {
	public void onLoaded(List<AdItemView> ads);
	public void onError(int err, String msg);
}
