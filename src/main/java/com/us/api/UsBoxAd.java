package com.us.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.AdLoader2;
import com.us.ads.StatusCodes;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Box ad that loads one ad for posId and shows it in a UsBoxView. If no image arrives within 3
 * seconds it falls back to a default image. listenerNotified ensures the TipsListener gets only
 * one outcome: onViewCreated or onFailed.
 */
public class UsBoxAd {
    public static final String TAG = "UsBoxAd";
    private boolean preloading;
    protected String posId;
    protected Context context;
    TipsListener listener;
    
    private int sequence = -1;
    
    boolean skipClickHandler = false;
    boolean showAnimation = true;
    boolean showTips;
    boolean showRedPoint = true;
    int tipsShowingTime = 10;
    int tipsShowIntervalTime = 12;
    private boolean autoClose;
    
    UsBoxView boxView;
    AdInfo loader;
    boolean loadRequested;
    private boolean preloadRequested;
    private long startTime;
    boolean listenerNotified;
    
    private Handler mainHandler;
    private Runnable timeoutTask;
    // 显示默认图片
    boolean useDefaultImage;
    // 数据超时
    boolean dataTimeout;
    Bitmap defaultImage;
    
    /**
     * 60 * 60 = 3600, registered as the default expire time for this posId.
     */
    public static final long CACHE_TIME_MS = 60 * 60;
    
	public UsBoxAd(Context context,String posId,TipsListener tipsListener) {
		super();
		this.context = context;
		this.posId = posId;
		this.listener = tipsListener;
		mainHandler = new Handler (Looper.getMainLooper());
		AdConfig.setDefaultExpireTime(posId, CACHE_TIME_MS);
	}
 
	
	/**
	 * 是不是用自己的跳转逻辑，true:用自己的跳转逻辑 false:使用默认逻辑
	 */
	public void setSkipClickHandler(boolean skip){
	    this.skipClickHandler = skip;
	}
	
	/**
	 * 加载广告数据
	 */
	public void load(){
		AdLogger.logDebugWithTag(UsBoxAd.TAG, "box ad to load");
		this.preloading = false;
		this.startTime = System.currentTimeMillis();
		this.reportEvent(AdEvent.LOAD,StatusCodes.CODE_1300);
	    // Unlike preload, load needs a listener, because its result is delivered as a view.
	    if(TextUtils.isEmpty(posId)||context==null|| listener==null){
	    	notifyFailed(138);
			return;
	    }
	    // A second load while one is pending fails with 120. notifyFailed clears loadRequested so
	    // a later call can retry.
	    if(loadRequested){
	    	notifyFailed(120);
	    	return;
	    }
	    loadRequested = true;
	    // timeoutTask is assigned only here and never cleared, so only the first load on this
	    // instance arms the 3-second timer.
	    if(timeoutTask==null ){
	        timeoutTask = new BoxLoadTimeoutTask(this);
	        mainHandler.postDelayed(timeoutTask, 3 * 1000);
	    }
	    createLoader().load2();
	}
	
	/**
	 * 只加载广告数据，不创建视图
	 */
	public void preload(){
		AdLogger.logDebugWithTag(TAG, "box ad to preload");
		this.preloading = true;
    	this.startTime = System.currentTimeMillis();
    	this.reportEvent(AdEvent.LOAD,StatusCodes.CODE_1300);
	    if(TextUtils.isEmpty(posId)||context==null){
	    	notifyFailed(138);
			return;
	    }
	    // A duplicate preload fails with 128. The flag is cleared in onImageLoaded and
	    // onLoadFailed.
	    if(preloadRequested){
	    	notifyFailed(128);
	    	return;
	    }
	    preloadRequested = true;
	    createLoader().preload();
	}
 
