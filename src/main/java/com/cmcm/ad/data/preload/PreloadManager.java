/*
 * Singleton AdPreloader that keeps an Availability per position id and passes the alarm work to
 * SchedulePreloader. When deletePreloadFiles is called, it clears ads through the factory's
 * loader, but only for positions whose Availability reports them as available.
 */
package com.cmcm.ad.data.preload;

import com.cmcm.ad.fetch.callback.Availability;
import com.cmcm.ad.data.cache.spi.AdLoaderFactory;
import com.cmcm.ad.data.cache.spi.AdPreloader;
import com.cmcm.ad.data.cache.spi.AdRequestSource;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadManager implements AdPreloader{


	private AdLoaderFactory source = null;

	private ConcurrentHashMap<String, Availability> cachedAds;




	public static final long DEFAULT_TRIGGER_MILLIS = 20;

	public static final long DEFAULT_INTERVAL_MILLIS = 30;



	private static volatile PreloadManager instance = null;

	/**
	 * Double-checked locking over the volatile field, so only one instance is ever created.
	 */
	public static PreloadManager getInstance() {
		if(instance == null) {
			synchronized (PreloadManager.class) {
				if(instance == null) {
					instance = new PreloadManager();
				}
			}
		}
		return instance;
	}

	private PreloadManager(){}


	@Override
	public void preload(final long triggerMillis,final long intervalMillis, AdLoaderFactory source) {
		this.source = source;
		createScheduler();
	}



	private SchedulePreloader scheduler = null;

	private void createScheduler(){
		this.scheduler = new SchedulePreloader();
		this.scheduler.setController(this);
	}




	@Override
	public void deletePreloadFiles(List<String> posIds) {
		if(null != posIds){
			for(String posId : posIds){
				if(null != cachedAds) {
					// A position id without a loader from the factory is skipped.
					if(cachedAds.get(posId).isAvailable()){
						final AdRequestSource reqSource = source.getLoader(posId);
						if(null == reqSource){
							continue;
						}else{
							reqSource.clearAds(posId);
						}
					}
				}
			}
		}
	}


	@Override
	public void scheduleLoad(String posId, long triggerMillis, long intervalMillis, Availability availability) {
		// The map is created on the first scheduleLoad.
		if(null == cachedAds){
			cachedAds = new ConcurrentHashMap<String, Availability>();
		}
		try{
			cachedAds.put(posId,availability);
		}catch (Exception e){
			e.printStackTrace();
		}
		// A repeated posId replaces its Availability, but the scheduler keeps the first
		// registration's interval and alarm.
		scheduler.registerPreload(posId, triggerMillis, intervalMillis);
	}


	@Override
	public void cancelPreload(String posId) {
		scheduler.unregisterPreload(posId);
		if(null != cachedAds){
			cachedAds.remove(posId);
		}
	}

}
