/*
 * Keeps ads for one placement in three lists: preloaded ads waiting until they can show, new ads
 * not yet handed out, and reuse ads that were handed out and may be served again. Reads first
 * promote showable preloaded ads into the new list and drop invalid entries, then sort so the
 * preferred ad comes first. Ordinary ads move from the new list to the reuse list once handed out,
 * while CPT and CPM ads stay in the new list. Adds and hand-outs queue a background trim on the
 * shared thread pool. trimCache must run before any ad is cached, since it creates the index
 * counter.
 */
package com.cmcm.ad.data.cache3;

import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.cache.spi.AdEventListener;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.network.ThreadPoolManager;
import com.cmcm.ad.utils.PackageManagerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告缓存
 */
public class AdCache implements com.cmcm.ad.data.cache.spi.AdCache {

	public static final String TAG = AdCache.class.getSimpleName();

	/**
	 * Every list is also its own lock; methods synchronize on the list they touch rather than on
	 * the cache.
	 */
	private ArrayList<AdDataInterface> newAds = new ArrayList<>();
	private ArrayList<AdDataInterface> preloadAds = new ArrayList<>();
	private ArrayList<AdDataInterface> reuseAds = new ArrayList<>();

	private int minCacheSize = DEFAULT_MIN_CACHE_SIZE;
	private int newCacheLimit = DEFAULT_NEW_CACHE_LIMIT;
	private int reuseCacheLimit = DEFAULT_REUSE_CACHE_LIMIT;

	public static final int DEFAULT_MIN_CACHE_SIZE = 3;
	public static final int DEFAULT_NEW_CACHE_LIMIT = 10;
	public static final int DEFAULT_REUSE_CACHE_LIMIT = 20;

	private Runnable newCleanupTask = null;
	private Runnable reuseCleanupTask = null;

	/**
	 * Stays null until trimCache runs, so cacheAd, clearCache and preload promotion fail before
	 * that call.
	 */
	private AtomicInteger adIndexCounter = null;

	/**
	 * Must be set before any ad is added, because the duplicate check calls it on every single-ad
	 * insert.
	 */
	private AdEventListener callback;

	/**
	 * 设置缓存条数
	 *
	 * @param minCacheSize
	 * @param newCacheLimit
	 * @param reuseCacheLimit
	 */
	@Override
	public void trimCache(int minCacheSize, int newCacheLimit, int reuseCacheLimit) {
		this.minCacheSize = minCacheSize;
		this.newCacheLimit = newCacheLimit;
		this.reuseCacheLimit = reuseCacheLimit;
		// Restarting the counter restarts the insertion order used as the last sort tie-breaker.
		adIndexCounter = new AtomicInteger(0);
	}

	/**
	 * 插入一条广告
	 *
	 * @param ad
	 * @param shouldReuseCache
	 */
	@Override
	public void cacheAd(AdDataInterface ad, boolean shouldReuseCache) {

		if (ad == null) {
			return;
		}

		if (ad.isPreloadPicksAd()) {
			// Preloaded ads get no index and no cleanup here; promotePreloadAds indexes them later
			// when they become showable.
			addAds(preloadAds, null, ad);
		} else {
			// CPT and CPM ads always go to the new list, even when reuse is requested.
			if (!shouldReuseCache || ad.isPicksCptAd() || ad.isPickCPMAd()) {
				// 设置广告顺序
				ad.setAdIndex(adIndexCounter.getAndIncrement());
				addAds(newAds, null, ad);
				AdLog.debug(TAG, "AdCache [addAdIntoCache]加入聚合缓存成功，当前条数==" + newAds.size() + "***posid==" + ad.getPosId());
			} else {
				addAds(reuseAds, null, ad);
			}
			// The trim runs asynchronously, so the list can briefly exceed its limit after this
			// returns.
			scheduleCleanup(shouldReuseCache);
		}
	}

	/**
	 * 是否需要向加载器拿取新广告
	 *
	 * @return
	 */
	@Override
	public boolean hasCachedAds() {

		// When preloaded ads are promoted, every new ad's show count is reset so the promoted ones
		// compete on equal terms in the sort.
		if (promotePreloadAds()) {
			resetShowCounts();
		}

		cleanInvalidAds(newAds, false);

		synchronized (newAds) {
			AdLog.debug(TAG, "AdCache [isNeedToCacheNew]真实缓存大小： " + newAds.size() + " 缓存区间最小缓存大小： " + minCacheSize + "***posid==" + (newAds.size() == 0 ? 0 : newAds.get(0).getPosId()));

			// Returns true when the new list is short, for example 2 valid ads against the default
			// minimum of 3.
			boolean needCache = newAds.size() < minCacheSize;

			if (needCache) {
				AdLog.debug(TAG, "AdCache [isNeedToCacheNew]是否需要向加载器拿取广告，当前缓存条数==" + newAds.size() + "***最小缓存数==" + minCacheSize + "***posid==" + (newAds.size() == 0 ? 0 : newAds.get(0).getPosId()));
			}

			return needCache;
		}
	}

