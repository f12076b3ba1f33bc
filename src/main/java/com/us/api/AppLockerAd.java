/*
 * Requests locker-screen ads for one placement and delivers one ad, or a preload count, to an
 * AppLockerListener once the background image is fetched. The first loadForPackage or preload call
 * fixes loadMode and starts loadInBackground. getLoader builds the AdLoader, whose callback drops
 * ads with an unsupported status code or no background image URL. In LOAD mode pollRawAd picks the
 * first ad whose extra JSON lists the locked package, while PRELOAD walks the list through chained
 * PreloadCallback downloads. Outcomes are reported through notifyListener, which calls the
 * listener directly or on the main thread.
 */
package com.us.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.ThreadUtils2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Designed for locker screen ad.
 */
public class AppLockerAd extends UsNativeAd {
    public static final String TAG = "AppLockerAd";
    private AppLockerListener listener;
    private String lockedPkg;
    private AdLoader adLoader;
    /**
     * Set by the first loadForPackage or preload call, so each instance issues at most one
     * request; later calls only report 120.
     */
    private boolean requested = false;
    /**
     * Package-private so PreloadCallback can count successful preload image downloads;
     * notifyListener reports it through onPreloaded.
     */
    int loadedCount = 0;
    /**
     * When true, listener callbacks run on the thread calling notifyListener instead of being
     * posted to the main thread.
     */
    private boolean directCallback = false;
    private Context context;
    
    public AppLockerAd(Context context, String adPosId) {
        super(adPosId);
        this.context = context;
        this.posId = adPosId;
    }
    public void setListener2(AppLockerListener listener) {
        this.listener = listener;
    }
    public String getAdId(){
    	return this.rawAd!=null?this.rawAd.getId():null;
    }
    public boolean isLoadedAdStatic(){
    	return this.rawAd!=null?this.rawAd.isStatic():false;
    }
    public void setDirectCallback(boolean directCallback) {
        this.directCallback = directCallback;
    }
    
    /**
     * @param installedPkg the package name of the locked app
     */
    public void loadForPackage(String installedPkg) {

        AdLogger.logDebugWithTag(TAG, "app locker ad to load");

        if (!requested) {
            this.lockedPkg = installedPkg;
            this.loadMode = UsNativeAd.LoadMode.LOAD;
            loadInBackground();
        } else {
            // A repeat LOAD call reports code 120, which notifyListener turns into onLoadFailed
            // because the code is non-zero.
            notifyListener(UsNativeAd.LoadMode.LOAD, 120);
        }
        requested = true;
        
        //同步lock过的包名
        setLockPKG(installedPkg);
    }

