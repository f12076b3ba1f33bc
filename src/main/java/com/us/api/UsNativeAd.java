/*
 * Wraps one ad for a placement id and drives its whole life: loading, view registration,
 * impression and click reporting. Load and preload run on a lazily built AdLoader on a background
 * thread, and the loader's callback picks its path from loadMode. LOAD keeps the first returned ad
 * in rawAd, while PRELOAD wraps every returned ad in its own instance; results then go to
 * listeners on the main thread. Once an ad is held, registering a view attaches this object as
 * click listener and starts a visibility tracker whose callback sends impressions. The rawAdSet
 * flag makes each instance load or preload at most once.
 */
package com.us.api;

import android.view.View;
import android.view.ViewGroup;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.ads.PicksViewCheckHelper;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdFieldsList;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.click.ClickHandler;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsNativeAd implements View.OnClickListener, AdListener {

	public static final String TAG = "NativeAd";
	protected String posId;
	/**
	 * Views that currently have this object as click listener; collectViews fills it with the
	 * registered view and all its descendants, and unregisterView empties it.
	 */
	private Set<View> interactionViews;
	/**
	 * The one ad this instance stands for; set by setRawAd or by pollRawAd after a LOAD, and read
	 * by every getter below.
	 */
	protected AdInfo rawAd;
	private ImpressionListener impressionListener;
	private ClickDelegate clickDelegate;
	private AdLoadListener loadListener;
	private PreloadListener preloadListener;
	/**
	 * Codes passed to notifyImpression to pick onImpression or onClick2; they only need to differ
	 * from each other.
	 */
	int impressionCode = 1;
	private int clickCode = 2;
	/**
	 * Guards pollRawAd's removal from a list that may be shared with the loader.
	 */
	protected Object lock;

	/**
	 * Becomes true through setRawAd or after the first load or preload call; once true, later load
	 * and preload calls fail at once with code 120.
	 */
	private boolean rawAdSet = false;

	/**
	 * Merged into impression data, click data and ClickHandler parameters;
	 * registerViewForInteraction(view, map) and setLockPKG add entries and nothing removes them.
	 */
	HashMap<String,String> extras ;
	/**
	 * Sent only to the loader, through setPkgName.
	 */
	private HashMap<String,String> bindExtras ;

	private View adView;
	private PicksViewCheckHelper tracker;

	/**
	 * Ensures the impression report is sent at most once per instance, whether through the tracker
	 * callback or handleShow; never reset, not even by unregisterView.
	 */
	boolean impressionSent = false;

	private ViewShownListener shownListener;

	private boolean delayVisibilityCheck = false;
	
	private boolean appHandlesClick=false;

	private AdLoader loader;

	/**
	 * Only stored here by preload; the loader receives its own count through setAdCount.
	 */
	protected int adCount = 2;
	
	protected LoadMode loadMode = LoadMode.LOAD;


	public UsNativeAd(String posId) {
		this.interactionViews = new HashSet<View>();
		this.extras = new HashMap<String, String>();
		this.bindExtras=new HashMap<String, String>();
		this.lock = new Object();
		this.posId = posId;
	}

	public void setListener(AdLoadListener listener) {
		this.loadListener = listener;
	}

	public void setPreloadListener(PreloadListener preloadListener){
	    this.preloadListener = preloadListener;
	}
	
	public void setImpressionListener(ImpressionListener listener) {
		this.impressionListener = listener;
	}
	
	public void setClickDelegateListener(ClickDelegate delegate) {
	    this.clickDelegate = delegate;
	}

	//支持设置是否由App处理点击事件。不设置默认为false，即由框架处理点击事件。
	public void setAppHandleClick(boolean appHandleClick) {
		appHandlesClick = appHandleClick;
	}
	
	//设置一次请求的广告数目
	public void setRequestAdNum(int adNum) {
	    // Goes through getLoader, which builds the loader on first use and takes its preload flag
	    // from loadMode only at that moment.
	    getLoader().setAdCount(adNum);
	}
	
	//设置广告请求类别
	public void setRequestMode(int adMode){
	    getLoader().setRequestMode(adMode);
	}

	public void setRawAd(AdInfo rawAd) {
		rawAdSet = true;
		this.rawAd = rawAd;
	}

	public void load() {
		AdLogger.logDebugWithTag(TAG,"native ad to load");
		if (!rawAdSet) {
			loadInBackground();
		} else {
			AdLogger.logDebugWithTag(TAG,"please new UsNativeAd(posid) every time");
			notifyLoadResult(120);
		}
		// Set on the success path too, so a second load on the same instance reports code 120
		// instead of loading.
		rawAdSet = true;
	}

	/**
	 * preload多个广告
	 * @param adCount 每次preload的广告个数
	 */
	public void preload(int adCount){
	    AdLogger.logDebugWithTag(TAG, "app locker ad to preload");
	    if (!rawAdSet) {
	        this.adCount = adCount;
	        // loadMode must change before getLoader so a newly built loader gets setPreload(true);
	        // the loader callback also reads loadMode on each call to choose notifyPreload.
	        loadMode = LoadMode.PRELOAD;
	        getLoader().setAdCount(adCount);
	        loadInBackground();
	    }else{
	        // Preload on an instance already used reports failure code 120 with no ad list.
	        notifyPreload(120,null);
	    }
	    rawAdSet = true;
    }
	
	public void onPause() {
		if (tracker != null) {
			tracker.pause();
		}
	}

	public void onResume() {
		if (tracker != null) {
			tracker.resume();
		}
	}

	protected final void loadInBackground() {
		ThreadUtils.runInBackground(new Runnable() {
			public void run() {
			    // When no setter has built the loader yet, it is created here on the background
			    // thread.
			    AdLoader loader = getLoader();
			    loader.loadAd();
			}
		});
	}

    protected AdLoader getLoader() {
	    if (null == loader) {
			loader = new AdLoader(posId);
			loader.setPreload(loadMode == LoadMode.PRELOAD);
			loader.setAdListener(new com.cmcm.report.listener.AdListener() {
			    @Override
			    public void onAdLoaded(AdLoadResult result) {
			        AdLogger.logDebugWithTag(TAG, "native ad loaded");
			        switch (loadMode) {
                        case LOAD:
                            // Takes the first ad out of the result list; if the list is null or
                            // empty, rawAd becomes null and the listener gets code 114 instead of
                            // 0.
                            rawAd = pollRawAd(result.getAdList());
                            notifyLoadResult(rawAd == null ? 114 : 0);
                            break;
                        case PRELOAD:
                            // Passes the whole list; notifyPreload wraps each entry and then
                            // clears the list.
                            notifyPreload(0, result.getAdList());
                            break;
                        default:
                            break;
                    }
			    }

			    @Override
			    public void onLoadFailed(AdLoadResult result) {
			        AdLogger.logDebugWithTag(TAG, "native ad load failed :"
			                + result.getErrorCode());
			        switch (loadMode) {
                        case LOAD:
                            notifyLoadResult(result.getErrorCode());
                            break;
                        case PRELOAD:
                            notifyPreload(result.getErrorCode(), null);
                            break;
                        default:
                            break;
                    }
			    }
            });
        }
        return loader;
    }

    protected final void notifyPreload(final int errorCode,final List<AdInfo> ads) {
        if (null != preloadListener) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Each AdInfo gets its own UsNativeAd through setRawAd, so every wrapped ad
                    // counts as used and cannot be loaded again.
                    if(ads != null && !ads.isEmpty()){
                        List<UsNativeAd> infos = new ArrayList<UsNativeAd>();
                        for (int i = 0; i < ads.size(); i++) {
                            UsNativeAd ad = new UsNativeAd(posId);
                            ad.setRawAd(ads.get(i));
                            infos.add(ad);
                        }
                        ads.clear();
                        preloadListener.onPreloaded(infos);
                    }else{
                        // A null or empty list is reported as failure even after a successful
                        // load, e.g. onAdLoaded with no ads calls onPreloadFailed(0).
                        preloadListener.onPreloadFailed(errorCode);
                    }
                }
            });
        }
    }
	
	protected final void notifyLoadResult(final int errorCode) {
		AdLogger.logDebugWithTag(TAG,"native ad callback:"+(rawAd == null ? "code:" + errorCode : rawAd.getTitle()));
		// reportAd runs on the calling thread before the listener is posted to the main thread.
		if(rawAd != null){
			AdLoadResult.reportAd(posId, rawAd, null);
		}
		if (null != loadListener) {
			ThreadUtils2.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// rawAd is read when the runnable runs on the main thread, not when it is
					// posted.
					if (rawAd != null) {
						loadListener.onAdLoaded(UsNativeAd.this);
					} else {
						loadListener.onAdFailed(errorCode);
					}
				}
			});
		}
	}

	/** 设置一个本地广告 */
	public void setCommonRawAd(AdInfo rawAd) {
		this.setRawAd(rawAd);
	}

	/** 回调开发者，通知本地广告加载完毕 */
	public void loadCommonAd() {
		// Reports 0 when an ad was set through setCommonRawAd and 114 otherwise; it does not start
		// a network load.
		this.notifyLoadResult(rawAd == null ? 114 : 0);
	}

    /**
     * A null view throws IllegalArgumentException; a null or empty interactionViews set gives
     * impression tracking with no click listeners.
     */
    private void registerView(View view, Set<View> interactionViews) {
		if (view == null) {
			throw new IllegalArgumentException(
					"registerViewForInteraction: must provide a view");
		}
		/** 所有注册view setOnclick都会被重新触发 */
		if (null != interactionViews && interactionViews.size() > 0) {
			for (View interactionView : interactionViews) {
				interactionView.setOnClickListener(this);
			}
		}
		this.adView = view;
		// Each onShown notifies the impression listener, but reportAd and the impression report
		// run only the first time, guarded by impressionSent.
		shownListener = new ViewShownListener() {
			@Override
			public void onShown() {
				notifyImpression(impressionCode);
				if (null != rawAd && !impressionSent) {
					impressionSent = true;
					AdLogger.logDebugWithTag("UsAppLockerAd", "to report imp pkg:"
							+ rawAd.getPkg());
					AdLoadResult.reportAd(posId, rawAd, null);
					ReportManager mgr = ReportManager.getInstance();
					String json = DimensionUtils.buildImpressionData(rawAd, posId, null, extras);
					mgr.reportImpression(json);
				}
			}
		};
		// The last argument is true when setDelayCheckVisibility(true) was called or the ad's
		// resource type is 56.
		tracker = new PicksViewCheckHelper(AdSdkManager.getContext2(), this.adView, shownListener,
		        delayVisibilityCheck || rawAd.getResType() == 56);
        tracker.startCheck();
    }
	
	/**
	 * 注册点击可点击的view公开API
	 * @param view 需要可以点击的view
	 */
	public void registerViewForInteraction(View view) {
		// Unregisters first so views from an earlier registration lose their click listener and
		// the old tracker stops checking.
		unregisterView();
		// Collects the view and all its descendants, so a click on any child reaches onClick.
		collectViews(interactionViews, view);
		registerView(view,interactionViews);
	}
	
    /**
     * 仅注册展示监听，不注册点击
     */
    public void registerViewForImpression(View view) {
        unregisterView();
        registerView(view,null);
    }

	/**
	 * 注册点击可点击的view公开API
	 * @param view 需要可以点击的view
	 * @param extraMap 需要额外传递的一些参数
	 */
	public void registerViewForInteraction(View view, Map<String, String> extraMap) {
		if (null != extraMap && !extraMap.isEmpty()) {
			// Extras are merged before registering, so they stay in every later impression and
			// click report for this instance.
			this.extras.putAll(extraMap);
		}
		registerViewForInteraction(view);
	}

	/** 设置支持GIF */
	public void setSupportGif() {
		getLoader().enableGif();
	}
	
	public void setLockPKG(String lockpkg){
		if(this.extras != null){
			this.extras.put("lockpkg", lockpkg);
		}
	}
	
	public void setPkgName(String pkgName){
	    // Only non-empty names are kept, and each call hands the loader the whole bindExtras map
	    // again.
	    if(null != pkgName && !pkgName.isEmpty() && bindExtras != null){
	        bindExtras.put("bindapp", pkgName);
	        getLoader().setExtras(bindExtras);
	    }
	}

	/** 设置是否需要等到View显示的时候才计算展示 */
	public void setDelayCheckVisibility(boolean delayCheck) {
		this.delayVisibilityCheck = delayCheck;
	}

	/**
	 * Manual impression path; it shares impressionSent with the tracker callback, so whichever
	 * runs first sends the report, and unlike that callback it does not call
	 * AdLoadResult.reportAd.
	 */
	public void handleShow() {
		notifyImpression(impressionCode);
		if (null != rawAd && !impressionSent) {
			impressionSent = true;
			AdLogger.logDebugWithTag("UsAppLockerAd", "to report imp pkg:"
					+ rawAd.getPkg());
			ReportManager mgr = ReportManager.getInstance();
			String json = DimensionUtils.buildImpressionData(rawAd, posId, null, extras);
			mgr.reportImpression(json);
		}
	}

	/**
	 * Depth-first walk that adds the view and then every descendant of each ViewGroup; the set
	 * ignores duplicates.
	 */
	private void collectViews(Set<View> set,View view){
		set.add(view);
		if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			int count = vg.getChildCount();
			for(int i=0;i<count;i++){
				View v = vg.getChildAt(i);
				collectViews(set,v);
			}
		}
	}

	public void onClick(View v) {
		// Without a ClickDelegate clicks are always handled; a delegate returning false drops the
		// click with no report.
		boolean handle=true;
		if(null != clickDelegate){
		    handle = clickDelegate.canHandleClick();
		}
		if(handle){
		    if(appHandlesClick){
    			if(impressionListener!=null){
    				// When the app handles clicks, onClick2 is called directly on the click thread
    				// instead of through notifyImpression, and the click is only reported.
    				impressionListener.onClick2();
    			}
    			ReportManager mgr = ReportManager.getInstance();
    			String json = DimensionUtils.buildClickData(rawAd, posId, null, extras);
    			mgr.reportClick(json);
    		}else{
    		    handleClick();
    		}
		}
	}

	public void handleClick() {
		// The listener's onComplete routes through notifyImpression with clickCode, so the
		// impression listener gets onClick2 on the main thread.
		ClickHandler.handleClickWithParams(AdSdkManager.getContext2(), posId,
				rawAd, "", extras,new com.cmcm.report.listener.AdListener() {
					@Override
					public void onComplete() {
						notifyImpression(clickCode);
					}
				});
	}

	final void notifyImpression(final int code) {
		// Always posts to the main thread; codes other than impressionCode and clickCode are
		// ignored.
		ThreadUtils2.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (null != impressionListener) {
					if (code == impressionCode) {
						impressionListener.onImpression();
					} else if (code == clickCode) {
						impressionListener.onClick2();
					}
				}
			}
		});
	}

	public void unregisterView() {
		if (null != tracker) {
			// The tracker is stopped but kept, so onPause and onResume still reach it afterwards.
			tracker.stopCheck("unregisterView");
		}
		for (View view : interactionViews) {
			view.setOnClickListener(null);
		}
		interactionViews.clear();
		shownListener = null;
	}

	public void destroy() {
		AdLogger.logDebugWithTag(TAG,"native ad destroy");
		unregisterView();
		interactionViews.clear();
	}

	/** 判断是否可以发起下载类广告 */
	public boolean isDownloadTypeAds() {
		return this.rawAd.getMtType() == 8;
	}

	protected AdInfo pollRawAd(List<AdInfo> list) {
		synchronized (lock) {
			if (list != null && list.size() > 0) {
				// Removes the head of the list, so the ad taken here is no longer in the caller's
				// list.
				AdInfo info = list.remove(0);
				return info;
			}
			return null;
		}
	}

    public enum LoadMode{
        LOAD,
        PRELOAD
    }

	/**
	 * When no ad is held, getters return "", 0, false or null, and which one varies by getter,
	 * e.g. getTitle gives "" while getDeepLink gives null.
	 */
	public String getTitle() {
		return this.rawAd == null ? "" : this.rawAd.getTitle();
	}

	public String getAdBody() {
		return this.rawAd == null ? "" : this.rawAd.getAdBody();
	}

	public String getIconUrl() {
		return this.rawAd == null ? "" : this.rawAd.getIconUrl();
	}

	public String getCoverImageUrl() {
		return this.rawAd == null ? "" : this.rawAd.getCoverImageUrl();
	}

	public String getButtonTxt() {
		return this.rawAd == null ? "" : this.rawAd.getButtonTxt();
	}

	public String getThirdImpUrl() {
		return this.rawAd == null ? "" : this.rawAd.getThirdImpUrl();
	}

	public List<String> getExtPics() {
		return this.rawAd == null ? null : this.rawAd.getExtPics();
	}

	public String getExtPick() {
		return this.rawAd == null ? "" : this.rawAd.getExtPick();
	}

	public int getPriority() {
		return this.rawAd == null ? 0 : this.rawAd.getPriority();
	}

	/**
	 * Returns the icon URL, the same value as getIconUrl.
	 */
	public String getPicUrl() {
		return this.rawAd == null ? "" : this.rawAd.getIconUrl();
	}

	public String getPkg() {
		return this.rawAd == null ? "" : this.rawAd.getPkg();
	}

	public String getPkgUrl() {
		return this.rawAd == null ? "" : this.rawAd.getPkgUrl();
	}

	public String getDes() {
		return this.rawAd == null ? "" : this.rawAd.getDes();
	}

	public String getDownloadNum() {
		return this.rawAd == null ? "" : this.rawAd.getDownloadNum();
	}

	public String getpkg_size() {
		return this.rawAd == null ? "" : this.rawAd.getPkgSize();
	}

	public int getResType() {
		return this.rawAd == null ? 0 : this.rawAd.getResType();
	}

	public double getRating() {
		return this.rawAd == null ? 0 : this.rawAd.getRating();
	}

	public int getMtType() {
		return this.rawAd == null ? 0 : this.rawAd.getMtType();
	}

	public int getAppShowType() {
		return this.rawAd == null ? 0 : this.rawAd.getAppShowType();
	}

	public String getSource() {
		return this.rawAd == null ? "" : this.rawAd.getSource();
	}

	public boolean isAvailAble() {
		return this.rawAd == null ? false : this.rawAd.isAvailable();
	}

	public String getExtension() {
		return this.rawAd == null ? "" : this.rawAd.getExtension();
	}

	public AdFieldsList getMpaModule() {
		return this.rawAd == null ? null : this.rawAd.getMpaModule();
	}
	
	public AdInfo getRawAd(){
		return this.rawAd;
	}

	public String getDeepLink() {
		return this.rawAd == null ? null : this.rawAd.getDeepLink();
	}
	
	public String getHtml(){
	    return this.rawAd == null ? null : this.rawAd.getHtml();
	}
	
	public String getClickTrackingUrl(){
		return this.rawAd == null ? null : this.rawAd.getClickTrackingUrl();
	}

	public long getCreateTime() {
	    return this.rawAd == null ? 0 : this.rawAd.getCreateTime();
	}

	/**
	 * Returns the posid stored in the ad itself, not the posId given to the constructor.
	 */
	public String getPosid() {
		return this.rawAd == null ? null : this.rawAd.getPosid();
	}

	public boolean isShowed() {
		return this.rawAd == null ? false : this.rawAd.isShowed();
	}

	public String getMpa() {
		return this.rawAd == null ? null : this.rawAd.getMpa();
	}

	public int getAppId() {
		return this.rawAd == null ? 0 : this.rawAd.getAppId();
	}

	public String getAdChoiceUrl() {
		return this.rawAd == null ? null : this.rawAd.getAdChoiceUrl();
	}

	public int getRewardScore() {
		return this.rawAd == null ? 0 : this.rawAd.getRewardScore();
	}

	public String getContextCode() {
		return this.rawAd == null ? null : this.rawAd.getContextCode();
	}

	public String getNameSpace() {
		return this.rawAd == null ? null : this.rawAd.getNameSpace();
	}

	public String getPublisher() {
		return this.rawAd == null ? null : this.rawAd.getPublisher();
	}

	public String getH5ResUrl() {
		return this.rawAd == null ? null : this.rawAd.getH5ResUrl();
	}

	public String getZipUrl() {
		return this.rawAd == null ? null : this.rawAd.getZipUrl();
	}

	public String getDeeplinkH5Url() {
		return this.rawAd == null ? null : this.rawAd.getDeeplinkH5Url();
	}

	public boolean isLbsType() {
		return this.rawAd.isLbsType();
	}

	public int getBrandTYpe() {
		return this.rawAd.getBrandType();
	}

	/**
	 * Both callbacks are posted to the main thread by notifyLoadResult.
	 */
	public interface AdLoadListener {
		void onAdLoaded(UsNativeAd nativeAd);

		void onAdFailed(int code);
	}

	/**
	 * Every instance passed to onPreloaded already holds its ad and counts as used.
	 */
	public interface PreloadListener{
	    void onPreloaded(List<UsNativeAd> nativeAdList);

        void onPreloadFailed(int code);
	}
	
	/**
	 * onClick2 arrives either on the main thread through notifyImpression or directly from onClick
	 * when the app handles clicks.
	 */
	public interface ImpressionListener {
		void onImpression();

		void onClick2();
	}
	
	public interface ClickDelegate {
	    boolean canHandleClick();
	}

	/**
	 * Implemented in registerView and handed to the visibility tracker.
	 */
	public interface ViewShownListener {
		void onShown();
	}

}