	/**
	 * 获取一条广告
	 *
	 * @param useReuseCache
	 * @return
	 */
	@Override
	public AdDataInterface getCachedAd(boolean useReuseCache) {

		if (promotePreloadAds()) {
			resetShowCounts();
		}

		synchronized (newAds) {
			AdLog.debug(TAG, "AdCache [getOneAdFromCache]开始从聚合缓存获取广告，当前条数==" + newAds.size() + "**posid==" + (newAds.size() == 0 ? 0 : newAds.get(0).getPosId()));
		}
		// pollFirstAd only peeks; the ad stays in the new list unless it is moved below.
		AdDataInterface ad = pollFirstAd(newAds);
		if (ad != null) {
			// CPT and CPM ads stay in the new list, so the same ad can be returned again on the
			// next call.
			if (ad.isPicksCptAd() || ad.isPickCPMAd()) {
				ad.setReUseAd();
			} else {
				ad.setAdShowStatus(1);
				moveAd(newAds, reuseAds, ad);
				scheduleCleanup(true);
			}
		} else {
			if (useReuseCache) {
				// Reuse ads are served only when the new list yields nothing and the caller allows
				// reuse; they stay in the reuse list.
				ad = pollFirstAd(reuseAds);
				if (ad != null) {
					ad.setReUseAd();
					ad.setAdDisplayed();
				}
			}
		}

		return ad;

	}

	/**
	 * The ad is added to the destination before it is removed from the source, so it is briefly in
	 * both lists.
	 */
	private void moveAd(List<AdDataInterface> sourceArray, List<AdDataInterface> destArray, AdDataInterface item) {
		synchronized (destArray) {
			addAds(destArray, null, item);
		}
		removeAds(sourceArray, null, item);
	}

	private AdDataInterface pollFirstAd(List<AdDataInterface> sourceArray) {

		synchronized (sourceArray) {
			cleanInvalidAds(sourceArray, false);
			AdDataInterface ad = null;

			if (sourceArray.size() > 0) {
				// Sorting with showFirst puts the ad to serve at index 0.
				sortAds(sourceArray, true);
				ad = sourceArray.get(0);
			}

			return ad;

		}
	}

	/**
	 * 获取缓存
	 *
	 * @param count
	 * @param useReuseCache
	 * @return
	 */
	@Override
	public List<AdDataInterface> getCachedAds(int count, boolean useReuseCache) {

		if (promotePreloadAds()) {
			resetShowCounts();
		}

		// takeAds does not remove anything; ordinary ads leave the new list only through the
		// moveAd loop below.
		List<AdDataInterface> ads = takeAds(count, newAds);

		List<AdDataInterface> reuseList = null;

		// The reuse list only tops up the shortfall, for example count 3 with 1 new ad asks reuse
		// for 2.
		if (ads.size() < count && useReuseCache) {
			reuseList = takeAds(count - ads.size(), reuseAds);
			for (AdDataInterface ad : reuseList) {
				ad.setReUseAd();
				ad.setAdDisplayed();
			}
		}

		for (AdDataInterface ad : ads) {
			if (!(ad.isPicksCptAd() || ad.isPickCPMAd())) {
				moveAd(newAds, reuseAds, ad);
			}
		}

		scheduleCleanup(true);

		if (reuseList != null) {
			// Reuse ads are appended after the new ads, keeping new ads first in the result.
			ads.addAll(reuseList);
		}

		return ads;
	}

	@Override
	public int getCacheSize() {
		cleanInvalidAds(newAds, false);
		return newAds.size();
	}

