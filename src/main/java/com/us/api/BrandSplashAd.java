/*
 * Drives one brand splash ad request from start to a ready view. load or preload checks the SDK
 * level and parameters, then loadAdList fetches up to 20 ads through AdLoader. filterAdList drops
 * ads that fail the type, URL, disable-flag or frequency checks, and loadAdMaterial hands the rest
 * one at a time to MaterialLoader with a MaterialLoadListener, which either builds the view or
 * moves on to the next ad. loadType, loadState, the counters, listeners, currentAd and splashView
 * are package fields shared with MaterialLoadListener and the notifier runnables. Failures go
 * through handleError, and release clears the listeners.
 */
package com.us.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.BrandSplashViewBase;
import com.us.ads.MaterialLoader;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrandSplashAd {
	final static String TAG = BrandSplashAd.class.getSimpleName();
	/**
	 * Number of ads requested from AdLoader per request; the material step then tries them in
	 * order until one works.
	 */
	private static int defaultAdCount = 20;
	enum LoadType {
		LOAD,
		PRELOAD
	}
	/**
	 * Progress of the single request this instance may make. loadAdList compares priority against
	 * IDLE, and nothing here sets the state back to IDLE, so a second load or preload on the same
	 * instance fails with error 120.
	 */
	enum LoadState {
		IDLE(0),
		LOADING_AD(1),
		AD_LOADED(2),
		LOADING_MATERIAL(3),
		MATERIAL_LOADED(4),
		READY(5),
		ERROR(6);
		private int priority;
		
		private LoadState(int priority) {
			this.priority = priority;
		}
		
	}
	
	public interface ErrorListener {
		void onError(int errorCode);
	}
	
	public interface LoadListener extends ErrorListener {
		void onLoaded(View view, int adType);
	}
	
	public interface PreloadListener extends ErrorListener {
		void onPreloaded(int count);
	}
	
	public interface SplashActionListener {
		void onImpression();
		void onSkip();
		void onClick();
		void onFinished();
	}
	Context context;
	Activity activity;
	/**
	 * Set only when a LOAD succeeds in MaterialLoadListener; events reported before that pass a
	 * null ad, and isAdReady stays false until then.
	 */
	AdInfo currentAd;
	/** the real ad view */
	BrandSplashViewBase splashView;
	SplashActionListener actionListener;
	private String placementId;
	private long adListStartTime;
	private Runnable timeoutTask;
	
	LoadType loadType;		// mark current LoadType
	LoadState loadState;	// mark current LoadState
	long loadStartTime;		// record load start time
	long preloadStartTime;	// record preload start time
	/**
	 * Counts material successes in MaterialLoadListener under both load types; preload stops once
	 * it reaches preloadLimit, and PreloadedNotifier passes it on.
	 */
	int loadedCount;		// for preload
	int preloadLimit;
	/**
	 * Read by createSplashView for image ads only; setShowTime ignores values below 1.
	 */
	private int showTime = 5; //default show time of the brand splash
	private boolean skipButtonFlag = false;
	private boolean autoClose = true;
	private boolean soundEnabled = true;
	/**
	 * Fallbacks used by isFrequencyLimited when AdConfig has no positive value for the placement;
	 * 0 means that side sets no limit.
	 */
	private int defaultFrequency = 0;
	private int defaultSkipNumber = 0;
	private boolean imageAdDisabled = false;
	private boolean videoAdDisabled = false;
	private boolean imageVideoAdDisabled = false;
	private boolean skipButtonShown = false;
	
	LoadListener loadListener;
	PreloadListener preloadListener;
	
	/**
	 * Prepares state for one request, with preloadLimit starting at 2, and starts the video cache
	 * init in the background when it isn't initialized yet, without waiting for it.
	 */
	public BrandSplashAd(Context context, String placementId, SplashActionListener actionListener) {
        this.loadedCount = 0;
        this.preloadLimit = 2;
        // set default loadType to LOAD
        this.loadType = LoadType.LOAD;
        // at beginning of whole process, load state is IDLE
        this.loadState = LoadState.IDLE;
		this.context = context;
		this.placementId = placementId;
		this.actionListener = actionListener;
		AdConfig.setDefaultExpireTime(placementId, 3600L);
		// do init cache
		if(!VastVideoCache.initialized){
			ThreadUtils.runInBackground(new Runnable() {
	
				@Override
				public void run() {
					VastVideoCache.init(context);
				}
			});
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Starts a LOAD, whose listener later gets the created view through LoadedNotifier or an error
	 * code through handleError. On SDK levels below 14 it reports error 130 and returns before
	 * storing the activity or the listener.
	 */
	public void load(Activity activity, LoadListener listener) {
		if (Build.VERSION.SDK_INT < 14) {
			handleError(130);
		}else{
			this.activity = activity;
	        // mark loadType
	        Log.d(TAG, "load: ");
	        loadType = LoadType.LOAD;
	        // loadStartTime, set next, is the base for the durations that handleError and
	        // MaterialLoadListener report for this load.
	        this.loadListener = listener;
	        // record start time
	        loadStartTime = System.currentTimeMillis();
	        // do report
	        reportEvent(AdEvent.BS_LOAD, 0, 0);
	        // check parameter
	        if (checkParameter()) {
	            // checkParameter reports its own error, so nothing more is needed when it returns
	            // false.
	            loadAdList();
	        }
		}
	}

	/**
	 * Same flow as load but marked PRELOAD, so AdLoader runs in preload mode and
	 * MaterialLoadListener only counts successes without building a view; no activity is stored.
	 */
	public void preload(PreloadListener listener) {
		if (Build.VERSION.SDK_INT < 14) {
			handleError(130);
		}else{
	        // mark loadType
	        Log.d(TAG, "preload: ");
	        loadType = LoadType.PRELOAD;
	        this.preloadListener = listener;
	        // record start time
	        preloadStartTime = System.currentTimeMillis();
	        // do report
	        reportEvent(AdEvent.BS_PRELOAD, 0, 0);
	        // check parameter
	        if (checkParameter()) {
	            loadAdList();
	        }
		}
	}

	/**
	 * check the splash ad is ready or not
	 */
	public boolean isAdReady() {
		// True only for the ad a LOAD settled on, since preload never sets currentAd. Network and
		// frequency are checked again at call time, so an ad that passed filtering can turn
		// unready once it has been shown enough times today.
		if (currentAd != null
				&& currentAd.isReady()
				&& NetworkHelper.isNetworkAvailable(context)
				&& !isFrequencyLimited(currentAd)) {
			return true;
		}
		return false;
	}

    /**
     * @param preloadLimit how many ads a preload should load
     */
    public void setPreloadLimit(int preloadLimit) {
        // Negative values are ignored. 0 is stored, and because loadedCount is already 1 at its
        // first comparison, a limit of 0 or 1 ends a preload after its first success.
        if (preloadLimit >= 0) {
            this.preloadLimit = preloadLimit;
        }
    }

	public void pause() {
		if(this.splashView != null){
			Log.d(TAG, "onPause: ");
			this.splashView.pause();
		}
	}
	
	public void resume() {
		if(this.splashView != null){
			Log.d(TAG, "onResume: ");
			this.splashView.resume();
		} 
	}

	// check initial parameter
	private boolean checkParameter() {
		boolean result = true;
		// Error 138 goes through handleError, which picks the listener by loadType.
		if (TextUtils.isEmpty(this.placementId) || this.context == null) {
			Log.e(TAG, "checkParameter: invalid parameter");
			handleError(138);
			result = false;
		}
		return result;
	}

    // load the ad list
	private void loadAdList() {
		// network check first
		Log.d(TAG, "loadAdList: ");
		// The network is checked before the state guard, so this failure leaves the state IDLE and
		// the request can be made again.
		if(!NetworkHelper.isNetworkAvailable(context)) {
			Log.e(TAG, "loadAdList: network unavailable");
			handleError(115);
			return;
		}
		// Any state past IDLE, ERROR included, rejects another request.
		if (loadState.priority > LoadState.IDLE.priority) {
			Log.e(TAG, "loadAdList: load/preload can only be called one time");
			handleError(120);
			return;
		}
		loadState = LoadState.LOADING_AD;
		adListStartTime = System.currentTimeMillis();
    	reportEvent(AdEvent.LOAD_PICKS_AD_START, 0, 0);
		AdLoader loader = new AdLoader(placementId);
		loader.reset();
		loader.setAdCount(defaultAdCount);
		if (loadType == LoadType.PRELOAD) {
			loader.setPreload(true);
		}
		loader.setListener(new AdListener() {

			@Override
			public void onAdLoaded(AdLoadResult result) {
				Log.d(TAG, "onAdLoaded: ");
				loadState = LoadState.AD_LOADED;
				// Copies the result's ads so the in-place filtering below works on its own list.
				ArrayList adList = new ArrayList(result.getAds());
				if (adList.isEmpty()) {
					handleError(125);
				} else {
                	reportEvent(AdEvent.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - adListStartTime);
					Log.d(TAG, "onAdLoaded: loaded ad count = " + adList.size());
					adList = filterAdList(adList);
					// Ads came back but none passed checkAdValid; the fail event carries 146 while
					// the listener gets 121.
					if (adList.isEmpty()) {
	                	reportEvent(AdEvent.LOAD_PICKS_AD_FAIL, 146, System.currentTimeMillis() - adListStartTime);
						Log.e(TAG, "onAdLoaded: no valid ad after filtered(adList == null)");
						handleError(121);
					} else {
						// The filtered list becomes the queue that loadAdMaterial and
						// MaterialLoadListener work through.
						loadAdMaterial(adList);
					}
				}
			}
			
			@Override
			public void onLoadFailed(AdLoadResult result) {
				Log.e(TAG, "onFailed: loadAdList error = " + result.getErrorCode());
				reportEvent(AdEvent.LOAD_PICKS_AD_FAIL, result.getErrorCode(), System.currentTimeMillis() - adListStartTime);
				loadState = LoadState.ERROR;
				handleError(result.getErrorCode());
			}
		});
		loader.load();
	}
	
    // filter ad, return valid ad
	private ArrayList filterAdList(ArrayList adList) {
		// Removal goes through the iterator so the loop doesn't throw
		// ConcurrentModificationException; each dropped ad is also passed to abandonAd.
		for (Iterator iter = adList.iterator(); iter.hasNext();) {
			AdInfo ad = (AdInfo) iter.next();
			boolean isAdValid = checkAdValid(ad);
			if (!isAdValid) {
				Log.d(TAG, "filterAdList: filter invalid ad, title = " + ad.getTitle());
				abandonAd(ad);
				iter.remove();
			}
		}
		return adList;
	}
	
    // check ad is valid or not
	private boolean checkAdValid(AdInfo ad) {
		// An ad is valid when it is non-null, not frequency limited, and of a known show type that
		// has the URL that type needs with its disable flag off. For 4011 the video URL is
		// required, not the image URL; any other show type is dropped.
		boolean isValid = true;
		// check ad is null
		if (ad == null) {
			Log.e(TAG, "checkAdIsValid: ad == null");
			isValid = false;
		} else if (isFrequencyLimited(ad)) {
			// Reported once per limited ad, so one response can report it several times.
			reportEvent(AdEvent.BS_LIMITE_FREQUENCY, 0, 0);
			isValid = false;
		} else {
			// check ad show type
			switch (ad.getShowType()) {
			case 4009: // image
				if (TextUtils.isEmpty(ad.getImageUrl()) || this.imageAdDisabled) {
					isValid = false;
				}
				break;
			case 4011: // image/video
				if (TextUtils.isEmpty(ad.getVideoUrl()) || this.imageVideoAdDisabled) {
					isValid = false;
				}
				break;
			case 50012: // video
			case 70017:
				if (TextUtils.isEmpty(ad.getVideoUrl()) || this.videoAdDisabled) {
					isValid = false;
				}
				break;
			default:
				isValid = false;
				Log.e(TAG, "checkAdIsValid: invalid app show type = " + ad.getShowType());
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * Removes the head of the list and loads its material; the same shortened list goes to
	 * MaterialLoadListener, which calls back here with it. Example with ads A, B, C: A is loaded
	 * with [B, C] remaining; if A fails, B is loaded with [C], and so on until one works or the
	 * list is empty.
	 */
	void loadAdMaterial(List adList) {
		Log.d(TAG, "loadAdMaterial: ");
		loadState = LoadState.LOADING_MATERIAL;
		if (adList == null || adList.isEmpty()) {
			handleError(125);
		} else {
			AdInfo ad = (AdInfo) adList.remove(0);
			MaterialLoader.loadMaterial(this, context, ad, new MaterialLoadListener(this, adList, ad));
		}
	}
	
	/**
	 * Applies the ABANDON cache policy through ThreadUtils.runAsync; used for filtered ads and,
	 * from MaterialLoadListener, for ads whose material fails while Wi-Fi is connected.
	 */
	final void abandonAd(final AdInfo ad) {
		ThreadUtils.runAsync(new Runnable() {

			@Override
			public void run() {
				AdLoadResult.applyPolicy(ad.getLoader(), ad, CachePolicy.ABANDON);
			}
		});
	}
	
	public void setDefaultFrequency(int frequency) {
		this.defaultFrequency = frequency;
	}
	
	public void setDefaultSkipNumber(int skipNumber) {
		this.defaultSkipNumber = skipNumber;
	}
	
	/**
	 * AdConfig values win when positive, otherwise the defaults set above apply; the skip limit is
	 * checked before the show limit, and both apply only to source type 80. Example: AdConfig skip
	 * frequency 0, defaultSkipNumber 3 and 3 skips today gives 3 >= 3, so limited. With no skip
	 * limit, frequency 2 and 2 shows today is also limited, and a frequency of 0 after the
	 * fallback sets no show limit.
	 */
	private boolean isFrequencyLimited(AdInfo ad) {
		boolean result = false;
		String placementID = this.placementId;
		int position = ad.getPosition();
		int shownCount = AdConfig.getAdShownNumberToday(placementID, position, System.currentTimeMillis());
		int frequency = AdConfig.getAdShowFrequency(placementID);
		if (frequency <= 0) {
			frequency = this.defaultFrequency;
		}
		
		int skipCount = AdConfig.getSkipAdClickNumberToday(placementID, position, System.currentTimeMillis());
		int skipFenquency = AdConfig.getAdSkipFrequency(placementID);
		if(skipFenquency <= 0){
			skipFenquency = this.defaultSkipNumber;
		}
		
		// limits only apply to ads of source type 80
		if(ad.getSourceType() == 80 && skipFenquency > 0 && skipCount >= skipFenquency){
			Log.e(TAG, "limited by skip Number,ad: "+ad.getAdId());
			result = true;
		}else if (ad.getSourceType() == 80 && frequency > 0 && shownCount >= frequency) {
			result = true;
		}
		return result;
	}

	/**
	 * @param flag true to filter out image ads
	 */
	public void setImageAdDisabled(boolean flag) {
		this.imageAdDisabled = flag;
	}

	/**
	 * @param flag true to filter out video ads
	 */
	public void setVideoAdDisabled(boolean flag) {
		this.videoAdDisabled = flag;
	}

	/**
	 * @param flag true to filter out image/video ads
	 */
	public void setImageVideoAdDisabled(boolean flag) {
		this.imageVideoAdDisabled = flag;
	}

	public void setSkipButtonFlag(boolean flag) {
		this.skipButtonFlag = flag;
	}

	/**
	 * @return the flag value
	 */
	public boolean isSkipButtonFlag() {
		return skipButtonFlag;
	}
	
	public void setAutoClose(boolean flag) {
		this.autoClose = flag;
	}
	
	/**
	 * @return the autoClose flag
	 */
	public boolean isAutoClose() {
		return this.autoClose;
	}
	
	/**
	 * @param flag set the video sound enabled or not
	 */
	public void setSoundEnabled(boolean flag) {
		this.soundEnabled = flag;
	}
	
	/**
	 * @return the soundEnabled flag
	 */
	public boolean isSoundEnabled() {
		return this.soundEnabled;
	}
	
	/**
	 * Chooses the listener and fail event by loadType and measures the time from the matching
	 * start time, then posts onError on the UI thread. The listener reference is captured here, so
	 * a release after this call doesn't stop the posted runnable from calling it.
	 */
	final void handleError(int errorCode) {
		ErrorListener listener = null;
		switch (loadType) {
		case LOAD:
			listener = loadListener;
			reportEvent(AdEvent.BS_LOAD_FAIL, errorCode, System.currentTimeMillis() - loadStartTime);
			break;
		case PRELOAD:
			listener = preloadListener;
			reportEvent(AdEvent.BS_PRELOAD_FAIL, errorCode, System.currentTimeMillis() - preloadStartTime);
			break;
		default:
			break;
		}
		if (listener != null) {
			final ErrorListener realListener = listener;
			final int code = errorCode;
			ThreadUtils2.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (realListener != null) {
						realListener.onError(code);
					}
				}
			});
		}
	}
	
	public String getPlacementId() {
		return this.placementId;
	}

    /**
     * Returns this so calls can be chained.
     */
    public BrandSplashAd setShowTime(int showTime) {
        if (showTime > 0) {
            this.showTime = showTime;
        }
        return this;
    }

	/**
	 * Sends the event to DimensionUtils with currentAd and to AdSdkManager under the app name
	 * "brand"; the video extras are sent as empty strings.
	 */
	public void reportEvent(AdEvent event, final int errorCode, long pt) { 
		Log.d(TAG, "doReport: event = " + event.name() + "; errorCode = " + errorCode);
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("video_length", "");
		extras.put("video_url", "");
		DimensionUtils.reportAdEvent(event, currentAd, placementId, errorCode, pt, extras);
        AdSdkManager.reportLoadSuccessExtra(event, this.placementId, "brand", pt, String.valueOf(errorCode), extras);
	}
	
	/**
	 * Same as reportEvent, but fills the video length and URL extras.
	 */
	public void reportEventWithVideo(AdEvent event, final int errorCode, long pt, long videoLength, String videoUrl) {
		Log.d(TAG, "doReport: event = " + event.name() + "; errorCode = " + errorCode);
		
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("video_length", videoLength+"");
		extras.put("video_url", videoUrl);
        DimensionUtils.reportAdEvent(event, currentAd, placementId, errorCode, pt, extras);
        AdSdkManager.reportLoadSuccessExtra(event, this.placementId, "brand", pt, String.valueOf(errorCode), extras);
    }
	
	/**
	 * Like reportEventWithVideo, except that AdSdkManager gets the given app name instead of
	 * "brand".
	 */
	public void reportEventWithVideoAndApp(AdEvent event, final int errorCode, long pt,
			long videoLength, String videoUrl, String appName) {
		Log.d(TAG, "doReport: event = " + event.name() + "; errorCode = " + errorCode);
		
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("video_length", videoLength + "");
		extras.put("video_url", videoUrl);
		DimensionUtils.reportAdEvent(event, currentAd, placementId, errorCode,
				pt, extras);
        AdSdkManager.reportLoadSuccessExtra(event, this.placementId, appName, pt, String.valueOf(errorCode), extras);
    }

	public int getShowTime() {
		return showTime;
	}
	
	/**
	 * Clears the listeners and the activity and destroys the splash view. After this, the
	 * notifiers and SplashActionForwarder find null listeners and skip their callbacks.
	 */
	public void release(){
		AdLogger.logDebugWithTag(TAG, "splash ad to stop timeout task");
		if(timeoutTask != null){
			// stop timeout task
			timeoutTask = null;
		}
		//free actionListener
		actionListener = null;
		loadListener = null;
		preloadListener = null;
		if(splashView != null){
			splashView.destroy();
		}
		activity = null;
	}
}
