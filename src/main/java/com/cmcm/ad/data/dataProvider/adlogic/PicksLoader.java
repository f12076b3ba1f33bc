/*
 * Caches native ads for one placement and serves them through the BaseAdAdapter methods, following
 * the same clear, request and deliver flow as PicksHighLoader. clear() drops expired ads and
 * either notifies at once or requests more through NativeAdCache. A successful load is wrapped on
 * a shared five-thread pool, appended to adCache and followed by notifyLoaded("cm"). Wrapped ads
 * and load reports use fallbackPosId as the second id. getNext and getPage leave ads whose
 * isPicksCptAd is true in the cache. A load that drains no ads produces no notification.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.core2.BaseAdAdapter;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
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
 * 广告请求类
 */
public class PicksLoader extends BaseAdAdapter
{
	private static final String TAG = "PicksLoader";

	/** 锁定 cache, 与 notify notifyAll */
	private final Object lock = new Object();
	private Context context;
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	/** 当前cm获取到的广告缓存列表 */
	private List<AdDataInterface> adCache;
	/** 当前的广告位id */
	private String placementId;
	/** 广告类型 */
	private int adType = HttpUtils.PLATFORM_FLAG;

	private int prefetchCount = 0;
	/** 最小缓存条数 */
	private int minCacheCount = 0;
	/**  数据加载模式 */
	private int loadMode = 0 ;
	/**
	 * Second id passed to each wrapped ad and to reportLoad; if it is empty when ads are wrapped,
	 * it is set to placementId.
	 */
	private String fallbackPosId;
	/** 请求广告的额外信息 */
	private Bundle extras;
	public static final int MAX_AD_COUNT = 23;

	private int requestCount;

	/**
	 * Read once when the class loads, from the SDK request config's retry count; requestAd uses it
	 * whenever requestCount is 0.
	 */
	private static final int DEFAULT_REQUEST_COUNT = AdServiceLocator.getSdk().getRequestConfig().toBuilder().getRetryCount();

	private long loadStartTime = 0;

    /**
	 * cm平台请求广告
     * @param placementId 广告位id
     * @param context 上下文
     */
	public PicksLoader(String placementId, Context context, int adType, int prefetchCount, int minCacheCount){
		this.placementId = placementId;
		this.context = context;
		this.adCache = new ArrayList<AdDataInterface>();
		this.adType = adType;
		this.prefetchCount = prefetchCount;
		this.minCacheCount = minCacheCount;
	}

	/**
	 * The requestCount given here is only a default, replaced by any adRequestCnt_cm value in the
	 * placement's config. The five-argument constructor skips that lookup and leaves requestCount
	 * at 0.
	 */
	public PicksLoader(String placementId, Context context, int adType, int prefetchCount, int minCacheCount, int requestCount) {
		this(placementId, context, adType, prefetchCount, minCacheCount);

		this.requestCount = requestCount;
		this.loadRequestCount();
	}

    private void loadRequestCount() {
        String config = ProviderHolder.getInstance().getProvider()
                .formatKey(placementId);
        if (!TextUtils.isEmpty(config)) {
            JsonAdConfig adConfig = new JsonAdConfig(config);
            this.requestCount = adConfig.getInt(placementId, "adRequestCnt_cm",
                    this.requestCount);
        }

    }

	@Override
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setFallbackPosId(String fallbackPosId) {
		this.fallbackPosId = fallbackPosId;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
		// Mode 2 immediately empties both the AdCacheManager entries and the local cache.
		if( this.loadMode ==2 ) {
			// 清除缓存
			clearCache();
		}
	}


	@Override
	public void clear() {
		AdLogger.error(TAG, "loadAd posid:" + placementId);
		final int listSize;

		/* j2sdk中线程安全 */
		synchronized (adCache) {
			removeExpiredAds(adCache);
			listSize = adCache.size();
		}
		if(minCacheCount < 0){
			minCacheCount = 0;
		}
		// A clamped threshold of 0 means any single live ad is enough to notify without a network
		// request.
		if(listSize > minCacheCount) {
			notifyLoaded("cm");
		}else {
			requestAd();
		}
	}

	private void requestAd() {
		// A zero count, as after the five-argument constructor, becomes the SDK default on the
		// first request and stays set for later ones.
		if (requestCount == 0) {
			requestCount = DEFAULT_REQUEST_COUNT;
		}

		final NativeAdCache loader = new NativeAdCache(placementId);
		adLoader = loader;
		adLoader.setAdCount(requestCount);
		adLoader.setListener(new NativeAdCache.AdLoadListener() {
			@Override
			public void onLoaded() {
				AdLogger.error(TAG, TAG + " [loadAd()] onAdLoaded");
				onLoadAdSuccess(loader);
			}

			@Override
			public void onLoadFailed(int code) {
				AdLogger.error(TAG, TAG + " [loadAd()] onFailed errorCode==" + code);
				notifyError("cm", code, "");
				// Failure is reported as result 400 with the error code in the count position.
				long duration = System.currentTimeMillis() - loadStartTime;
				reportLoad((int)duration, 400, code);
			}
		});
		loadStartTime = System.currentTimeMillis();
		adLoader.requestLoad();
	}
	NativeAdCache adLoader;