    @Override
    public void preload(int adCount) {
        AdLogger.logDebugWithTag(TAG, "app locker ad to preload");
        if (!requested) {
            this.adCount = adCount;
            this.loadMode = UsNativeAd.LoadMode.PRELOAD;
            loadInBackground();
        } else {
            notifyListener(UsNativeAd.LoadMode.PRELOAD, 120);
        }
        requested = true;
    }
    @Override
    protected final AdLoader getLoader() {
        // Built once and reused; setPreload reads loadMode only here, so loadMode must be set
        // before the first getLoader call.
        if (null == adLoader) {
            adLoader = new AdLoader(posId);
            adLoader.setPreload(this.loadMode == UsNativeAd.LoadMode.PRELOAD);
            adLoader.setListener(new AdListener() {
                @Override
                public void onAdLoaded(AdLoadResult result) {
                    List<AdInfo> list = result.getAds();
                    if (null != list && !list.isEmpty()) {
                        AdLogger.logDebugWithTag(TAG, "response loaded, list:" + list.size());
                        for (Iterator<AdInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                            AdInfo element = iterator.next();
                            if (null != element) {
                                // keep only ads with a supported status code and a background image
                            	AdLogger.logDebugWithTag(TAG, "app locker pkg:"+element.getPackageName());
                                if((50018!=element.getStatusCode() &&  50000!=element.getStatusCode()) || TextUtils.isEmpty(element.getBackgroundImageUrl())){
                            		AdLogger.logDebugWithTag(TAG, "app locker is invalid, pkg:"+element.getPackageName());
                            		
                            		// Removing through the iterator lets the list shrink during
                            		// the loop without a ConcurrentModificationException.
                            		iterator.remove();
                            		AdLoadResult.abandonAd(element.getPlacementId(), element, CachePolicy.ABANDON);
                            	}
                            }
                        }
                        
                        AdInfo item = null;
                        // Re-checked because filtering may have removed every ad; that case
                        // reports 121, while a null or empty response reports 114.
                        if(null != list && !list.isEmpty()) {
                        	AdLogger.logDebugWithTag(TAG, "app locker list:"+list.size());
                        	
                        	switch (loadMode) {
                            case PRELOAD:
                                // PRELOAD downloads the first ad's image and hands the rest of the
                                // list to PreloadCallback, which continues one download at a time.
                                item = list.remove(0);
                                downloadBackgroundImage(
                                		  item, new PreloadCallback(AppLockerAd.this, list)
                                );
                                break;
                            case LOAD:
                                // LOAD keeps the chosen ad in rawAd and sends its image result to
                                // LoadCallback.ImageResult; no matching ad reports 114.
                                rawAd = pollRawAd(list);
                                if (null != rawAd) {
                                	downloadBackgroundImage(
                                			rawAd, new LoadCallback.ImageResult(AppLockerAd.this)
                                	);
                                }else {
                                    notifyListener(UsNativeAd.LoadMode.LOAD, 114);
                                }
                                break;
                           }
                        }else {
                        	notifyListener(loadMode, 121);
                        }
                    } else {
                        notifyListener(loadMode, 114);
                    }
                }
                @Override
                public void onLoadFailed(AdLoadResult result) {
                    AdLogger.logDebugWithTag(TAG, "native ad load failed :" + result.getErrorCode());
                    // Forwards the loader's own error code in the current mode.
                    notifyListener(loadMode, result.getErrorCode());
                }
            });
        }
        return adLoader;
    }


    @Override
    protected final AdInfo pollRawAd(List<AdInfo> returnList) {
        if (null == returnList || returnList.isEmpty()) {
            return null;
        }
        for (Iterator<AdInfo> iterator = returnList.iterator(); iterator.hasNext(); ) {
            AdInfo tmpAd = iterator.next();
            AdLogger.logDebugWithTag(TAG, "app locker get ad:"+tmpAd.getPackageName());
            if(isPkgInAppList(tmpAd.getExtraJson(), this.lockedPkg)) {
                iterator.remove();
                return tmpAd;
            }
        }
        return null;
    }
    
    /**
     * Matches when there is no locked package or no usable app list; otherwise true only if an
     * element of the "app" array equals pkgName. The "app" value may be a JSON array or a string
     * holding one, since optString turns an array back into its text. Malformed JSON returns
     * false, so such an ad is not picked.
     */
    private static boolean isPkgInAppList(String extension, String pkgName) {
    	if(TextUtils.isEmpty(pkgName) || isExtensionEmpty(extension)) {
    		return true;
    	}
    	  
    	try {
    		JSONObject jsonObject = new JSONObject(extension);
			String appStr = jsonObject.optString("app", "");
			JSONArray appArray = new JSONArray(appStr);
			for(int i=0; i<appArray.length(); i++) {
				Log.d(TAG, "check app pkgName:"+pkgName+",app str:"+appArray.get(i));
				if(pkgName.equals(appArray.get(i))){
					return true;
				}
			}
		} catch (Exception e) {
			//check json exception
			e.printStackTrace();
		}
    	
    	return false;
    }

