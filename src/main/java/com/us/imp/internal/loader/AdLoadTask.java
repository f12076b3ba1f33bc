/*
 * Loads one page of ads for a placement in the background, choosing between an in-memory cache
 * (CacheManager), a per-placement database table (AdDatabase) and an HTTP request, based on the
 * load mode, cache age and whether the cached ads survive filtering. The shared result field
 * carries the current MarketResponse through the cache load, the network fetch, error checking and
 * the follow-up reload, so these private methods depend on the order doInBackground calls them.
 * Network results are written back to both caches, and the fetch time is kept in AdConfig to
 * decide later expiry. Setters must run before execute, because doInBackground reads their fields
 * on the worker thread.
 */
package com.us.imp.internal.loader;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.us.api.AdConstants.AdEvent;
import com.us.api.AdSdkManager;
import com.us.imp.internal.CacheManager;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Subclasses receive failures through onLoadError; onPostExecute does nothing, so callers use the
 * returned result or these hooks.
 */
public class AdLoadTask extends AsyncTask {
	/**
	 * In mode 1, a true value forces a network load; doInBackground resets it to false after any
	 * network attempt.
	 */
	private boolean requestPending = false;
	/**
	 * Becomes true once a network request starts; reports send it as 0 (loading) or 1.
	 */
	public boolean loading;
	public long startTime;

	/**
	 * Working response shared by loadFromCache, fetchAds, saveResult, checkError and
	 * loadFirstValidAd; each may replace it.
	 */
	private MarketResponse result = null;
	private int loadMode = 1;
	protected ConfigStore.UrlBuilder uriBuilder;
	protected final String placement;
	protected final int pageIndex;
	protected final int channelId;
	private HttpUtils.RequestConfig requestConfig;
	private boolean useCustomRequest;
	/**
	 * A value of -1 or less means isCacheExpired falls back to AdConfig.getCacheExpireTime for the
	 * placement.
	 */
	private long cacheDuration = -1L;
	private long cacheTime;
	private boolean preload;
	/**
	 * fetchAds overwrites this with the tab id from a parsed response, so later cache keys and
	 * cache-time keys use the server's tab.
	 */
	private String subKey = "0";
	private int pageSize;
	/**
	 * While true, checkError skips MarketResponse.filterAds; it becomes false after a network load
	 * or when loadFirstValidAd picks an ad to reload.
	 */
	private boolean shouldFilter = true;
	/**
	 * Bit 1 allows type 5 ads, 2 allows type 1, 4 allows type 3 and 8 allows every other type; 15
	 * sets all four bits.
	 */
	private int supportFlags = 15;
	/**
	 * Set by filterAds when a cached ad's time range means fresher ads may exist; only then may an
	 * emptied cache fall through to the network.
	 */
	private boolean canRequestNet = false;
	private boolean noAdsFound = false;
	private int vextVersion = 0;
	private int extraFlags = 0;
	private boolean fromCache = false;
	private Map<String, String> extraParams;

	/**
	 * Copy of still-valid cached ads, kept so mergeCachedHtml can move their VAST content onto
	 * matching network ads.
	 */
	private MarketResponse savedResult = null;

	public AdLoadTask(int pageIndex,int channelId, String placement, boolean preload, int loadMode,
			Map<String, String> extraParams) {
		super();
		this.placement = placement;
		this.pageIndex = pageIndex;
		this.channelId = channelId;
		this.preload = preload;
		this.loadMode = loadMode;
		this.extraParams = extraParams;
	}

	public final void setRequestConfig(HttpUtils.RequestConfig requestConfig, boolean useCustomRequest) {
		this.requestConfig = requestConfig;
		this.useCustomRequest = useCustomRequest;
	}

	/**
	 * @param cacheDuration
	 *            cache time length in ms
	 */
	public final void setCacheDuration(long cacheDuration) {
		// Only durations above 30 minutes are stored; for example 600000 is ignored and the
		// configured expiry stays in use.
		if (cacheDuration > 1800000L) {
			this.cacheDuration = cacheDuration;
		}
	}

