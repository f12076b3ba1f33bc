/*
 * Declares an ad source keyed by position id. It covers timed requests with an interval and
 * availability check, preload listener registration, direct or cached ad retrieval, saving ads,
 * and lifecycle control through cancel, pause, resume and release.
 */
package com.cmcm.ad.data.cache.spi;

import android.os.Bundle;

import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;

import java.util.List;

public interface AdRequestSource {

	void requestAds(String posId, long timeout, long interval,
			Availability availability);

	void registerListener(String posId, AdPreloadListener callback);

	void unregisterListener(String posId, AdPreloadListener callback);

	//直接向core请求广告
	AdDataInterface getAd(String posid, AdFetchListener callback, boolean isCheckLife, Bundle extra);

	/**
	 * 从core或者内存缓存里取出Ads
	 */
	List<AdDataInterface> getAds(String posId, int nums,
			AdFetchListener callback, boolean isSaveCache);

	List<AdDataInterface> getCachedAds();

	void saveAds(List<AdDataInterface> ads);

	int getAdCount();

	void clearAds(String pos);

	void loadAds(String posId, AdPreloadListener callback, Bundle extras);

	void cancel(String posId);

	void pause(String posId);

	void resume(String posId);

	void release();
}
