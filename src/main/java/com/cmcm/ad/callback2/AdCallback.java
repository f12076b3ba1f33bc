/*
 * Callback for an ad result holder paired with an error string, and for ad show events by context
 * and id.
 */
package com.cmcm.ad.callback2;

import android.content.Context;

public interface AdCallback {
	public void onAdResult(AdResultCallback callback, String error);

	public void onAdShow(Context context, int id);
}