	public final void setSubKey(String subKey) {
		if (DeviceHelper.isValidValue(subKey)) {
			this.subKey = subKey;
		}
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public final void setVextVersion(int vextVersion){
		this.vextVersion = vextVersion;
	}
	public final void setExtraFlags(int flags){
		this.extraFlags = flags;
	}

	public final void setSupportFlags(int flags) {
		this.supportFlags = flags;
	}

	private boolean isSupported(int flag) {
		// Every bit of flag must be set: with supportFlags 13 (binary 1101), isSupported(2) gives
		// 13 & 2 = 0, so false.
		if ((supportFlags & flag) == flag) {
			return true;
		}

		return false;
	}

	private URI buildUrl() {
		// Stored in a field so a new builder is made for each request, including the second
		// request in loadFirstValidAd.
		uriBuilder = new ConfigStore.UrlBuilder();
		uriBuilder.setPlacement(placement).setPageIndex(pageIndex).setChannelId(channelId);
		if (pageIndex == 0) {
			uriBuilder.setOffset(0);
		} else {
			// Later pages continue from the offset that saveOffset stored after the previous load;
			// a non-numeric stored value makes Integer.parseInt throw NumberFormatException.
			String offset = AdConfig.getString(placement + "_pageloader_offset", "0");
			int index = Integer.parseInt(offset);
			uriBuilder.setOffset(index);
		}
		uriBuilder.setSubKey(subKey);

		if (vextVersion != 0) {
			uriBuilder.setVextVersion(vextVersion);
			AdLogger.logDebugWithTag("apploader", "support vext ="+vextVersion);
		}

		if (extraFlags != 0) {
			uriBuilder.setExtraFlags(extraFlags);
		}

		// pageSize defaults to 0, so it is sent unless a negative value was set.
		if (pageSize >= 0) {
			uriBuilder.setPageSize(pageSize);
		}
		if (extraParams != null && !extraParams.isEmpty()) {
			uriBuilder.setExtraParams(extraParams);
		}
		URI url = uriBuilder.build();

		if (url != null) {
			AdLogger.logDebugWithTag("apploader", "request url:" + url.toString());
		}
		return url;
	}

	/**
	 * True only after the mode-1 path that serves still-valid cached ads while skipping the
	 * network.
	 */
	public final boolean hasNoAds() {
		return noAdsFound;
	}

	/**
	 * Hook for subclasses; called with the codes from checkError or fetchAds, such as 102, 103,
	 * 107 or 116.
	 */
	public void onLoadError(final int errorCode) {
	}

	public void saveOffset(MarketResponse response) {
		// Feeds buildUrl for the next page; response must be non-null.
		AdConfig.putString(placement + "_pageloader_offset", response.getOffset()+"");
	}

	@Override
	protected Object doInBackground(Object[] params) {
		int errorCode;
		boolean requireLoadFromNet;

		// mode 1 reuses a fresh cache for the first page, mode 2 always goes to the network
		boolean overloadCacheAds;
		// Mode 1 skips the network only when the cache is fresh, this is page 0 and no request is
		// pending; mode 2 always requests; any other mode, such as 3, reads only from the cache.
		if (1 == loadMode) {
			overloadCacheAds = isCacheExpired() || pageIndex != 0 || requestPending;
		} else {
			overloadCacheAds = 2 == loadMode;
		}

		if (!overloadCacheAds) {
			errorCode = loadFromCache();
			if (errorCode == 0) {
				// Filtering runs in place on the cached list; a list emptied by filtering goes to
				// the network only if filterAds also set canRequestNet.
				requireLoadFromNet = isCacheFilteredEmpty();
				if (requireLoadFromNet && !canRequestNet) {
					AdLogger.logDebugWithTag("apploader", "requireLoadFromNet = false");
					requireLoadFromNet = false;
				}
			} else {
				requireLoadFromNet = false;
			}
		} else if (2 != loadMode && !preload) {
			// A stale or later-page load first offers the cached ads, so the caller still gets
			// content if they pass checkError.
			int loadCacheErrorCode = loadFromCache();
			if (loadCacheErrorCode == 0 && !isCacheFilteredEmpty()) {
				int cacheErrorCode = checkError(loadCacheErrorCode);
				// Copies the cached ads before the memory entry is dropped, for mergeCachedHtml
				// after the network returns.
				savedResult = new MarketResponse();
				savedResult.setTabId(subKey);
				savedResult.addAds(result.getAds());
				String key = placement + "_" + pageIndex + "_" + subKey;
				CacheManager.getInstance().remove(key);
				if (cacheErrorCode != 0) {
					onLoadError(cacheErrorCode);
				} else {
					// loadFirstValidAd always leaves fromCache true, so the network block below is
					// skipped even though requireLoadFromNet is true; on a cache error fromCache
					// stays false and the network is used.
					noAdsFound = true;
					fromCache = true;
					loadFirstValidAd();
				}
			}
			requireLoadFromNet = true;
			errorCode = 0;
		} else {
			requireLoadFromNet = true;
			errorCode = 0;
		}

		if (!fromCache && requireLoadFromNet && 3 != loadMode) {
			loading = true;

			final ErrorCodeHolder holder = new ErrorCodeHolder();
			URI url = buildUrl();
			if (url == null) {
				ErrorCodeHolder.setErrorCode(holder, 107);
			} else {
				if (holder.errorCode == 0) {
					errorCode = fetchAds(url);
					ErrorCodeHolder.setErrorCode(holder, errorCode);
					if (holder.errorCode == 0 && result != null) {
						boolean saveNetSuc = true;
						final MarketResponse res = result;
						// Mode 2 results are neither merged nor stored, so they never replace the
						// cache.
						if (loadMode != 2) {
							mergeCachedHtml(savedResult, res);
							saveResult(res);
							String tableName = placement;
							if (res != null && DeviceHelper.isValidValue(res.getTabId())) {
								tableName += "_" + res.getTabId();
							}

							final String name = tableName;
							// A partial save leaves saveNetSuc false, so the cache time is not
							// refreshed and the cache is treated as stale next time.
							long saveCount = AdDatabase.getInstance().saveAds(name, res.getAds());
							if (saveCount != res.getAds().size()) {
								saveNetSuc = false;
							}
						}
						if (saveNetSuc && loadMode != 2) {
							// Only page 0 gets a new timestamp; later pages reset it to 0, and
							// with cacheTime 0 isCacheExpired reports expired once now exceeds the
							// duration.
							clearCacheTime();
							if (pageIndex == 0) {
								saveCacheTime();
							}
						}
					}
				}
			}

			if (holder.errorCode != 0) {
				String tableName = placement;
				if (DeviceHelper.isValidValue(subKey)) {
					tableName += "_" + subKey;
				}

				// After a failed first-page request, the memory entry and the table are cleared so
				// the stale ads are not served again; the table clear runs on another thread and
				// its exceptions are ignored.
				if (pageIndex == 0) {
					long ads = AdDatabase.getInstance().countAds(tableName);
					if (ads > 0) {
						String key = placement + "_" + pageIndex + "_" + subKey;
						CacheManager.getInstance().remove(key);
						final String tn = tableName;
						ThreadUtils.execute(new Runnable() {
							@Override
							public void run() {
								try {
									AdDatabase.getInstance().clearAds(tn);
								} catch (Exception e) {
								}
							}
						});
					}
				}
			}

			requestPending = false;

			errorCode = holder.errorCode;

			// Network data has not been filtered yet, so checkError now applies
			// MarketResponse.filterAds.
			shouldFilter = false;
		}

		// Results already delivered from the cache in this run skip the final check.
		if (!fromCache) {
			errorCode = checkError(errorCode);

			if (errorCode != 0) {
				onLoadError(errorCode);
			} else {
				loadFirstValidAd();
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		loading = false;
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPostExecute(Object object) {
	}

	private void loadFirstValidAd() {
		// Unfiltered or preload results are taken as they are, and only the page offset is stored.
		if (!shouldFilter || preload) {
			fromCache = true;
			saveOffset(result);
			return;
		}

		// only a valid cpm ad or a toutiao ad is picked for reloading
		AdInfo ad = null;
		// Ads are scanned in order: a type 1 or type 5 ad outside its time range is skipped; an
		// in-range type 1 ad or any other type ends the scan with nothing picked; an in-range type
		// 5 ad or any type 3 ad is picked. For [type 1 out of range, type 5 in range], the type 5
		// ad is picked.
		for (AdInfo tad : result.getAds()) {
			if (1 == tad.getAdType()) {
				if (DeviceHelper.checkTimeRange(tad.getTimeRange(), false, preload)) {
					AdLogger.logDebugWithTag("apploader", "AppLoader first valid ad is cpt, title:"
							+ tad.getTitle());
					break;
				}
				continue;
			} else if (5 == tad.getAdType()) {
				if (DeviceHelper.checkTimeRange(tad.getTimeRange(), false, preload)) {
					ad = tad;
					AdLogger.logDebugWithTag("apploader", "AppLoader first valid ad is cpm, title:"
							+ ad.getTitle());
					break;
				}
				continue;
			} else if (3 == tad.getAdType()) {
				ad = tad;
				AdLogger.logDebugWithTag("apploader", "AppLoader first valid ad is toutiao, title:"
						+ ad.getTitle());
				break;
			} else {
				AdLogger.logDebugWithTag("apploader", "AppLoader first valid ad is other, title:"
						+ tad.getTitle());
				break;
			}
		}
		if (ad == null) {
			fromCache = true;
			saveOffset(result);
			return;
		}

		shouldFilter = false;

		loading = true;
		final ErrorCodeHolder holder = new ErrorCodeHolder();
		String tabId = ad.getSubKey();
		String tableName = placement;
		if (DeviceHelper.isValidValue(tabId)) {
			tableName += "_" + tabId;
		}

		// The picked ad is removed from memory and its table before a new request, so the reload's
		// replaceAds does not bring it back.
		String key = placement + "_" + pageIndex + "_" + tabId;
		CacheManager.getInstance().remove(key);
		AdLogger.logDebugWithTag("apploader", "db start to delete cpm, title:" + ad.getTitle());
		AdDatabase.getInstance().deleteAd(tableName, ad);
		URI url = buildUrl();
		if (url == null) {
			ErrorCodeHolder.setErrorCode(holder, 107);
		} else {
			if (holder.errorCode == 0) {
				int ret = fetchAds(url);
				ErrorCodeHolder.setErrorCode(holder, ret);
				if (holder.errorCode == 0 && result != null) {
					boolean saveNetSuc = true;
					final MarketResponse res = result;
					if (loadMode != 2) {
						saveResult(res);
						String innerTableName = placement;
						if (res != null && DeviceHelper.isValidValue(res.getTabId())) {
							innerTableName += "_" + res.getTabId();
						}
						final String name = innerTableName;
						long ab = AdDatabase.getInstance().replaceAds(name, res.getAds());
						if (ab != res.getAds().size()) {
							saveNetSuc = false;
						}
					}
					if (saveNetSuc && loadMode != 2) {
						clearCacheTime();
						if (pageIndex == 0) {
							saveCacheTime();
						}
					}
				}
			}
		}

		// fromCache is cleared only for checkError, so it runs MarketResponse.filterAds on the
		// reloaded ads, then is set back so doInBackground treats the load as finished.
		fromCache = false;
		int errorCode = checkError(holder.errorCode);
		fromCache = true;
		if (errorCode != 0) {
			onLoadError(errorCode);
		} else {
			fromCache = true;
			saveOffset(result);
		}
	}

	private int checkError(int errorCode) {
		// A nonzero input code is returned unchanged; otherwise 116 means no response, 113 an
		// unsuccessful one, 102 no ads, and 103 no ads left after filtering.
		if (errorCode == 0) {
			if (result == null) {
				errorCode = 116;
			} else if (!result.isSuccess()) {
				errorCode = 113;
			} else if (result.getAds() == null || result.getAds().size() <= 0) {
				errorCode = 102;
			} else {
				if (!shouldFilter) {
					// Cached ads went through filterAds already, so only fresh network data is
					// filtered here.
					if (!fromCache) {
						MarketResponse.filterAds(result.getAds(), preload, supportFlags);
					}
					AdLogger.logDebugWithTag("apploader", "after filter net has ads number:"
							+ (result.getAds() == null ? 0 : result.getAds().size()));
				}
				if (result.getAds() == null || result.getAds().size() <= 0) {
					errorCode = 103;
				}
			}
		}
		return errorCode;
	}

	private int fetchAds(URI url) {
		final ErrorCodeHolder holder = new ErrorCodeHolder();
		String data = "";
		final long netReqStartTime = System.currentTimeMillis();
		HttpUtils.HttpResponse response;
		if (useCustomRequest) {
			response = HttpUtils.requestWithConfig(url.toString(), requestConfig);
		} else {
			response = HttpUtils.request(url.toString());
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		long cost = System.currentTimeMillis() - netReqStartTime;
		int ret = 0;
		// holder starts at 0, so this block always runs; its codes are 105 for status -1, 104 for
		// any other non-200 status, 106 for an empty body, plus any code MarketResponse.parse puts
		// in the holder.
		if (holder.errorCode == 0) {
			if (response.statusCode == 200) {
				data = response.body;
			} else if (response.statusCode == -1) {
				holder.errorCode = 105;
			} else {
				holder.errorCode = 104;
			}

			if (holder.errorCode == 0) {
				if (!TextUtils.isEmpty(data)) {
					result = MarketResponse.parse(placement, subKey, data, holder);
					if (result != null && DeviceHelper.isValidValue(result.getTabId())) {
						subKey = result.getTabId();
					}
					if (result != null) {
						AdSdkManager.reportPicksResult(AdEvent.LOAD_PICKS_NET_SUCCESS, placement, cost,
								(loading ? 0 : 1), ret, null);
					} else {
						AdSdkManager.reportPicksResult(AdEvent.LOAD_PICKS_NET_FAIL, placement, cost, (loading ? 0 : 1),
								ret, null);
					}

					if (result != null && DeviceHelper.isValidValue(result.getTabId())) {
						subKey = result.getTabId();
					}
				} else {
					ErrorCodeHolder.setErrorCode(holder, 106);
				}
			}
		}

		// ret is used only for reporting and also flags 102 or 113; the method returns only the
		// holder's code, so an unsuccessful or empty response returns 0 and is caught later by
		// checkError.
		if (holder.errorCode == 0) {
			if (result != null && result.isSuccess()) {
				if (result.getAds() != null && result.getAds().size() > 0) {
					ret = 0;
				} else {
					ret = 102;
				}
			} else {
				ret = 113;
			}
		} else {
			ret = holder.errorCode;
		}

		Map<String, String> extra = new HashMap<String, String>();
		if (result != null && result.getAds() != null) {
			extra.put("ad_count", result.getAds().size() + "");
		}
		AdSdkManager.reportPicksResult(AdEvent.AppLoader_doTransport, placement, cost, ret, (loading ? 0 : 1), extra);

		return holder.errorCode;
	}

	private void saveCacheTime() {
		// The timestamp goes into both the field and AdConfig, so later tasks for the same
		// placement and tab see it.
		cacheTime = System.currentTimeMillis();
		final String key = cacheTimeKey();
		AdConfig.putLong(key, cacheTime);
	}

	private void clearCacheTime() {
		cacheTime = 0;
		final String key = cacheTimeKey();
		AdConfig.putLong(key, 0);
	}

	private String cacheTimeKey() {
		// With a valid subKey such as "tab2" and placement "p", the key is "p_cache_time_tab2_"
		// followed by AdParser.cacheSuffix; otherwise the tab part is left out.
		String key = placement + "_cache_time_" + AdParser.cacheSuffix;
		if (DeviceHelper.isValidValue(subKey)) {
			key = placement + "_cache_time_" + subKey + "_" + AdParser.cacheSuffix;
		}
		return key;
	}

	private boolean isCacheExpired() {
		long cacheDuration = this.cacheDuration;
		if (cacheDuration <= 0) {
			cacheDuration = AdConfig.getCacheExpireTime(placement);
		}
		// A zero field is filled lazily from AdConfig; a stored 0 means the cache counts as
		// expired once now exceeds the duration.
		if (cacheTime <= 0) {
			cacheTime = AdConfig.getLong(cacheTimeKey(), 0);
		}
		// Expired when now is after cacheTime + cacheDuration: with cacheTime 1000000 and duration
		// 1800001, any time after 2800001 is expired.
		long expiredTime = System.currentTimeMillis() - (cacheDuration + cacheTime);
		if (expiredTime > 0) {
			return true;
		}

		return false;
	}

	private int loadFromCache() {
		final ErrorCodeHolder holder = new ErrorCodeHolder();

		// holder starts at 0, so the lookup always runs: memory first, then the table.
		if (holder.errorCode == 0) {
			String key = placement + "_" + pageIndex + "_" + subKey;
			result = CacheManager.getInstance().get(key);
			if (result == null || result.getAds() == null || result.getAds().size() == 0) {
				String tableName = placement;

				if (DeviceHelper.isValidValue(subKey)) {
					tableName += "_" + subKey;
				}

				final String name = tableName;
				// readonly no need transaction
				List<AdInfo> ads = AdDatabase.getInstance().loadAds(name, holder);

				if (holder.errorCode == 0) {
					if (ads.isEmpty()) {
						// An empty table yields 112, which doInBackground treats as "do not go to
						// the network" in the cache-first path.
						ErrorCodeHolder.setErrorCode(holder, 112);
					} else {
						// Ads read from the table are put into the memory cache, so the next load
						// for this key skips the database.
						result = new MarketResponse();
						result.setTabId(subKey);
						result.addAds(ads);
						saveResult(result);
					}
				}
			}
		}

		if (result != null) {
			AdSdkManager.reportPicksResult(AdEvent.LOAD_PICKS_CACHE_SUCCESS, placement, 0, (loading ? 0 : 1), 0, null);
		} else {
			AdSdkManager.reportPicksResult(AdEvent.LOAD_PICKS_CACHE_FAIL, placement, 0, (loading ? 0 : 1), 0, null);
		}

		return holder.errorCode;
	}

	private boolean isCacheFilteredEmpty() {
		// Returns true only when a non-empty list became empty through filtering; a missing or
		// already empty list returns false.
		if (result != null) {
			List<AdInfo> AdList = result.getAds();
			if (AdList != null && AdList.size() > 0) {
				AdLogger.logDebugWithTag("apploader", "before filter cache has ads number:" + AdList.size());
				filterAds(AdList);
				AdLogger.logDebugWithTag("apploader", "after filter cache has ads number:" + AdList.size());
				if (AdList.size() == 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void filterAds(List<AdInfo> ads) {
		int cptCount = 0;
		List<AdInfo> cptAds = new ArrayList<AdInfo>();
		Iterator<AdInfo> iterator = ads.iterator();
		// Ads are removed in place for: null entries, not-normal ads, types not allowed by
		// supportFlags, failed time-range checks, expired caches for type 3 or for other types
		// without a time range, shown ads of other types, installed apps with mtType 8, and
		// invalid mtTypes.
		while (iterator.hasNext()) {
			AdInfo ad = iterator.next();
			if (ad == null) {
				iterator.remove();
				continue;
			} else if (!ad.isNormal()) {
				AdLogger.logDebugWithTag("apploader", "filterAds remove not normal cache ad, title:"
						+ ad.getTitle());
				iterator.remove();
				continue;
			} else if (1 == ad.getAdType()) {
				if (!isSupported(2)) {
					AdLogger.logDebugWithTag("apploader", "filterAds not support cpt,remove cache ad, title:"
							+ ad.getTitle() + ",support:" + supportFlags);
					iterator.remove();
					continue;
				} else {
					String timeRange = ad.getTimeRange();
					if (!DeviceHelper.isTimeRangeMissing(timeRange)) {
						// When this check with last argument true fails, newer ads may be on the
						// server, so canRequestNet is set even if the ad itself is kept.
						boolean et = DeviceHelper.checkTimeRange(timeRange, false, true);
						if (!et) {
							canRequestNet = true;
							AdLogger.logDebugWithTag("apploader", "num +1 ,cache cpt et < now ,can request net");
						}
					}
					if (!DeviceHelper.checkTimeRange(timeRange, false, preload)) {
						AdLogger.logDebugWithTag("apploader",
								"filterAds remove cache cpt invalid ad,st et is invalid, title:" + ad.getTitle());
						iterator.remove();
						continue;
					}

				}
			} else if (3 == ad.getAdType()) {
				if (!isSupported(4)) {
					AdLogger.logDebugWithTag("apploader",
							"filterAds not support toutiao,remove cache ad, title:" + ad.getTitle() + ",support:"
									+ supportFlags);
					iterator.remove();
					continue;
				} else {
					boolean exp = isCacheExpired();
					if (exp) {
						iterator.remove();
						continue;
					}
				}
			} else if (5 == ad.getAdType()) {
				if (!isSupported(1)) {
					AdLogger.logDebugWithTag("apploader", "filterAds not support cpm,remove cache ad, title:"
							+ ad.getTitle() + ",support:" + supportFlags);
					iterator.remove();
					continue;
				} else {
					String timeRange = ad.getTimeRange();

					if (!DeviceHelper.isTimeRangeMissing(timeRange)) {
						boolean et = DeviceHelper.checkTimeRange(timeRange, false, true);
						if (!et) {
							canRequestNet = true;
							AdLogger.logDebugWithTag("apploader", "num +1 ,cache cpm et < now ,can request net");
						}
					}
					if (!DeviceHelper.checkTimeRange(timeRange, false, preload)) {
						AdLogger.logDebugWithTag("apploader",
								"filterAds remove cache cpm invalid ad,st et is invalid, title:" + ad.getTitle());
						iterator.remove();
						continue;
					}

				}
			} else {
				if (!isSupported(8)) {
					AdLogger
							.logDebugWithTag("apploader", "filterAds not support other,remove cache ad, title:"
									+ ad.getTitle() + ",support:" + supportFlags);
					iterator.remove();
					continue;
				} else {
					String timeRange = ad.getTimeRange();
					if (DeviceHelper.isTimeRangeMissing(timeRange)
							|| !DeviceHelper.checkTimeRange(timeRange, false, true)
							|| DeviceHelper.checkTimeRange(timeRange, false, false)) {
						canRequestNet = true;
						AdLogger.logDebugWithTag("apploader",
								"num +1 ,cache other st/et = null or et < now or st < now < et ,can request net");
					}

					if (DeviceHelper.isTimeRangeMissing(timeRange)) {
						boolean exp = isCacheExpired();
						if (exp) {
							iterator.remove();
							continue;
						}
					} else {
						if (!DeviceHelper.checkTimeRange(timeRange, false, preload)) {
							AdLogger.logDebugWithTag("apploader",
									"filterAds remove cache other invalid ad,st et is not null , invalid, title:"
											+ ad.getTitle());
							iterator.remove();
							continue;
						}
					}

					if (ad.isShowed()) {
						AdLogger.logDebugWithTag("apploader",
								"filterAds remove cache other invalid ad,st et is null and showed , invalid, title:"
										+ ad.getTitle());
						iterator.remove();
						continue;
					}
				}
			}
			if (ad.getMtType() == 8
					&& DeviceHelper.isAppInstalledNoSdkCheck(AdSdkManager.getContext2(), ad.getPackageName())) {
				AdLogger.logDebugWithTag("apploader", "filterAds remove cache installed ad, title:"
						+ ad.getTitle());
				iterator.remove();
				continue;
			} else if (!ad.isValidMtType()) {
				AdLogger.logDebugWithTag("apploader", "filterAds remove cache invalid mtType, title:"
						+ ad.getTitle());
				iterator.remove();
				continue;
			}

			// Surviving type 1 ads are gathered for the pick below; preload keeps all of them.
			if( !preload && ad.getAdType() == 1){
				cptAds.add(ad);
				cptCount++;
			}
		}
		
		Log.d("cptads", "cache cptCount: "+cptCount);
		// keep a single random cpt ad
		if(!preload && cptCount > 0){
			Random random = new Random();
			int value = random.nextInt(cptCount);
			Log.d("cptads", "cache value: "+value);
			for (int i = 0; i < cptCount; i++) {
				if(!(i == value)){
					Log.d("cptads", "cache removecpt: "+cptAds.get(i).getPackageName());
					ads.remove(cptAds.get(i));
				}
			}
		}
		
	}

	private void mergeCachedHtml(MarketResponse cachedResult, MarketResponse responseData) {
		if (cachedResult == null || cachedResult.getAds() == null || cachedResult.getAds().size() == 0) {
			return;
		}

		List<AdInfo> cachedAds = cachedResult.getAds();
		List<AdInfo> resAds = responseData.getAds();

		for (AdInfo resAd : resAds) {
			// Matching uses AdInfo equals, so a network ad receives the cached VAST data of the ad
			// it equals.
			if (cachedAds.contains(resAd)) {
				AdInfo cachedAd = cachedAds.get(cachedAds.indexOf(resAd));
				String vastXml = cachedAd.getVastXml();
				boolean htmlValid = false;
				if (!TextUtils.isEmpty(vastXml)) {
					byte[] bytes = vastXml.getBytes();
					// The cached value is Base64 text; content that contains "VAST" and does not
					// start with "http" is treated as inline markup and copied over. Invalid
					// Base64 makes Base64.decode throw IllegalArgumentException.
					String content = new String(Base64.decode(bytes, Base64.DEFAULT));
					if (content.contains("VAST")) {
						if (!content.startsWith("http")) {
							htmlValid = true;
						}
					}
				}

				if (htmlValid) {
					resAd.setVastXml(vastXml);
					AdLogger.logDebugWithTag("apploader", "has cacahe,upthtml:" + vastXml);
				}
			}
		}
		// Cleared so the cached copy is merged into only one response.
		savedResult = null;
	}

	private void saveResult(MarketResponse res) {
		String key = placement + "_" + pageIndex + "_" + res.getTabId();
		// The key uses the response's tab id, which may differ from the task's subKey; result is
		// set to what the cache returns for that key.
		CacheManager.getInstance().put(key, res);
		result = CacheManager.getInstance().get(key);
	}
}