	/**
	 * Returns up to count ads from the head of the sorted list without removing them, marking each
	 * as reused and shown.
	 */
	private List<AdDataInterface> takeAds(int count, List<AdDataInterface> resArray) {
		List<AdDataInterface> resultList = new ArrayList<>();
		cleanInvalidAds(resArray, false);

		sortAds(resArray, true);

		synchronized (resArray) {
			// The loop stops when count ads are collected; if count is zero or less it still
			// returns one ad when the list is non-empty.
			int resMax = resArray.size();
			for (int resIndex = 0; resIndex < resMax; resIndex++) {
				AdDataInterface ad = resArray.get(resIndex);

				if (ad != null || ad.isPicksCptAd()) {
					ad.setReUseAd();
					ad.setAdShowStatus(1);
				}

				resultList.add(ad);

				if (resultList.size() >= count) {
					break;
				}
			}
			return resultList;
		}

	}

	private void removeAds(List<AdDataInterface> resArray, List<AdDataInterface> ads, AdDataInterface ad) {
		if (resArray == null) {
			return;
		}

		if (ads != null) {
			synchronized (resArray) {
				for (AdDataInterface item : ads) {
					resArray.remove(item);
				}
			}
		}

		if (ad != null) {
			synchronized (resArray) {
				resArray.remove(ad);
			}
		}
	}

	/**
	 * With a list, incoming ads matching an existing entry are dropped and the existing entry
	 * kept; with a single ad, the existing match is removed and the newcomer appended.
	 */
	private void addAds(List<AdDataInterface> resArray, List<AdDataInterface> ads, AdDataInterface ad) {
		if (resArray == null) {
			return;
		}

		if (ads != null) {
			synchronized (resArray) {
				for (AdDataInterface item : resArray) {
					removeSimilarAds(ads, item);
				}

				resArray.addAll(ads);
			}
		}

		if (ad != null) {
			synchronized (resArray) {
				removeSimilarAds(resArray, ad);

				resArray.add(ad);
			}
		}
	}

	/**
	 * 从列表中移除与给定广告相同的广告
	 *
	 * @param ads
	 * @param ad
	 */
	private void removeSimilarAds(List<AdDataInterface> ads, AdDataInterface ad) {
		AdLog.debug(TAG, "AdCache [removeSimilarAds]开始检查是否是相同广告, posid = " + ad.getPosId());
		// 判断新来的广告在缓存中是否存在
		boolean adIsShown = false;
		for (Iterator<AdDataInterface> iter = ads.iterator(); iter.hasNext(); ) {
			AdDataInterface cached = iter.next();
			if (cached != null && ad != null && cached.getAdSourceType() == ad.getAdSourceType()) {
				boolean isMopub = cached instanceof CMCMPicksNativeAd && ad instanceof CMCMPicksNativeAd;
				if (isMopub) {
					// 广告与已缓存的app_id一致
					if (ad.getAdAppId() != 0 && ad.getAdAppId() == cached.getAdAppId()) {
						iter.remove();
						callback.onClicked();
						adIsShown = true;
						AdLog.debug(TAG, "AdCache [removeSimilarAds]猎户广告 待加入的广告和缓存中的广告 app_id相同 AppId: " + ad.getAdAppId() + ", posid = " + ad.getPosId());
					}
				} else {// 判断title是否一致
					String title = cached.getAdTitle();
					if (!TextUtils.isEmpty(title)) {
						if (title.equals(ad.getAdTitle())) {
							iter.remove();
							callback.onClicked();
							adIsShown = true;
							AdLog.debug(TAG, "AdCache [removeSimilarAds] 非猎户广告 待加入的广告和缓存中的广告标题相同: " + ad.getAdTitle() + ", posid = " + ad.getPosId());
						}
					}
				}
			}
		}
		if (!adIsShown) {
			AdLog.debug(TAG, "AdCache [removeSimilarAds]不是相同广告, posid = " + ad.getPosId());
			callback.onShown();
		}
	}

	/**
	 * Sorting without showFirst puts CPT ads at the head, so a list holding any CPT ad stops
	 * trimming at once and keeps all its entries.
	 */
	private void trimAds(List<AdDataInterface> ads, int maxSize) {
		synchronized (ads) {
			if (ads.size() > maxSize) {
				sortAds(ads, false);
			}

			while (ads.size() > maxSize) {
				AdDataInterface ad = ads.get(0);

				if (ad.isPicksCptAd()) {
					break;
				}

				// Otherwise entries are dropped from the head, for example 12 ordinary ads against
				// a limit of 10 lose their first 2 after sorting.
				ads.remove(0);
			}

		}
	}

	@Override
	public void saveAds(List<AdDataInterface> ads) {
		addAds(newAds, ads, null);
		// Saved ads leave the reuse list so the same ad is not held in both.
		removeAds(reuseAds, ads, null);
		scheduleCleanup(false);
	}

