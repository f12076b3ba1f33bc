/*
 * Keeps an in-memory list of native ads for one placement, filled through NativeAdCache and handed
 * out through the BaseAdAdapter methods. clear() first drops expired ads. If more than
 * minCacheCount remain, it signals a load at once; otherwise it starts a network request. On
 * success the callback drains the loader and reports the timing. A shared five-thread pool then
 * wraps each ad, appends it to the cache and calls notifyLoaded. The adCache list is its own lock
 * for the pool thread and for getNext, getPage and getItems. Call setPlacementId before loading,
 * since reportPosId goes into each wrapped ad and gates reporting.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.report3.AdCacheManager;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.report.ReportManager;
import com.us.api.NativeAdCache;
import com.us.api.UsNativeAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * picks高级广告拉取类
 */
public class PicksHighLoader extends BaseAdAdapter{

	private static final String TAG = "PicksHighLoader";

	public static int MAX_AD_COUNT = 23;

	/**
	 * Tag passed to every notifyLoaded and notifyError call this loader makes.
	 */
	public static final String PRIORITY_TYPE = "cm_h";

	private Context context;
	/** 当前platform获取到的广告缓存列表 */
	private List<AdDataInterface> adCache;

	/** 当前的广告位id */
	private String adPosId;

	/** report用的广告位id **/
	private String reportPosId;

	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * Count read from the placement's config under adRequestCnt_cm; it stays 0 when no config
	 * string is found.
	 */
	private int requestCount;

	/**
	 * Positive override set by setRequestNum; when above 0 it takes precedence over requestCount
	 * in requestAd.
	 */
	private int requestNum;

	private static final String POS_ID_1 = "108178";

	private static final String POS_ID_2 = "108180";

	private static final String POS_ID_3 = "108246";

	private static final String POS_ID_4 = "108176";

    private static final String  POS_ID_5 = "108182";

    /**
     * Static, so all instances share these five threads; notifyLoaded runs on them only after the
     * ads have been appended.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /** 缓存数低于此值时,开始网络拉广告 **/
    private int minCacheCount = 0;

	/** 广告加载开始的时间 **/
	private long loadStartTime = 0;

    /**
	 * platform请求广告
     * @param adPosId 广告位id
     * @param context 上下文
     */
	public PicksHighLoader(String adPosId, Context context, int minCacheCount){
		this.adPosId = adPosId;
		this.context = context;
		this.adCache = new ArrayList<>();
		this.minCacheCount = minCacheCount;
        loadRequestCount();
	}

    private void loadRequestCount() {
        // The provider's string for adPosId is parsed as JSON config; an empty result leaves
        // requestCount as it was.
        String config = ProviderHolder.getInstance().getProvider()
                .formatKey(adPosId);
        if (!TextUtils.isEmpty(config)) {
            JsonAdConfig adConfig = new JsonAdConfig(config);
            requestCount = adConfig.getInt(adPosId, "adRequestCnt_cm",
                    requestCount);
        }
    }

	@Override
	public void setPlacementId(String reportPosId) {
		this.reportPosId = reportPosId;
	}

	@Override
	public void clear() {
		final int listSize;

		/* j2sdk中线程安全 */
		synchronized (adCache) {
			removeExpiredAds(adCache);
			listSize = adCache.size();
		}
		// A negative threshold is clamped to 0. For example, with minCacheCount 2, three live ads
		// notify at once, while two ads start a fetch.
		if(minCacheCount < 0){
			minCacheCount = 0;
		}
		if(listSize > minCacheCount) {
			notifyLoaded(PRIORITY_TYPE);
		}else {
			requestAd();
		}


	}

	private void requestAd() {
        // A fresh loader per request. The listener captures this local, so a late callback still
        // drains its own loader after adLoader has been replaced.
        final NativeAdCache loader = new NativeAdCache(adPosId);
        adLoader = loader;
        // For example, setRequestNum(5) asks for 5 ads; with no override the configured
        // requestCount is used.
        adLoader.setAdCount(requestNum > 0 ? requestNum : requestCount);
		adLoader.setListener(new NativeAdCache.AdLoadListener() {
			@Override
			public void onLoaded() {
				onAdLoaded(loader);
			}

			@Override
			public void onLoadFailed(int code) {
				AdLogger.error(TAG, TAG + " [loadAd()] onFailed errorCode==" + code);
				long duration = System.currentTimeMillis() - loadStartTime;
				reportLoad((int)duration, 400, code);
				notifyError(PRIORITY_TYPE, code, "");
			}
		});
		// Set before requestLoad so that both callbacks measure their duration from this moment.
		loadStartTime = System.currentTimeMillis();
        adLoader.requestLoad();
	}

	NativeAdCache adLoader;

