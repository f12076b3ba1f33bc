/*
 * Requests ads for one placement, drops the ones this fetcher cannot show, then downloads an ad
 * image and passes it to an AdListener on the main thread. load2 starts an AdLoader, and its
 * callback filters the list. It then either loads the first ad's image or, in preload mode, walks
 * the list one image at a time through PreloadImageCallback. loadImage turns a cached file into a
 * FileInputStream for gif or a Bitmap for jpg and png. The finished flag lets the first successful
 * image reach the listener, and loading rejects overlapping load2 calls until a result or error
 * clears it.
 */
package com.us.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.CachePolicy;
import com.us.ads.VastAd;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.Closeable;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class VastFetcher {

    /**
     * Static and overwritten by every constructor, so all instances log under the tag of the most
     * recently created fetcher.
     */
    public static String TAG = "AdLoader";

    interface AdLoadListener {

        default void onLoadStart(){}

        default void onError(AdError2 error)  {

        }

        default void onAdReady(VastAd vastAd) { }

        default void onAdProgress(VastAd vastAd, String progress) { }

        void onImageResult(boolean succ , Object image) ;

        default void onImageError(AdError2 error) {}
    }

    /**
     * Only ever set to true, so once an image has been delivered, every later image from this
     * fetcher is closed instead.
     */
    volatile boolean finished;
    /**
     * Package-visible so PreloadImageCallback can deliver images to it directly.
     */
    AdListener listener;
    private String posId;
    /**
     * True from loader start until an error is posted, a single-ad image result arrives, or the
     * preload queue runs empty.
     */
    boolean loading;
    private Context context;
    private boolean stopped;
    private boolean preload;
    private boolean boxMode;
    private int adCount = 15;
    private List<String> allowedTypes;
    private boolean skipApps;

    public VastFetcher(Context context,String posId, int mode) {
        this.context = context;
        this.posId = posId;
        // Mode 1 gives "UsBoxAd"; any other value gives "UsSplashAd".
        TAG = mode == 1 ? "UsBoxAd" : "UsSplashAd";
    }

    /**
     * Entries are ad type codes as strings, for example "60001". With a null or empty list, no ad
     * passes the filter in load2.
     */
    public final void setAllowedTypes(List<String> allowedTypes) {
        this.allowedTypes = allowedTypes;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }
    private long loadStartTime;
    private long timeout;
    public final void load2() {
        AdLogger.logDebugWithTag(TAG, "AdLoader to load");
        // The rejection is posted directly instead of through notifyError, so the running load
        // keeps loading set to true.
        if(loading) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.onError(128);
                    }
                }
            });
            return;
        }
        if(!NetworkHelper.isNetworkAvailable(context)) {
            notifyError(115);
            return;
        }

        loadStartTime = System.currentTimeMillis();
        AdLoader loader = new AdLoader(posId);
        // Box mode only switches the loader to mode 3; the loader's other settings are applied
        // either way.
        if(boxMode) {
            loader.setMode(3);
        }
        loader.setPreload(preload);
        loader.setTimeout(timeout);
        loader.setAdCount(adCount);
        loader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoadResult results) {
                AdLogger.logDebugWithTag(TAG, "AdLoader loaded");
                // Copied so that removing filtered ads leaves the loader's result list untouched.
                List<AdInfo> allAds = new ArrayList<>(results.getAds());
                if(allAds.isEmpty()) {
                    notifyError(125);
                    return;
                }

                AdLogger.logDebugWithTag(TAG, "AdLoader loaded, ads:" + allAds.size());
                for (Iterator<AdInfo> iterator = allAds.iterator(); iterator.hasNext(); ) {
                    AdInfo info = iterator.next();
                    boolean allowed = false;
                    // An ad starts out rejected and is only accepted here. For example, a type
                    // 60001 ad with an image URL passes only if allowedTypes contains "60001".
                    if (allowedTypes != null && allowedTypes.size() > 0) {
                        // 判断不用下载App时，需要跳过下载类广告
                        if (!skipApps && (8 == info.getCategory() || 512 == info.getCategory())) {
                            allowed = false;
                        } else {
                            // Because an empty URL rejects the ad, every surviving ad has one of
                            // the four types getAdUrl knows.
                            String adUrl = getAdUrl(info);
                            if (TextUtils.isEmpty(adUrl)) {
                                allowed = false;
                            } else {
                                allowed = allowedTypes.contains(String.valueOf(info.getAdType()));
                            }
                        }
                    }
                    // 自有广告格式，再特殊的判断下
                    if (info.getAdType() == 60020) {
                        String posId = getAppWallPosId(info);
                        if (TextUtils.isEmpty(posId)) {
                            allowed = false;
                        }
                    }
                    if (!allowed) {
                        AdLogger.logDebugWithTag(TAG, "AdLoader remove invalid ad, title:" + info.getTitle());
                        // Marking the ad abandoned runs off the calling thread, while the removal
                        // below happens at once.
                        ThreadUtils.runInBackground(new Runnable() {
                            public final void run() {
                                AdLoadResult.markAbandoned(info.getId(), info, CachePolicy.ABANDON);
                            }
                        });
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the loop is walking the list.
                        iterator.remove();
                    }
                }
                // Every ad was filtered out, which is reported with a different code than an empty
                // response.
                if(allAds.isEmpty()) {
                    notifyError(121);
                    return;
                }
                AdEvent dataLoaded = AdEvent.DATA_LOADED;
                System.currentTimeMillis();
                AdLogger.logDebugWithTag(TAG, "AdLoader is preload:" + preload);
                // Without preload, only the first surviving ad is shown and the rest are ignored.
                if(!preload) {
                    AdInfo ad = allAds.get(0);
                    loadSingleAd(ad);
                } else {
                    preloadAds(allAds);
                }
            }

            @Override
            public void onLoadFailed(AdLoadResult error) {
                AdLogger.logDebugWithTag(TAG, "AdLoader load failed:" + error.getErrorCode());
                notifyError(error.getErrorCode());
            }
        });
        loader.start();
        loading = true;
    }

    /***
     * 加载广告，并依次缓存所有广告的图片
     */
    public final void preload(){
        AdLogger.logDebugWithTag(TAG,"AdLoader to preload");
        // The flag is never reset, so every later load2 call on this fetcher also runs in preload
        // mode.
        preload = true;
        load2();
    }

    // 从广告的extra中读取appwall_posid
    private static String getAppWallPosId(AdInfo info) {
        // Returns null when info is null, extra is empty or extra is not valid JSON, and "" when
        // the key is absent.
        if (info != null) {
            try {
                String extra = info.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject json = new JSONObject(extra);
                    String posId = json.optString("appwall_posid","");
                    Log.d(TAG, "getAppWallPosId: appwall_posid = "+posId);
                    return posId;
                }
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    // 依次加载列表中每个广告的图片，第一张成功的图片交给listener
    void preloadAds(final List<AdInfo> allAds) {
        // Removes the head ad and loads its image; the callback calls back here with the same
        // list. With three ads, that makes three loadImage calls, then the empty branch clears
        // loading and reports 133 only if no image was delivered.
        if(!allAds.isEmpty()) {
            // An unsupported extension fails synchronously in loadImage, so a run of such ads
            // advances through nested calls on one stack.
            final String url = getAdUrl(allAds.remove(0));
            AdLogger.logDebugWithTag(TAG, "AdLoader to load(preload) image:" + url);
            final long startTime = System.currentTimeMillis();
            loadImage(url, new PreloadImageCallback(this, url, startTime, allAds));
        } else {
            loading = false;
            if(!finished) {
                notifyError(133);
            }
        }
    }

    static String getAdUrl(AdInfo info) {
        // Types 1070 and 60020 use the icon, types 60001 and 60005 use the main image, and any
        // other type gets "".
        int type = info.getAdType();
        String url = "";
        if(1070 == type || 60020 == type) {
            url = info.getIconUrl();
        } else if(60001 == type || 60005 == type) {
            url = info.getImageUrl();
        }
        return url;
    }


    public final void stop() {
        stopped = true;
    }

    protected final void loadSingleAd(final AdInfo info) {

        // The listener learns which ad was picked before its image has been fetched.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onAdPrepared(info);
                }
            }
        });

        final String url = getAdUrl(info);
        AdLogger.logDebugWithTag(TAG, "AdLoader to load(not preload) image:" + url);
        final long startTime = System.currentTimeMillis();
        loadImage(url,new AdLoadListener() {
            @Override
            public void onImageResult(boolean succ, Object image) {
                // Single-ad mode ends with this one image, successful or not, so loading is
                // cleared first.
                loading = false;
                if(succ) {
                    if("gif".equalsIgnoreCase(DeviceHelper.getLastSegment(url))){
                        AdEvent imageEvent = AdEvent.GIF_IMAGE_LOADED;
                        System.currentTimeMillis();
                        AdEvent dataEvent = AdEvent.DATA_GIF_IMAGE_LOADED;
                        System.currentTimeMillis();
                    } else {
                        AdEvent imageEvent = AdEvent.STATIC_IMAGE_LOADED;
                        System.currentTimeMillis();
                        AdEvent dataEvent = AdEvent.DATA_STATIC_IMAGE_LOADED;
                        System.currentTimeMillis();
                    }
                }
                if(succ && image != null) {
                    // An image that arrives after another was delivered is not passed on.
                    if(finished) {
                        closeQuietly(image);
                        return;
                    }
                    finished = true;

                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null) {
                                listener.onDataReady(image);
                            } else {
                                closeQuietly(image);
                            }
                        }
                    });
                } else {
                    // The code is chosen by the URL extension, so an empty or unsupported URL also
                    // reports 133.
                    if("gif".equalsIgnoreCase(DeviceHelper.getLastSegment(url))){
                        notifyError(136);
                    } else {
                        notifyError(133);
                    }

                }
            }
        });
    }


    final void loadImage(String imgUrl, AdLoadListener callback) {
        // The extension is compared case-insensitively, so "a.PNG" counts as png, while any other
        // extension, such as "jpeg", fails at once.
        String lastSeg = DeviceHelper.getLastSegment(imgUrl);
        if(!("gif".equalsIgnoreCase(lastSeg)
                || "jpg".equalsIgnoreCase(lastSeg)
                || "png".equalsIgnoreCase(lastSeg))) {
            callback.onImageResult(false, null);
        } else if("gif".equalsIgnoreCase(lastSeg)) {
            AdLogger.logDebugWithTag(TAG, "AdLoader to load gif image");
            ResourceCache.fetch(context,imgUrl, false, new AdListener() {
                @Override
                public void onSuccess(String url, String file, boolean cached) {
                    AdLogger.logDebugWithTag(TAG, "AdLoader load gif image successed");
                    FileInputStream inputStream = null;
                    try {
                        // The open stream becomes the callback's to close; closeQuietly does this
                        // when it is not delivered.
                        inputStream = new FileInputStream(file);
                    } catch (Throwable ignored) {
                    }
                    if(inputStream != null) {
                        callback.onImageResult(true, inputStream);
                    } else {
                        callback.onImageResult(false, null);
                    }
                }

                @Override
                public void onError(String url, AdError2 error) {
                    if(error != null) {
                        AdLogger.logDebugWithTag(TAG, "AdLoader load gif image error:" + error.getCode());
                    }
                    callback.onImageResult(false, null);
                }
            });
        } else {
            AdLogger.logDebugWithTag(TAG, "AdLoader to load static image");
            ResourceCache.fetch(context, imgUrl, false, new AdListener() {
                @Override
                public void onSuccess(String url, String file, boolean cached) {
                    AdLogger.logDebugWithTag(TAG, "AdLoader load static image successed");
                    Bitmap bitmap = null;
                    try {
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, which
                        // is reported as a failure.
                        bitmap = BitmapFactory.decodeFile(file);
                    } catch (Throwable ignored) {
                    }
                    if(bitmap != null) {
                        callback.onImageResult(true, bitmap);
                    } else {
                        callback.onImageResult(false, null);
                    }
                }

                @Override
                public void onError(String url, AdError2 error) {
                    if(error != null) {
                        AdLogger.logDebugWithTag(TAG, "AdLoader load static image error:" + error.getCode());
                    }
                    callback.onImageResult(false, null);
                }
            });
        }
    }

    protected final void notifyError(final int code) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the posted runnable, so loading stays true until the main thread
                // processes the error.
                loading = false;
                if(listener != null) {
                    listener.onError(code);
                }
            }
        });
    }

    static void closeQuietly(Object image) {
        // Only Closeable results such as the gif FileInputStream are closed; a Bitmap is passed
        // over unchanged.
        if(image instanceof Closeable) {
            try {
                ((Closeable) image).close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * True keeps ads of categories 8 and 512 during filtering.
     */
    public final void setSkipApps(boolean skipApps) {
        this.skipApps = skipApps;
    }

    /**
     * Read when load2 builds its AdLoader, so it affects only loads started afterwards.
     */
    public final void setBoxMode(boolean isBox) {
        this.boxMode = isBox;
    }
}