	@Override
	public List<AdDataInterface> getAllAds() {
		if (reuseAds.isEmpty()) {
			return null;
		}

		List<AdDataInterface> resultList = new ArrayList<>(newAds.size());

		synchronized (reuseAds) {
			resultList.addAll(reuseAds);
		}

		return resultList;
	}

	@Override
	public List<AdDataInterface> getShowableAds() {
		List<AdDataInterface> resultList = null;
		if (reuseAds.isEmpty()) {
			return resultList;
		}

		int maxCount = 3;

		resultList = new ArrayList<>(maxCount);

		synchronized (reuseAds) {

			for (AdDataInterface ad : reuseAds) {
				if (ad != null && ad instanceof CMCMPicksNativeAd) {
					CMCMPicksNativeAd cmcmAd = ((CMCMPicksNativeAd) ad);
					if (cmcmAd.getOriginalAd() != null && cmcmAd.getADShowStatus() == 1) {
						resultList.add(ad);
					}
				}

			}
		}

		return resultList;
	}

	/**
	 * CPT, then CPM, then high-DSP ads come first. With showFirst, lower show count wins next, for
	 * example a count of 0 before 2; then lower platform priority, headline ads, older cache time
	 * and lower insertion index. Without showFirst the show count is skipped.
	 */
	private void sortAds(List<AdDataInterface> ads, boolean showFirst) {
		synchronized (ads) {
			Collections.sort(ads, new Comparator<AdDataInterface>() {
				@Override
				public int compare(AdDataInterface o1, AdDataInterface o2) {
					if ((o1.isPicksCptAd() == o2.isPicksCptAd())
							&& (o1.platformPriority() == o2.platformPriority())
							&& (o1.getShowCnt() == o2.getShowCnt())
							&& (o1.getCachedTime() == o2.getCachedTime())
							&& (o1.isPickCPMAd() == o2.isPickCPMAd())
							&& (o1.isPicksHighDspAd() == o2.isPicksHighDspAd())
							&& (o1.isPicksHeadLineAd() == o2.isPicksHeadLineAd())
							&& (o1.getAdIndex() == o2.getAdIndex())) {
						return 0;
					} else {
						if (showFirst) {
							if (o1.isPicksCptAd() != o2.isPicksCptAd()) {
								if (o2.isPicksCptAd()) {
									return 1;
								}

								return -1;
							}


							if (o1.isPickCPMAd() != o2.isPickCPMAd()) {
								if (o2.isPickCPMAd()) {
									return 1;
								}

								return -1;
							}

							if (o1.isPicksHighDspAd() != o2.isPicksHighDspAd()) {
								if (o2.isPicksHighDspAd()) {
									return 1;
								}

								return -1;
							}

							if (o1.getShowCnt() != o2.getShowCnt()) {
								return o1.getShowCnt() > o2.getShowCnt() ? 1 : -1;
							}

							if (o1.platformPriority() != o2.platformPriority()) {
								return o1.platformPriority() > o2.platformPriority() ? 1 : -1;
							}
							if (o1.isPicksHeadLineAd() != o2.isPicksHeadLineAd()) {
								return o1.isPicksHeadLineAd() ? -1 : 1;
							}
							if (o1.getCachedTime() != o2.getCachedTime()) {
								return o1.getCachedTime() > o2.getCachedTime() ? 1 : -1;
							}

							return o1.getAdIndex() > o2.getAdIndex() ? 1 : -1;

						} else {
							if (o1.isPicksCptAd() != o2.isPicksCptAd()) {
								if (o2.isPicksCptAd()) {
									return 1;
								}

								return -1;
							}

							if (o1.isPickCPMAd() != o2.isPickCPMAd()) {
								if (o2.isPickCPMAd()) {
									return 1;
								}

								return -1;
							}

							if (o1.isPicksHighDspAd() != o2.isPicksHighDspAd()) {
								if (o2.isPicksHighDspAd()) {
									return 1;
								}

								return -1;
							}

							if (o1.platformPriority() != o2.platformPriority()) {
								return o1.platformPriority() > o2.platformPriority() ? 1 : -1;
							}
							if (o1.isPicksHeadLineAd() != o2.isPicksHeadLineAd()) {
								return o1.isPicksHeadLineAd() ? -1 : 1;
							}

							if (o1.getCachedTime() != o2.getCachedTime()) {
								return o1.getCachedTime() > o2.getCachedTime() ? 1 : -1;
							}

							if (o1.getAdIndex() == o2.getAdIndex()) {
								return 0;
							}
							return o1.getAdIndex() > o2.getAdIndex() ? 1 : -1;
						}
					}

				}
			});
		}
	}