    /**
     * @title we deem app locker ad will use apps field
     */
    private static boolean isExtensionEmpty(String extension) {
        // True for an empty extension, a missing or empty "app" value, an empty array, or an array
        // of only empty strings; false as soon as a non-empty entry is found. Any exception,
        // including a non-string entry failing the cast, returns false, so isPkgInAppList goes on
        // to its own parse.
        if(TextUtils.isEmpty(extension)) {
            return true;
        }
        
        try {
            JSONObject jsonObject = new JSONObject(extension);
            String appStr = jsonObject.optString("app", "");
            Log.d(TAG, "extension app:"+appStr);
            if(TextUtils.isEmpty(appStr)) {
                return true;
            }
            
            JSONArray appArray = new JSONArray(appStr);
            if(appArray.length()>0) {
            	for(int i=0; i<appArray.length(); i++) {
            		if(!TextUtils.isEmpty((String)appArray.get(i))) {
            			return false;
            		}
            	}
        
            	//pkgName empty in json
            	return true;
            }else{
            	//json empty
            	return true;
            }
        } catch (Exception e) {
            //strange json
            e.printStackTrace();
        }
        
        return false;
    }

    public interface AppLockerListener {
        public void onPreloaded(int adCount);
        public void onLoaded(AppLockerAd nativeAd);
        public void onLoadFailed(int errCode);
    }

    /**
     * PRELOAD always calls onPreloaded with loadedCount, whatever errCode is; LOAD calls
     * onLoadFailed unless rawAd is set and errCode is 0. In the posted case, rawAd and loadedCount
     * are read when the Runnable runs, not when it is posted.
     */
    protected final void notifyListener(final UsNativeAd.LoadMode mode, final int errCode) {
        if (null != listener) {
            if (directCallback) {
                switch (mode) {
                    case PRELOAD:
                        listener.onPreloaded(loadedCount);
                        break;
                    case LOAD:
                        if (null == rawAd || errCode != 0) {
                            listener.onLoadFailed(errCode);
                        } else {
                            listener.onLoaded(this);
                        }
                        break;
                }
            } else {
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (mode) {
                            case PRELOAD:
                                listener.onPreloaded(loadedCount);
                                break;
                            case LOAD:
                                if (null == rawAd || errCode != 0) {
                                    listener.onLoadFailed(errCode);
                                } else {
                                    listener.onLoaded(AppLockerAd.this);
                                }
                                break;
                        }
                    }
                });
            }
        }
    }
	
    interface ImageDownloadCallback{
		void onDownloadResult(boolean status, int errCode);
	}
	
	/**
	 * Fetches only png, jpg or gif background images (case-insensitive); any other extension
	 * reports 136 synchronously. On success the cached file path is stored on the ad before the
	 * callback gets true with code 0; a fetch error forwards that error's code.
	 */
	final void downloadBackgroundImage(final AdInfo ad, 
			final ImageDownloadCallback callback
	) {
		Log.d(TAG, "app locker to image download");
		String url = ad.getBackgroundImageUrl();
		boolean formatSupported = false;
		
		String mediaType = getImageExtension(url);
		Log.d(TAG, "checkImageType: url = "+url);
		Log.d(TAG, "checkImageType: mediaType = "+mediaType);
		
		if("png".equalsIgnoreCase(mediaType)
				|| "jpg".equalsIgnoreCase(mediaType)
				|| "gif".equalsIgnoreCase(mediaType)
			) {
			formatSupported = true;
		}
		
		if(!formatSupported) {
			callback.onDownloadResult(false, 136);
		}else {
			ResourceCache.fetch(this.context, url, false, new AdListener() {
				@Override
                public void onSuccess(String url, String file, boolean cache) {
					Log.d(TAG, "app locker background image download success");
					ad.setBackgroundImagePath(file);
					callback.onDownloadResult(true, 0);
				}
				@Override
                public void onError(String url, AdError2 errCode) {
					Log.e(TAG, "app locker background image download failed");
					callback.onDownloadResult(false, errCode.getCode());
				}
			});
		}
	}
	
	/**
	 * Returns the trimmed text after the last dot, or "" for an empty URL. For example "img/bg.PNG
	 * " gives "PNG", but "bg.png?x=1" gives "png?x=1", which downloadBackgroundImage rejects.
	 */
	public static String getImageExtension(String imgUrl) {
		String ext = "";
		
		if(TextUtils.isEmpty(imgUrl)) {
			return ext;
		}
		String[] js = imgUrl.split("\\.");
		if (js.length > 0) {
            ext = js[js.length - 1];
        }
		
		if(null != ext) {
			ext = ext.trim();
		}

		return ext;
	}
	
}
