/*
 * Loads one splash brand ad for a slot and builds a view for it, or preloads the materials of
 * several ads without building views. A load or preload call checks network, API level and
 * parameters. requestAdList then fetches candidates through AdLoader, filters them by show type,
 * flags and optional package name, and hands them one at a time to showMaterial. showMaterial
 * moves on through the remaining list after each failure, or in preload mode until maxPreloadCount
 * materials are done. Progress is kept in adState, so requestAdList runs once per instance;
 * results and errors are posted to the callbacks on the UI thread, and each step is reported
 * through reportStatus.
 */
package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.AdConfigHolder;
import com.us.ads.BrandVCViewBase;
import com.us.ads.BrandVCViewL;
import com.us.ads.BrandVCViewP;
import com.us.ads.MaterialLoader2;
import com.us.ads.StatusCodes;
import com.us.imp.VastErrorReporter;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.UiThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers create one instance per slot, optionally set flags and view options, then call one load
 * or preload method; the fields below are shared between the public methods and the listener
 * callbacks that AdLoader and MaterialLoader2 invoke.
 */
public class SplashAdLoader {

	static final String TAG = SplashAdLoader.class.getSimpleName();
	private Context context;
	private String slotId;
	/**
	 * Receives view events from the wrapper listener built in showMaterial; setListener only fills
	 * it while it is null, and destroy clears it.
	 */
	SplashListener listener;
	/**
	 * Set by load or loadWithAd; every post to it checks for null again inside the UI runnable,
	 * because destroy may clear it after the post.
	 */
	SplashAdLoader.ViewCallback loadCallback;
	/**
	 * Set by preload; onLoadFailed chooses between this and loadCallback according to loadMode.
	 */
	SplashAdLoader.PreloadCallback preloadCallback;
	private AdInfo currentAd;
	private BrandVCViewBase splashView;
	private boolean silentMode;
	private boolean breakEnabled;
	/**
	 * Set once the view reports an impression; isReady then returns false, so the same ad is not
	 * offered again.
	 */
	boolean shownFlag;
	private boolean markedFlag;
	/**
	 * When true, ads of show type 50013 are dropped during filtering; checkFinalFlag does the same
	 * for 50012.
	 */
	private boolean checkConstFlag;
	private boolean checkFinalFlag;
	private int adPosition;

	private AdConfigHolder viewConfig;
	private int adCount;
	/**
	 * Counts materials that finished loading; in preload mode it is compared against
	 * maxPreloadCount, which defaults to 1, so a default preload stops after the first success.
	 */
	private int loadedCount;
	private int maxPreloadCount;
	/**
	 * Start times used to compute the durations passed to reportStatus: the load and preload
	 * totals and the ad-list pick phase.
	 */
	private long preloadStartTime;
	private long loadStartTime;
	private long pickStartTime;
	private int timeoutSeconds;

	private String pkgName;
	private float videoAspectRatio;
	private com.us.ads.VastAd extraInfo;
	private boolean enabled;

	/**
	 * Chooses the branch taken in showMaterial and onLoadFailed; each entry point sets it before
	 * requesting ads.
	 */
	private LoadMode loadMode;

