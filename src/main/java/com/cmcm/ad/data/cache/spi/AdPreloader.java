package com.cmcm.ad.data.cache.spi;

import com.cmcm.ad.fetch.callback.Availability;

import java.util.List;

public interface AdPreloader {

	/**
	 * @param timeout
	 *            preload max wait time,if time out, then not preload.
	 * @param schedule
	 *            preload schedule loop time interval for each request.
	 * @param factory
	 *            preloadFactory, which type of preloader create for which
	 *            ad_source_type.
	 */
	void preload(long timeout, long schedule, AdLoaderFactory factory);

	/**
	 * key names this schedule; cancelPreload takes the same key.
	 */
	void scheduleLoad(String key, long timeout, long schedule,
			Availability availability);

	void cancelPreload(String key);

	/**
	 * Takes the same url strings used for preloading.
	 */
	void deletePreloadFiles(List<String> fileUrls);

}