	/**
	 * Builds a new loader on each call, limited to ad types 1070 and 60020. autoClose is read
	 * here, so it must be set before load or preload.
	 */
	private AdLoader2 createLoader(){
		AdLogger.logDebugWithTag(UsBoxAd.TAG, "box ad get loader");
        List<String> loadLoaderRules = new ArrayList<String>();
        loadLoaderRules.add("1070");
        loadLoaderRules.add("60020");
        AdLoader2 adLoader = new AdLoader2(context,posId,1);
        adLoader.setAllowedTypes(loadLoaderRules);
        adLoader.stop();
        adLoader.setSkipApps(autoClose);
        adLoader.setListener(new AdListener() {

			@Override
			public void onDataLoaded(AdInfo resultInfo) {
				AdLogger.logDebugWithTag(UsBoxAd.TAG,
						"box ad loader on data load success :" + resultInfo.getTitle());
				loader = resultInfo;
				// Data alone only matters after the timeout has fired. Otherwise the view is built
				// once the image arrives in onImageLoaded.
				if (useDefaultImage) {// 超时情况
					// Records that data came after the timeout, so the impression can be reported
					// as a data timeout.
					dataTimeout = true;
					AdLogger.logDebugWithTag(UsBoxAd.TAG,
							"box create boxview use default img");
					if (defaultImage == null) {
						defaultImage = BitmapFactory
								.decodeResource(context.getResources(),
										R.drawable.gift_box);
					}
					Object showObject = defaultImage;
					if (boxView == null) {
						boxView = new UsBoxView(context,
								new BoxViewCallback(UsBoxAd.this));
						boxView.setShowTips(showTips);
						boxView.setmTipsContent(loader.getTitle());
						boxView.setTipsShowingTime(tipsShowingTime);
						boxView.setTipsShowIntervalTime(tipsShowIntervalTime);
						boxView.setShowRedPoint(showRedPoint);
						boxView.setShowAnimation(showAnimation);
					}
					AdLogger.logDebugWithTag(
							UsBoxAd.TAG,
							"box ad create boxview,default img is null:"
									+ (showObject == null));
					// If showObject returns false, the listener receives a null view.
					UsBoxView vv=boxView.showObject(showObject)?boxView:null;
					if (listener != null && !listenerNotified) {
						listenerNotified = true;
						listener.onViewCreated(vv);
					}
				}
			}

			@Override
			public void onImageLoaded(Object object) {
				AdLogger.logDebugWithTag(UsBoxAd.TAG,
						"box ad loader on image load success");
				preloadRequested = false;
				// Preload builds no view, so the listener is told with null.
				if (preloading) {
					if (listener != null && !listenerNotified) {
						listenerNotified = true;
						listener.onViewCreated(null);
					}
				} else {
					// The image beat the timer. Stop the timer and show the downloaded image; if
					// it cannot be shown, fail with 137.
					if (!useDefaultImage) {// 没有超时
						cancelTimeout();
						if (listener != null) {
							AdLogger.logDebugWithTag(
									UsBoxAd.TAG,
									"box create boxview use download img");
							if (boxView == null) {
								boxView = new UsBoxView(context,
										new BoxViewCallback(UsBoxAd.this));
								boxView.setShowTips(showTips);
								boxView.setmTipsContent(loader.getTitle());
								boxView.setTipsShowingTime(tipsShowingTime);
								boxView.setTipsShowIntervalTime(tipsShowIntervalTime);
								boxView.setShowRedPoint(showRedPoint);
								boxView.setShowAnimation(showAnimation);
							}
							Object showObject = object;
							AdLogger.logDebugWithTag(
									UsBoxAd.TAG,
									"box ad create boxview,default img is null:"
											+ (showObject == null));
							UsBoxView vv=boxView.showObject(showObject)?boxView:null;
							if(vv==null){
								notifyFailed(137);
							}else{
								if (listener != null && !listenerNotified) {
									listenerNotified = true;
									listener.onViewCreated(vv);
								}
							}
							
						}
					} else {// 超时
						// The default image is already on screen, so swap in the real image.
						if (boxView != null) {
							boxView.showContent(object);
						}
					}
				}
			}

			@Override
			public void onFailed(final int code) {
				AdLogger.logDebugWithTag(UsBoxAd.TAG,
						"box ad loader on load failed, code:" + code);
				preloadRequested = false;
				boolean timedOut = useDefaultImage;
				cancelTimeout();
				// After the timeout the default view has already been delivered, so the failure is
				// not passed on.
				if (!timedOut) {
					notifyFailed(code);
				}
				// Runs off the calling thread and only when data was loaded and the network is up.
				ThreadUtils.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (loader != null && NetworkHelper.isNetworkAvailable(context)) {
                                    AdLoadResult.report(loader.getPosId(), loader, CachePolicy.ABANDON);
                                }

                            }
                        }
                );
			}
        });
        return adLoader;
	}
	
	
	
	public String getAdPkg(){
		// Returns an empty string until data has loaded; the same applies to getTitle and getDesc.
		return loader==null?"":loader.getPkg();
	}

	public String getTitle(){
		return loader==null?"":loader.getTitle();
	}
	
	public String getDesc(){
		return loader==null?"":loader.getDesc();
	}
	
	/**
	 * Clearing useDefaultImage makes later callbacks behave as if no timeout had happened.
	 */
	final void cancelTimeout(){
		AdLogger.logDebugWithTag(UsBoxAd.TAG, "box ad to stop timeout task");
		useDefaultImage = false;
		if(timeoutTask!=null){
			mainHandler.removeCallbacks(timeoutTask);
		}
	}
	/**
	 * Reports every failure, but the listener sees only the first outcome. If data is already
	 * loaded and a timer exists, the timeout logic runs now to show the default image. It cannot
	 * recurse, because the task calls back here only when loader is null.
	 */
	final void notifyFailed(int code){
		this.loadRequested = false;
		if(listener!=null && !listenerNotified){
			listenerNotified = true;
			listener.onFailed(code);
		}
		this.reportEvent(AdEvent.LOADFAIL,code);
		
		if (timeoutTask != null) {// 数据已加载时直接执行超时逻辑，显示默认图片
            if (loader != null) {
                timeoutTask.run();
            }
        }
		
	}
	
	public UsBoxAd setShowAnimation(boolean showAnimation){
		this.showAnimation = showAnimation;
		return this;
	}
	public UsBoxAd setShowRedPoint(boolean showRedPoint){
		this.showRedPoint = showRedPoint;
		return this;
	}
	/**
	 * 显示提示气泡
	 */
	public UsBoxAd setShowTips(boolean showTips){
		this.showTips = showTips;
		return this;
	}
	public UsBoxAd setTipsShowingTime(int time){
		// Zero or negative values are ignored, keeping the defaults of 10 and 12.
		if(time>0) {
			tipsShowingTime = time;
		}
		return this;
	}
	public UsBoxAd setTipsShowIntervalTime(int time){
		if(time>0) {
			tipsShowIntervalTime = time;
		}
		return this;
	}
	public UsBoxAd setAutoClose(boolean autoClose){
		this.autoClose = autoClose;
		return this;
	}
	/**
	 * @param defaultImage If the ad resource is not loaded in 3 seconds
	 * it will be used as the backup region's image <br>
	 * If the defaultImage is null, the builtin resource will be used
	 */
	public UsBoxAd setDefaultImage(Bitmap defaultImage){
		this.defaultImage = defaultImage;
		return this;
	}
	
	public UsBoxAd setSequence(int position){
		this.sequence = position;
		return this;
	}
	
	/**
	 * Preload events go through reportClose and load events through reportImpression. Both pass
	 * the milliseconds elapsed since the last load or preload.
	 */
	final void reportEvent(AdEvent event,int code){
		if(preloading){
	    	AdSdkManager.reportClose(event, posId, "cm", System.currentTimeMillis()-startTime, String.valueOf(code));
	    }else{
	    	AdSdkManager.reportImpression(event, posId, "cm", System.currentTimeMillis()-startTime, String.valueOf(code));
	    }
	}
	
	public void destroy() {
		cancelTimeout();
		if (boxView != null) {
			boxView.reset();
		}
	}
	
	
	public static interface BoxAdCheck{
		boolean check();
	}
	
	public static interface TipsListener{
		void onImpression();
		void onFailed(int errorCode);
		void onViewCreated(UsBoxView view);
		void onClicked();
		void onTipsImpression();
		void onTipsClicked();
	}
	
	
}