	private void onLoadAdSuccess(NativeAdCache adLoader) {
		if (adLoader != null) {
			long duration = System.currentTimeMillis() - loadStartTime;
			final List<Object> ads = new java.util.ArrayList<Object>(adLoader.drainAds());
			// An empty drain sends neither a report nor notifyLoaded, so no listener callback
			// follows that load.
			if (ads != null && !ads.isEmpty()) {
				AdLogger.error(TAG, TAG + " [onLoadAdSuccess()] adsize==" + ads.size());
				reportLoad((int) duration, 1, 0);
				executor.execute(new Runnable() {
					@Override
					public void run() {
						addLoadedAds(ads);
						notifyLoaded("cm");
					}
				});
			}
		}
	}

	private void addLoadedAds(List<Object> ads) {
		List<AdDataInterface> list = new ArrayList<AdDataInterface>();
		for (Object object : ads) {
			if(object instanceof UsNativeAd){
				UsNativeAd ad = (UsNativeAd) object;
				// Filled in only here, on the first successful load, unless setFallbackPosId was
				// called earlier.
				if(TextUtils.isEmpty(fallbackPosId)) {
					fallbackPosId = placementId;
				}
				CMCMPicksNativeAd nativeAd = new CMCMPicksNativeAd(ad, placementId, fallbackPosId, context, adListener, 1);
				list.add(nativeAd);
			}else{
				continue;
			}
		}

		// Wrapping happens outside the lock; only the append holds the adCache monitor.
		synchronized (adCache) {
			adCache.addAll(list);
		}
	}


	private void waitForAds() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private void notifyAds() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public AdDataInterface getNext() {
		/* j2sdk中线程安全 */

		AdDataInterface adData = null;
		synchronized (adCache) {
			removeExpiredAds(adCache);
			if(!adCache.isEmpty()) {
				// 若走cm平台通用模块,则不移除原数据,只拷贝出来
				adData = adCache.get(0);
				// A head ad whose isPicksCptAd is true stays at the head, so repeated calls return
				// the same ad until it expires or the cache is cleared.
				if(!adData.isPicksCptAd()){
					adCache.remove(0);
				}

				adData.setReUseAd();
                adData.setCachedTime();
				adData.setPlatformPriority(size());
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
		List<AdDataInterface> pageAds = new ArrayList<AdDataInterface>();
		synchronized (adCache) {
			removeExpiredAds(adCache);
			int listSize = adCache.size();
			for (int index = 0; index < listSize; ++index) {
				final AdDataInterface ad = adCache.get(index);
				ad.setReUseAd();
                ad.setCachedTime();
				ad.setPlatformPriority(size());
				pageAds.add(ad);
				// The check runs after the add, so a pageSize of 0 or less still yields one ad
				// from a non-empty cache.
				if (pageAds.size() >= pageSize) {
					break;
				}
			}
			// Ads whose isPicksCptAd is true are returned but kept in the cache for later pages.
			for(AdDataInterface pageAd : pageAds){
				if(!pageAd.isPicksCptAd()){
					adCache.remove(pageAd);
				}
			}
		}
		return pageAds;
	}

	@Override
	public boolean hasMore() {
		synchronized (adCache) {
			// Only the head ad is checked; a priority ad further down does not count.
			return !adCache.isEmpty() && adCache.get(0).isPriority();
		}
	}

	@Override
	public List<AdDataInterface> getItems(int itemSize) {
		List<AdDataInterface> cptAds = new ArrayList<AdDataInterface>();
		synchronized (adCache) {
			removeExpiredAds(adCache);
			int listSize = adCache.size();
			for (int index = 0; index < listSize; ++index) {
				final AdDataInterface ad = adCache.get(index);
				if (ad.isPriority()) {
					ad.setReUseAd();
                    ad.setCachedTime();
					// Priority here is set from size(), not 0, for every collected priority ad.
					ad.setPlatformPriority(size());
					cptAds.add(ad);
					if (cptAds.size() >= itemSize) {
						break;
					}
				}
			}
			// Every collected ad leaves the cache here, including those whose isPicksCptAd is
			// true.
			adCache.removeAll(cptAds);
		}
		return cptAds;
	}

	public void clearCache() {
		// Clears the AdCacheManager entries keyed by placementId, then the local list.
		AdCacheManager.getInstance().clearAds(placementId, 0L);
		synchronized (adCache) {
			adCache.clear();
		}
	}

	private void reportLoad(int duration, int result, int adCount) {
		// Reporting needs fallbackPosId. A failure before any successful load therefore goes
		// unreported unless setFallbackPosId was called.
		if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(fallbackPosId)) {
			ReportManager.getInstance().getTableReporter().onAdEventDetailed(
					placementId,
					fallbackPosId,
					(byte) 1,
					duration,
					0,
					0,
					result,
					adCount);
		}
	}

}