	@Override
	public void clearCache() {
		adIndexCounter.set(0);
		synchronized (newAds) {
			newAds.clear();
		}
		synchronized (reuseAds) {
			reuseAds.clear();
		}
	}


	/**
	 * 调度清理任务：重复使用缓存或新广告缓存
	 *
	 * @param isForReuseCache
	 */
	private void scheduleCleanup(boolean isForReuseCache) {

		// Both tasks are created lazily once and reused, each capturing the fields it reads at run
		// time.
		if (reuseCleanupTask == null) {
			reuseCleanupTask = new Runnable() {
				@Override
				public void run() {
					// Only the reuse cleanup also drops ads whose repeat display is no longer
					// allowed.
					cleanInvalidAds(reuseAds, true);
					trimAds(reuseAds, reuseCacheLimit);
				}
			};
		}

		if (newCleanupTask == null) {
			newCleanupTask = new Runnable() {
				@Override
				public void run() {
					cleanInvalidAds(newAds, false);
					trimAds(newAds, newCacheLimit);
				}
			};
		}

		if (isForReuseCache) {
			ThreadPoolManager.getSharedPool().execute(reuseCleanupTask);
		} else {
			ThreadPoolManager.getSharedPool().execute(newCleanupTask);
		}
	}


	private boolean promotePreloadAds() {

		boolean promoted = false;

		cleanInvalidAds(preloadAds, false);

		List<AdDataInterface> preloadAdsCopy = null;
		if (!preloadAds.isEmpty()) {
			// Iterating a copy lets moveAd remove entries from preloadAds during the loop.
			preloadAdsCopy = new ArrayList<>(preloadAds.size());
			preloadAdsCopy.addAll(preloadAds);
			for (AdDataInterface ad : preloadAdsCopy) {
				// Only CMCMPicksNativeAd entries that report isCanShow are promoted; the rest wait
				// for a later read.
				if (ad != null && ad instanceof CMCMPicksNativeAd && ((CMCMPicksNativeAd) ad).isCanShow()) {
					ad.setAdIndex(adIndexCounter.getAndIncrement());
					moveAd(preloadAds, newAds, ad);
					promoted = true;
				}
			}
		}

		return promoted;

	}

	private void resetShowCounts() {
		synchronized (newAds) {

			if (!newAds.isEmpty()) {
				for (AdDataInterface ad : newAds) {
					ad.resetShowCnt();
				}
			}

		}
	}

	/**
	 * 清理失效的广告
	 *
	 * @param resArray
	 * @param isReuseCache
	 */
	private void cleanInvalidAds(List<AdDataInterface> resArray, boolean isReuseCache) {
		if (resArray == null || resArray.isEmpty()) {
			return;
		}

		synchronized (resArray) {
			ListIterator<AdDataInterface> iter = resArray.listIterator();
			// The installed package list is fetched once per call and shared by every element
			// check.
			PackageManagerWrapper pkgManager = new PackageManagerWrapper(AdServiceLocator.getSdk().getAppInfo().getContext().getPackageManager());
			List<String> pkgList = pkgManager.getInstalledPackageNames(0);
			while (iter.hasNext()) {
				try {
					AdDataInterface element = iter.next();
					if (isInvalidAd(isReuseCache, element, pkgList)) {
						iter.remove();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Checks run in order: null, repeat display for reuse cleanup, validity, expiry, then for
	 * behavior type 1 whether the ad's package is already installed.
	 */
	private boolean isInvalidAd(boolean isCleanUpReuseCache, AdDataInterface element, List<String> pkgList) {
		boolean invalidAd = false;

		if (element == null) {
			invalidAd = true;
		} else if (isCleanUpReuseCache && !element.isAdRepeatDisplayAvailable()) {
			invalidAd = true;
		} else if (!element.isValid()) {
			invalidAd = true;
		} else if (element.isExpired()) {
			invalidAd = true;
		} else if (element.getAdBehaviorType() == 1) {
			// 聚合安装广告安装后本地剔除
			for (String pkg : pkgList) {
				if (TextUtils.equals(pkg, element.getPkg())) {
					invalidAd = true;
					break;
				}
			}
		}
		return invalidAd;
	}

	public AdEventListener getCallback() {
		return callback;
	}

	public void setCallback(AdEventListener callback) {
		this.callback = callback;
	}
}