    private void onAdLoaded(NativeAdCache adLoader) {
        if (adLoader != null) {
            // The drained ads are copied into a new list before it is handed to the pool thread.
            final List<Object> ads = new java.util.ArrayList<Object>(adLoader.drainAds());
			long duration = System.currentTimeMillis() - loadStartTime;
			// A success is reported with result 1 and count 0 before any ad is wrapped; a failure
			// uses 400 and the error code.
			reportLoad((int)duration, 1, 0);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    addLoadedAds(ads);
                    notifyLoaded(PRIORITY_TYPE);
                }
            });
        }
    }

	private void addLoadedAds(List<Object> ads) {
		List<AdDataInterface> list = new ArrayList<AdDataInterface>();
		for (Object object : ads) {
			if(object instanceof AdEntity){
				UsNativeAd ad = (UsNativeAd) object;
                CMCMPicksNativeAd nativeAd = new CMCMPicksNativeAd(ad, adPosId, reportPosId, context, adListener, 2);
                list.add(nativeAd);
			}else{
				// An element that fails the check is skipped; the rest of the batch is still added.
				continue;
			}
		}
		// Wrapping runs outside the lock; only the append holds the adCache monitor.
		synchronized (adCache) {
			adCache.addAll(list);
		}
	}

	private void waitForAds() {
		synchronized (adCache) {
			try {
				adCache.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private void notifyAds() {
		synchronized (adCache) {
			adCache.notifyAll();
		}
	}

	@Override
	public AdDataInterface getNext() {
		/* j2sdk中线程安全 */
		AdDataInterface adData = null;
		synchronized (adCache) {
			removeExpiredAds(adCache);
			if(!adCache.isEmpty()) {
				// The head ad is always taken out here, whatever its isPicksCptAd value.
				adData = adCache.remove(0);
				adData.setReUseAd();
				adData.setPlatformPriority(size());
                adData.setCachedTime();
			}
		}
		return adData;
	}

	protected void removeExpiredAds(List<AdDataInterface> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		Iterator<AdDataInterface> iterator = list.iterator();
		while (iterator.hasNext()) {
			AdDataInterface data = iterator.next();
			if (data.isExpired()) {
				iterator.remove();
			}
		}
	}

	@Override
	public List<AdDataInterface> getPage(int pageSize) {
		List<AdDataInterface> pageAds = new ArrayList<>();
		synchronized (adCache) {
			removeExpiredAds(adCache);
			int listSize = adCache.size();
			for (int index = 0; index < listSize; ++index) {
				final AdDataInterface ad = adCache.get(index);
				ad.setReUseAd();
                ad.setPlatformPriority(size());
                ad.setCachedTime();
				pageAds.add(ad);
				// The check runs after the add, so a pageSize of 0 or less still takes one ad when
				// the cache is not empty.
				if (pageAds.size() >= pageSize) {
					break;
				}
			}

			// Only ads whose isPicksCptAd is false leave the cache; the others stay and can be
			// returned again by later calls.
			for(AdDataInterface pageAd : pageAds){
				if(!pageAd.isPicksCptAd()){
					adCache.remove(pageAd);
				}
			}

			return pageAds;
		}
	}

	@Override
	public boolean hasMore() {
		synchronized (adCache) {
			// True only when the head ad is a priority ad; priority ads further down the list are
			// not considered.
			return !adCache.isEmpty() && adCache.get(0).isPriority();
		}
	}

	@Override
	public List<AdDataInterface> getItems(int itemSize) {
		List<AdDataInterface> cptAds = new ArrayList<>();
		synchronized (adCache) {
			removeExpiredAds(adCache);
			int listSize = adCache.size();
			for (int index = 0; index < listSize; ++index) {
				final AdDataInterface ad = adCache.get(index);
				// The whole list is scanned, skipping non-priority ads, until itemSize priority
				// ads are collected; each taken ad gets platform priority 0.
				if (ad.isPriority()) {
					ad.setReUseAd();
					ad.setPlatformPriority(0);
                    ad.setCachedTime();
					cptAds.add(ad);
					if (cptAds.size() >= itemSize) {
						break;
					}
				}
			}
			// Every collected ad is removed, regardless of isPicksCptAd.
			adCache.removeAll(cptAds);
			return cptAds;
		}
	}

	public void setRequestNum(int num) {
		if(num > 0) {
			requestNum = num;
		}
	}

	public void prependAds(ArrayList<AdDataInterface> dataList) {
		synchronized (adCache) {
			// Prepended ads come before loaded ones, so getNext and getPage return them first.
			adCache.addAll(0, dataList);
		}
	}

	private void removeExpiredEntities(List<AdEntity> list) {
		Iterator<AdEntity> iterator = list.iterator();
		while (iterator.hasNext()) {
			AdEntity entity = iterator.next();
			if (entity.isExpired()) {
				iterator.remove();
			}
		}
	}
	
	public static boolean isPicksPosId(String posId){
		// True only for a non-empty id equal to one of the five POS_ID constants.
		if(!TextUtils.isEmpty(posId) && 
				(posId.equals(POS_ID_1) 
				|| posId.equals(POS_ID_2)
				|| posId.equals(POS_ID_3)
				|| posId.equals(POS_ID_4)
                || posId.equals(POS_ID_5))){
			return true;
		}
		return false;
	}

	public void clearCache() {
		// Clears the AdCacheManager entries keyed by reportPosId, then the local list.
		AdCacheManager.getInstance().clearAds(reportPosId, 0L);
		synchronized (adCache) {
			adCache.clear();
		}
	}

	private void reportLoad(int duration, int result, int adCount) {
		// Nothing is reported unless both ids are set, so loads that finish before setPlacementId
		// go unreported.
		if (!TextUtils.isEmpty(adPosId) && !TextUtils.isEmpty(reportPosId)) {
			ReportManager.getInstance().getTableReporter().onAdEventDetailed(
				adPosId,
				reportPosId,
				(byte) 2,
				duration,
				0,
				0,
				result,
				adCount);
		}
	}

}