	/**
	 * Moves forward through the AdState codes; requestAdList refuses to start once it is past
	 * IDLE, including after ERROR.
	 */
	private AdState adState;
	/**
	 * Sets defaults (20-second timeout, 5 ads, one preload) and registers a default expire time of
	 * 3600 for the slot. It starts video cache initialization on a background thread if it has not
	 * run yet; nothing here waits for it.
	 */
	public SplashAdLoader(Context context, String adSlotId, SplashListener listener) {
		loadedCount = 0;
		maxPreloadCount = 1;
		adCount = 5;
		silentMode = false;
		breakEnabled = true;
		adPosition = 0;
		videoAspectRatio = 0.0F;
		enabled = true;
		viewConfig = new AdConfigHolder();
		timeoutSeconds = 20;
		loadMode = LoadMode.LOAD;
		adState = AdState.IDLE;
		this.context = context;
		slotId = adSlotId;
		this.listener = listener;
		AdConfig.setDefaultExpireTime(adSlotId, 3600L);
		if(!VastVideoCache.initialized) { // init first
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					VastVideoCache.init(context);
				}
			});
		}
	}

	/**
	 * Returns an empty string rather than null when no ad has been chosen yet.
	 */
	public String getAdId() {
		return currentAd != null ? currentAd.getAdName() : "";
	}

	/**
	 * Fails fast with 115 when offline and 130 below API level 14. Otherwise it records the load
	 * start, reports BS_LOAD and, if the slot id and context are set, requests the ad list.
	 */
	public void load(SplashAdLoader.ViewCallback callback) {
		if(!NetworkHelper.isNetworkAvailable(context)) {
			onLoadFailed(115);
		}else if(Build.VERSION.SDK_INT < 14) {
			onLoadFailed(130);
		}else {
			Log.d(TAG, "load: ");
			loadMode = LoadMode.LOAD;
			loadCallback = callback;
			loadStartTime = System.currentTimeMillis();
			reportStatus(AdEvent.BS_LOAD, 0, 0L);
			if(checkParameters()) {
				requestAdList();
			}
		}
	}
	
	/**
	 * The package name is kept for filtering: only ads whose extension lists it, or lists no app
	 * at all, survive.
	 */
	public void loadWithPackage(SplashAdLoader.ViewCallback callback, String pkgName) {
		this.pkgName = pkgName;
		load(callback);
	}

	/**
	 * Same checks as load, but in preload mode materials are fetched without building a view, and
	 * the result is a count passed to onPreloadDone.
	 */
	public void preload(SplashAdLoader.PreloadCallback callback) {
		if(!NetworkHelper.isNetworkAvailable(context)) {
			onLoadFailed(115);
		}else if(Build.VERSION.SDK_INT < 14) {
			onLoadFailed(130);
		}else {
			Log.d(TAG, "preload: ");
			loadMode = LoadMode.PRELOAD;
			preloadCallback = callback;
			preloadStartTime = System.currentTimeMillis();
			reportStatus(AdEvent.BS_PRELOAD, 0, 0L);
			if(checkParameters()) {
				requestAdList();
			}
		}
	}
	
	public void preloadWithPackage(SplashAdLoader.PreloadCallback callback, String pkgName) {
		this.pkgName = pkgName;
		preload(callback);
	}

	public void pause() {
		if(splashView != null) {
			splashView.destroy();
		}
	}

	public void resume() {
		if(splashView != null) {
			splashView.release();
		}
	}

	/**
	 * False when no view exists yet.
	 */
	public boolean isPlaying() {
		return splashView != null ? !splashView.isPaused() : false;
	}

	/**
	 * Negative values are ignored. Zero is accepted and ends preloading after the first material,
	 * since loadedCount is at least 1 after a success.
	 */
	public void setMaxPreloadCount(int i) {
		if(i >= 0)
			maxPreloadCount = i;
	}


	public void setSilentMode(boolean flag) {
		silentMode = flag;
	}

	public boolean isSilentMode() {
		return silentMode;
	}

	/**
	 * True only for a loaded, still valid ad that has not produced an impression, while the
	 * network is up.
	 */
	public boolean isReady() {
		return currentAd != null && currentAd.isValid() && !shownFlag && NetworkHelper.isNetworkAvailable(context);
	}

	// true while the state is after IDLE and before READY
	public boolean isLoadable() {
		return (null == SplashAdLoader.AdState.IDLE || adState.stateCode > SplashAdLoader.AdState.IDLE.stateCode) &&
				(null == adState || SplashAdLoader.AdState.READY.stateCode > adState.stateCode);
	}
	
	public com.us.ads.VastAd getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Only the first non-null listener is kept; a later call cannot replace it.
	 */
	public void setListener(SplashListener adViewListener) {
		if(listener == null) {
			listener = adViewListener;
		}
	}

	public View getSplashView() {
		return splashView != null ? splashView : null;
	}

	public VastErrorReporter getVastAgent() {
		return splashView != null ? splashView.getVastAgent() : null;
	}

	/**
	 * Each setter of this kind flips one rule in viewConfig, the config object handed to every
	 * view this loader builds.
	 */
	public void setSkipEnabled(boolean enable) {
		viewConfig.ruleSix.enabled = enable;
	}

	public View getSkipView() {
		return splashView != null ? splashView.getSkipView() : null;	
	}

	public View getCountDownView() {
		return splashView != null ? splashView.getCountDownView() : null;	
	}

	public void setMuteEnabled(boolean enable) {
		viewConfig.ruleTwo.enabled = enable;
	}

	public View getMuteView() {
		return splashView != null ? splashView.getMuteView() : null;	
	}

	public void setCountDownEnabled(boolean enable) {
		viewConfig.ruleSeven.enabled = enable;
	}

	public View getReplayView() {
		return splashView != null ? splashView.getReplayView() : null;	
	}

	public void setReplayEnabled(boolean enable) {
		viewConfig.ruleOne.enabled = enable;
	}

	public View getLearnMoreView() {
		return splashView != null ? splashView.getLearnMoreView() : null;	
	}

	public void setLearnMoreEnabled(boolean enable) {
		viewConfig.ruleThree.enabled = enable;
	}

	public View getProgressBarView() {
		return splashView != null ? splashView.getProgressBarView() : null;	
	}

	public void setProgressBarEnabled(boolean enable) {
		viewConfig.ruleFour.enabled = enable;
	}

	public View getSponsoredView() {
		return splashView != null ? splashView.getSponsoredView() : null;	
	}

	public void setSponsoredEnabled(boolean enable) {
		viewConfig.ruleFive.enabled = enable;
	}

	/**
	 * Returns 0 when no ad is chosen, otherwise that ad's show type.
	 */
	public int getAdType() {
		return currentAd != null ? currentAd.getShowType() : 0;	
	}

	/**
	 * Stored, and pushed to the current view if one exists.
	 */
	public void setVideoAspectRatio(float ratio) {
		videoAspectRatio = ratio;
		if(splashView != null) {
			splashView.setVideoAspectRatio(videoAspectRatio);
		}
	}

	public float getVideoAspectRatio() {
		return videoAspectRatio;
	}

	/**
	 * Returns the chosen ad's raw extension string, not pkgName; empty when no ad is chosen.
	 */
	public String getPkgName(){
		return currentAd == null ? "" : currentAd.getExtension();
	}

	public void resumeVideo() {
		if(splashView != null) {
			splashView.pause();
		}
	}

	public void restartVideo() {
		if(splashView != null) {
			splashView.resume();
		}
	}

	/**
	 * Reports 138 through onLoadFailed when the slot id is empty or context is null, so callers
	 * only need to check the return value.
	 */
	private boolean checkParameters() {
		boolean result = false;
		if(!TextUtils.isEmpty(slotId) && context != null)
			result = true;
		else {
			Log.e(TAG, "checkParameter: invalid parameter");
			onLoadFailed(138);
		}
		return result;
	}

	/**
	 * Passed to AdLoader when the ad list is requested; no range check is done here.
	 */
	public void setTimeout(int i) {
		timeoutSeconds = i;
	}

	/**
	 * Shared by both load modes: fetches candidate ads, filters them and starts material loading
	 * with the first survivor, keeping the rest for fallback.
	 */
	private void requestAdList() {
		Log.d(TAG, "loadAdList: ");
		if(!NetworkHelper.isNetworkAvailable(context)) {
			Log.e(TAG, "loadAdList: network unavailable");
			onLoadFailed(115); // network error
		}else if(null != SplashAdLoader.AdState.IDLE && adState.stateCode > SplashAdLoader.AdState.IDLE.stateCode) {
			Log.e(TAG, "loadAdList: load/preload can only be called one time");
			onLoadFailed(120);
		}else {
			adState = AdState.LOADING_AD;
			pickStartTime = System.currentTimeMillis();
			reportStatus(AdEvent.LOAD_PICKS_AD_START, 0, 0L);

			AdLoader loader = new AdLoader(slotId);
			loader.setAdPosition(adPosition);
			loader.setTimeoutSeconds(timeoutSeconds);
			// At this stage only the preload flag differs between the modes.
			if(loadMode == LoadMode.PRELOAD) {
				loader.setPreload(true);
			}
			loader.setListener(new AdListener() {

				@Override
				public void onAdLoaded(AdLoadResult result) {
					Log.d(TAG, "onAdLoaded: ");
					adState = AdState.AD_LOADED;
					// Copied into a mutable list, because entries are removed while filtering and
					// while falling back to the next ad.
					ArrayList<AdInfo> adList = new ArrayList<AdInfo>(result.getAds());
					// An empty result from a successful fetch is reported as 125.
					if(adList.isEmpty()) {
						SplashAdLoader.this.onLoadFailed(125);
					}else {
						reportStatus(AdEvent.LOAD_PICKS_AD_SUCCESS, 0, (System.currentTimeMillis()-pickStartTime));
						Log.d(SplashAdLoader.TAG, "onAdLoaded: loaded ad count = " + adList.size());
						{ // check if ad show type is valid
							Iterator<AdInfo> iterator = adList.iterator();
							while(iterator.hasNext()) {
								final AdInfo ad = iterator.next();
								boolean isValid = false; 
								if(ad == null) {
									Log.e(TAG, "checkAdIsValid: ad == null");
								}else {
									// A 50012 ad needs an ad link and checkFinalFlag false; a
									// 50013 ad needs a link and checkConstFlag false; any other
									// show type is dropped.
									switch(ad.getShowType()) {
									case 50012:
										isValid = !TextUtils.isEmpty(ad.getAdLink()) && !checkFinalFlag;
										break;
									case 50013:
										isValid = !TextUtils.isEmpty(ad.getAdLink()) && !checkConstFlag;
										break;
									default:
										Log.e(TAG, "checkAdIsValid: invalid app show type = " + ad.getShowType());
									}
								}
								if(!isValid) {
									Log.d(TAG, "filterAdList: filter invalid ad, title = " + ad.getTitle());
									// Each dropped ad is handed to AdLoadResult.abandon with
									// CachePolicy.ABANDON on a posted task, and the iterator
									// removal below takes it out of the list.
									ThreadUtils.postTask(new Runnable() {
										@Override
										public void run() {
											AdLoadResult.abandon(ad.getSlotId(), ad, CachePolicy.ABANDON);
										}
									});
									iterator.remove();
								}
							}
						}
						// pkg name judgee
						if(null != pkgName && !pkgName.isEmpty()){
							// Example: with pkgName com.x, an ad whose extension app list is
							// [com.y] is removed, while an ad with no app entries is kept.
							Iterator<AdInfo> iterator = adList.iterator();
							while(iterator.hasNext()) {
								AdInfo ad = iterator.next();
								AdLogger.logDebugWithTag(TAG, "app locker get ad:" + ad.getAdName());
								if(!isPkgInExtension(ad.getExtension(), pkgName)) {
									iterator.remove();
								}
							}
						}

						// Reported as 146 in the pick-fail event but as 121 to the callback.
						if(adList.isEmpty()) {
							reportStatus(AdEvent.LOAD_PICKS_AD_FAIL, 146, (System.currentTimeMillis()-pickStartTime));
							Log.e(TAG, "onAdLoaded: no valid ad after filtered(adList == null)");
							SplashAdLoader.this.onLoadFailed(121); // no valid ad
						}else {
							Log.d(TAG, "loadAdMaterial: ");
							adState = AdState.LOADING_MATERIAL;
							if(adList != null && !adList.isEmpty()) {
								// The first ad is tried now. adList keeps the rest, and
								// showMaterial takes them in order after a failure or, in preload
								// mode, after a success.
								showMaterial(adList.remove(0), adList);
							}else {
								SplashAdLoader.this.onLoadFailed(125);
							}
						}
					}
				}

				@Override
				public void onLoadFailed(AdLoadResult result) {
					Log.e(TAG, "onFailed: loadAdList error = " + result.getErrorCode());
					// ERROR also blocks a later retry on this instance, because requestAdList
					// checks for any state past IDLE.
					adState = AdState.ERROR;
					reportStatus(AdEvent.LOAD_PICKS_AD_FAIL, result.getErrorCode(), (System.currentTimeMillis()-pickStartTime));
					SplashAdLoader.this.onLoadFailed(result.getErrorCode());
				}

			});
			loader.start();
		}
	}

	/**
	 * Passed to AdLoader on the next ad-list request.
	 */
	public void setAdPosition(int position) {
		adPosition = position;
	}

	public void setCheckFinalFlag(boolean flag) {
		checkFinalFlag = flag;
	}

	public void setCheckConstFlag(boolean flag) {
		checkConstFlag = flag;
	}

	public void setEnabledFlag(boolean flag) {
		enabled = flag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void markShown(boolean flag) {
		markedFlag = true;
	}

	public boolean isMarked() {
		return markedFlag;
	}

	/**
	 * Loads the assets of one ad and reacts according to the mode. adList holds the remaining
	 * candidates and is null when called from loadWithAd, which makes every fallback branch below
	 * end in 125.
	 */
	private void showMaterial(final AdInfo ad, final List<AdInfo> adList) {
		MaterialLoader2.loadMaterial(this, context, ad, new AdListener() {
			@Override
			public void onCompleted(HashMap<String, String> imgPathMap, com.us.ads.VastAd videoRec) {
				// Counted for every completed material, including one whose view later fails to
				// build.
				loadedCount ++;
				BrandVCViewBase viewTmp = null;
				SplashListener adViewListener = null;
				switch(loadMode) {
				case LOAD:
					Log.d(TAG, "onSuccess: load view");
					// Wraps the caller's listener so each view event is reported before it is
					// forwarded.
					adViewListener = new SplashListener() {
						@Override
						public void onImpression() {
							Log.d(TAG, "onImpression: ");
							shownFlag = true;
							reportStatus(AdEvent.BS_IMPRESSION, StatusCodes.IMPRESSION, 0L);
							if(listener != null) {
								listener.onImpression();
							}
						}

						@Override
						public void onSkip() {
							Log.d(TAG, "splash ad view on skip clicked");
							reportStatus(AdEvent.BS_SKIP, StatusCodes.SKIP, 0L);
							if(listener != null) {
								listener.onSkip();
							}
						}

						@Override
						public void onClick(String url) {
							Log.d(TAG, "splash ad view on clicked: url = " + url);
							reportStatus(AdEvent.BS_LEARN_MORE, StatusCodes.LEARN_MORE, 0L);
							if(listener != null) {
								listener.onClick(url);
							}
						}

						@Override
						public void onReplay() {
							Log.d(TAG, "splash ad view on replay");
							reportStatus(AdEvent.BS_REPLAY, StatusCodes.REPLAY, 0L);
							if(listener != null) {
								listener.onReplay();
							}
						}

						@Override
						public void onEnd() {
							Log.d(TAG, "splash ad view end impression");
							reportStatus(AdEvent.BS_FINISHED, StatusCodes.FINISHED, 0L);
							if(listener != null) {
								listener.onEnd();
							}
						}
					};
					// create the splash view matching the ad show type
					if(context != null && SplashAdLoader.this != null && ad != null && imgPathMap != null) {
						// 50012 builds a BrandVCViewP through loadAd and 50013 a BrandVCViewL
						// through bindAd; a false return from either discards the view.
						switch(ad.getShowType()) {
						case 50012: {
							BrandVCViewP viewP = new BrandVCViewP(context, viewConfig);
							viewTmp = viewP;
							viewP.setListener(adViewListener);
							if(!viewP.loadAd(SplashAdLoader.this, SplashAdLoader.this.getAdSlotId(), ad, imgPathMap, videoRec, pkgName)) {
								viewTmp = null;
							}
							break;
						}
						case 50013: {
							BrandVCViewL viewL = new BrandVCViewL(context, viewConfig);
							viewTmp = viewL;
							viewL.setListener(adViewListener);
							if(!viewL.bindAd(SplashAdLoader.this, SplashAdLoader.this.getAdSlotId(), ad, imgPathMap, videoRec, pkgName)) {
								viewTmp = null;
							}
							break;
						}
						default:
							viewTmp = null;
							break;
						}
					}else {
						viewTmp = null;
					}
					// splashView and extraInfo are overwritten even when the view failed, so a
					// failed attempt leaves splashView null.
					splashView = viewTmp;
					extraInfo = videoRec;
					if(viewTmp == null) {
						Log.d(TAG, "onSuccess: create splash view failed, will try to load next ad");
						// Example: with two candidates, a failure on the first tries the second; a
						// failure on the second finds the list empty and reports 125.
						if(adList != null && adList.isEmpty()) {
							SplashAdLoader.this.onLoadFailed(125);
							break;
						}
						Log.d(TAG, "loadAdMaterial: ");
						adState = AdState.LOADING_MATERIAL;
						if(adList != null && !adList.isEmpty()) {
							showMaterial(adList.remove(0), adList);
						}else {
							SplashAdLoader.this.onLoadFailed(125);
						}
						break;
					}
					// MATERIAL_LOADED passes straight through to READY; currentAd is only set for
					// an ad whose view was built.
					adState = AdState.MATERIAL_LOADED;
					currentAd = ad;
					adState = AdState.READY;
					reportStatus(AdEvent.BS_LOAD_SUCCESS, 0, (System.currentTimeMillis()-loadStartTime));
					if(loadCallback != null) {
						final int index = ad.getShowType();
						final BrandVCViewBase view = viewTmp;
						// Delivered on the UI thread along with the ad's show type.
						UiThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(loadCallback != null)
									loadCallback.onViewReady(view, index);
							}
						});
					}
					break;

				case PRELOAD:
					// Preload ends when no candidates remain or loadedCount reaches
					// maxPreloadCount; otherwise the next ad is loaded. Example: with
					// maxPreloadCount 2 and three candidates, two successes report
					// onPreloadDone(2) and the third is never loaded.
					if(adList != null && adList.isEmpty()) {
						adState = AdState.READY;
						reportStatus(AdEvent.BS_PRELOAD_SUCCESS, 0, (System.currentTimeMillis()-preloadStartTime));
						if(preloadCallback != null) {
							UiThreadUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(preloadCallback != null)
										preloadCallback.onPreloadDone(loadedCount);
								}
							});
						}
						break;
					}
					if(loadedCount >= maxPreloadCount) {
						adState = AdState.READY;
						reportStatus(AdEvent.BS_PRELOAD_SUCCESS, 0, (System.currentTimeMillis()-preloadStartTime));
						if(preloadCallback != null) {
							UiThreadUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(preloadCallback != null)
										preloadCallback.onPreloadDone(loadedCount);
								}
							});
						}
						break;
					}
					Log.d(TAG, "loadAdMaterial: ");
					adState = AdState.LOADING_MATERIAL;
					if(adList != null && !adList.isEmpty()) {
						showMaterial(adList.remove(0), adList);
					}else {
						SplashAdLoader.this.onLoadFailed(125);
					}
					break;
				default:
				}
			}

			@Override
			public void onError(AdError2 error) {
				// Only logged; the same handling follows whether or not Wi-Fi is up.
				if(NetworkHelper.isWifiConnected(context)) {
					Log.d(SplashAdLoader.TAG, "onFailed: network is ok, so we consider that the ad data has error");
				}
				switch(loadMode) {
				case LOAD:
					// In load mode an empty list means the last candidate failed, so the material
					// error code is reported; otherwise the next candidate is tried.
					if(adList != null && adList.isEmpty()) {
						Log.e(TAG, "onFailed: load material failed");
						adState = AdState.ERROR;
						SplashAdLoader.this.onLoadFailed(error.getCode());
						break;
					}
					Log.e(TAG, "onFailed: last ad failed to load material, try to load next");
					Log.d(TAG, "loadAdMaterial: ");
					adState = AdState.LOADING_MATERIAL;
					if(adList != null && !adList.isEmpty()) {
						showMaterial(adList.remove(0), adList);
					}else {
						SplashAdLoader.this.onLoadFailed(125);
					}
					break;
				case PRELOAD:
					// Preload counts as successful if at least one earlier material loaded; with
					// none loaded, the material error code is reported.
					if(adList != null && adList.isEmpty()) {
						if(loadedCount > 0) {
							adState = AdState.READY;
							reportStatus(AdEvent.BS_PRELOAD_SUCCESS, 0, (System.currentTimeMillis()-preloadStartTime));
							if(preloadCallback != null) {
								UiThreadUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(preloadCallback != null)
											preloadCallback.onPreloadDone(loadedCount);
									}
								});
							}
							break;
						}
						SplashAdLoader.this.onLoadFailed(error.getCode());
						break;
					}
					Log.d(TAG, "loadAdMaterial: ");
					adState = AdState.LOADING_MATERIAL;
					if(adList != null && !adList.isEmpty()) {
						showMaterial(adList.remove(0), adList);
					}else {
						SplashAdLoader.this.onLoadFailed(125);
					}
					break;
				default:
				}
			}

			// Sets READY and reports BS_VIDEO_SUCCESS relative to the load start, then tells the
			// load callback the video is ready; the preload callback is not told.
			@Override
			public void onReady() {
				adState = AdState.READY;
				reportStatus(AdEvent.BS_VIDEO_SUCCESS, 0, (System.currentTimeMillis()-loadStartTime));
				if(loadCallback != null) {
					UiThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(loadCallback != null)
								loadCallback.onVideoReady();
						}
					});
				}
			}

			// Forwarded only to the load callback, on the UI thread.
			@Override
			public void onDismiss() {
				if(loadCallback != null) {
					UiThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(loadCallback != null)
								loadCallback.onDismiss();
						}
					});
				}
			}

		});
	}

	/**
	 * Returns true when pkgName is empty or the extension has no non-empty app entries. Otherwise
	 * it is true only if the app array contains pkgName exactly, and a parse error leaves it
	 * false. Example: app [com.y, com.x] with pkgName com.x gives true; with pkgName com.z it
	 * gives false.
	 */
	private static boolean isPkgInExtension(String extension, String pkgName) {
		boolean ret = true;
		if (!TextUtils.isEmpty(pkgName)
				&& !isExtensionEmpty(extension)) {
			ret = false;
			try {
				JSONObject jsonExt = new JSONObject(extension);
				// The app value is read as text and then parsed as a JSON array.
				String apps = jsonExt.optString("app", "");
				JSONArray arr = new JSONArray(apps);
				for (int i = 0; i < arr.length(); i++) {
					Log.d(TAG, "check app pkgName:" + pkgName + ",app str:" + arr.get(i));
					if (pkgName.equals(arr.get(i))) {
						ret = true;
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Empty means no extension text, no app value, an empty array, or only empty strings; a parse
	 * error falls through to false.
	 */
	private static boolean isExtensionEmpty(String extension) {
		if (TextUtils.isEmpty(extension))
			return true;
		try {
			JSONObject jsonExt = new JSONObject(extension);
			String apps = jsonExt.optString("app", "");
			Log.d(TAG, "extension app:" + apps);
			if(TextUtils.isEmpty(apps)) {
				return true;
			}
			else {
				JSONArray arr = new JSONArray(apps);
				if(arr.length() > 0) {
					for(int i = 0; i < arr.length(); i++) {
						// A non-string entry throws here, is caught below, and makes the result
						// false.
						String str = (String) arr.get(i);
						if(!TextUtils.isEmpty(str)) {
							return false;
						}
					}
					return true;
				}
				else
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Picks the callback and start time from loadMode, reports BS_LOAD_FAIL or BS_PRELOAD_FAIL
	 * with the elapsed time, and posts onError to the UI thread; with no callback, only the report
	 * is sent.
	 */
	private void onLoadFailed(final int errorCode) {
		ErrorCallback tmp = null;
		switch(loadMode) {
		case LOAD:
			tmp = loadCallback;
			reportStatus(AdEvent.BS_LOAD_FAIL, errorCode, (System.currentTimeMillis()-loadStartTime));
			break;
		case PRELOAD:
			tmp = preloadCallback;
			reportStatus(AdEvent.BS_PRELOAD_FAIL, errorCode, (System.currentTimeMillis()-preloadStartTime));
			break;
		default:
		}
		if(tmp != null) {
			final ErrorCallback callback = tmp;
			UiThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(callback != null)
						callback.onError(errorCode);
				}
			});
		}
	}


    public String getAdSlotId() {
        return slotId;
    }

    /**
     * Non-positive counts are ignored; returns this so calls can be chained.
     */
    public SplashAdLoader setAdCount(int count) {
        if (count > 0) {
            adCount = count;
        }
        return this;
    }

    public void setBreakEnabled(boolean isBreakEnable) {
        breakEnabled = isBreakEnable;
    }


	public boolean isBreakEnabled() {
		return breakEnabled;
	}
	
	/**
	 * Sends each event to two reporters with the current ad and slot; the video fields are blank
	 * here and filled in by reportVideoStatus.
	 */
	public void reportStatus(AdEvent event, int statusCode, long duration) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("video_length", "");
		extras.put("video_url", "");
		DimensionUtils.reportEvent(event, currentAd, slotId, statusCode, duration, extras);
		AdSdkManager.reportEventWithExtra(event, slotId, "brand", duration, String.valueOf(statusCode), extras);
	}

	public void reportVideoStatus(AdEvent event, int statusCode, long duration, long videoLength, String videoUrl) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("video_length", String.valueOf(videoLength));
		extras.put("video_url", videoUrl);
		DimensionUtils.reportEvent(event, currentAd, slotId, statusCode, duration, extras);
		AdSdkManager.reportEventWithExtra(event, slotId, "brand", duration, String.valueOf(statusCode), extras);
	}

    public int getAdCount() {
        return adCount;
    }

	/**
	 * Clears the listener and callbacks, so UI posts still pending see null and do nothing, and
	 * drops the view reference without calling into it.
	 */
	public void destroy() {
		Log.d(TAG, "destroy: ");
		listener = null;
		loadCallback = null;
		preloadCallback = null;
		if(splashView != null) {
			splashView = null;
		}
	}

	/**
	 * Skips the ad-list request and the state check in requestAdList. It replaces the slot id with
	 * the ad's own and loads that ad's material directly, with no fallback list.
	 */
	public void loadWithAd(AdInfo ad, SplashAdLoader.ViewCallback callback) {
		currentAd = ad;
		loadMode = LoadMode.LOAD;
		loadCallback = callback;
		slotId = ad.getSlotId();
		loadStartTime = System.currentTimeMillis();
		if(!NetworkHelper.isNetworkAvailable(context)) {
			onLoadFailed(115);
		}else if(Build.VERSION.SDK_INT < 14) {
			onLoadFailed(130);
		}else {
			Log.d(TAG, "load: ");
			reportStatus(AdEvent.BS_LOAD, 0, 0L);
			if(checkParameters()) {
				showMaterial(ad, null);
			}
		}
	}

	/**
	 * The comparisons in isLoadable and requestAdList rely on these codes rising in the order of
	 * the load flow.
	 */
	enum AdState {
		IDLE(0),
		LOADING_AD(1),
		AD_LOADED(2),
		LOADING_MATERIAL(3),
		MATERIAL_LOADED(4),
		READY(5),
		ERROR(6);

		private int stateCode;

		AdState(int code) {
			stateCode = code;
		}
	}

	enum LoadMode {
		LOAD,
		PRELOAD
	}

	/**
	 * Receives the error codes from the checks in this class, from AdLoader and from the material
	 * loader.
	 */
	public interface ErrorCallback {

		void onError(int errorCode);

	}

	public interface PreloadCallback extends ErrorCallback {

		void onPreloadDone(int loadCount);

	}

	/**
	 * Every method here is called through UiThreadUtils.runOnUiThread.
	 */
	public interface ViewCallback extends ErrorCallback {

		void onViewReady(View view, int showType);

		void onVideoReady();

		void onDismiss();

	}

	/**
	 * Called from the wrapper in showMaterial after each event has been reported.
	 */
	public interface SplashListener {
    	void onImpression();
		void onSkip();
		void onClick(String url);
		void onReplay();

		void onEnd();
	}

}
