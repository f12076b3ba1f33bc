/*
 * Callback interface that delivers loaded native ads and status changes.
 */
package com.e.d;

import java.util.List;

public interface AdListener {
	void onAdsLoaded(List<NativeAd> ads);
	
	void onAdLoaded(NativeAd nativeAd);

	void onStatusChanged(AdStatus adStatus);

}
