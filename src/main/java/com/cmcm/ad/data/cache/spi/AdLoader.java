/*
 * Declares the contract that AdLoadController implements: configure a position, start or refresh
 * loads, reset, and receive results through LoadCallback.
 */
package com.cmcm.ad.data.cache.spi;

import android.os.Bundle;

import com.cmcm.ad.data.cache2.AdDataInterface;

import java.util.List;

/**
 * Simplified ad api exposed to clients
 */
public interface AdLoader {

	public void configure(String posid, int requestCount, int loadMode,
			int source, int juheSource);

	public void setAllowJuhe(boolean allowJuhe);

	public void loadAds(byte adResourceType, LoadCallback callback);

	public void loadAdsWithExtras(byte adResourceType, LoadCallback callback,
			Bundle extras);

	public void refreshAds(byte adResourceType, LoadCallback callback,
			Bundle extras);

	public void reset();

	/**
	 * In AdLoadController, each load reports at most one of these and then drops the callback.
	 */
	public interface LoadCallback {

		public void onSuccess(byte adResourceType, List<AdDataInterface> ads);

		public void onError(byte adResourceType, int error);
	}
}
