/*
 * Loads the media files a brand splash ad needs before it is shown, picking the route from the
 * ad's show type. An image-only ad fetches its background image; the two video routes first obtain
 * a VAST model (from VastVideoCache or by parsing the tag), then download the video, then fetch
 * the background image or fall back to a frame taken from the video. Every local path is collected
 * into one map per load, which is handed to listener.onLoaded through ThreadUtils2.execute;
 * failures reach listener.onError the same way through postError. Parse and download events are
 * reported to splashAd with durations measured from start times captured at the beginning of each
 * step. retrieveBitmap stores extracted frames in ResourceCache under the video's file name, so a
 * later load of the same video can reuse the frame.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants;
import com.us.api.AdError2;
import com.us.api.BrandSplashAd;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Has only static members and keeps no per-call state in fields apart from the shared start times;
 * callers use loadMaterial and retrieveBitmap directly.
 */
public class MaterialLoader {

    /**
     * Joins BrandSplashAd's simple name with this class's, giving "BrandSplashAd:MaterialLoader",
     * so these logs can be filtered together with the splash ad's own.
     */
    final static String TAG = BrandSplashAd.class.getSimpleName() + ":" + MaterialLoader.class.getSimpleName();

    /**
     * Shared by every call; each load measures its durations from its own copy taken at its start.
     */
    static long videoStartTime;
    static long imageStartTime;

    /**
     * 加载广告资源文件
     *
     * @param splashAd  当前广告，用于上报事件
     * @param context   上下文
     * @param adInfo    当前正在请求的AdInfo
     * @param listener  监听器
     */
    public static void loadMaterial(final BrandSplashAd splashAd
            , final Context context
            , final AdInfo adInfo
            , final AdListener listener) {

        // The outcome is delivered through listener callbacks, each posted with
        // ThreadUtils2.execute rather than made directly from the cache or parser callback.
        Log.d(TAG, "loadMaterialInternal: ad title = " + adInfo.getTitle());
        // One map per load, shared by every nested callback below. Keys are the image URL reported
        // by the cache, the raw VAST tag URL for the video, or the fixed key
        // "key_default_background_bitmap" for an extracted frame; values are local paths. This
        // same object is passed to onLoaded.
        final HashMap<String, String> map = new HashMap<>();

        // Per the log text, 4009 is image only, 4011 is video plus image, and 50012 and 70017 are
        // fullscreen video; any other value ends in UNKNOWN_ERROR carrying the type in its
        // message.
        switch (adInfo.getShowType()) {
            case 4009: {
                Log.d(TAG, "loadMaterialInternal: AD type: IMAGE");
                final String imageUrl = adInfo.getBackgroundImageUrl();

                // Only the text after the last dot is checked: "a/b.JPG" passes, while "a/b.webp"
                // or "a/b.jpg?x=1" fails, so MEDIA_TYPE_ERROR is posted and no download starts.
                if (!isImageFile(imageUrl)) {
                    postError(listener, AdError2.MEDIA_TYPE_ERROR);

                } else {
                    Log.d(TAG, "loadMaterialInternal: start to download background image: url = " + imageUrl);
                    imageStartTime = System.currentTimeMillis();
                    final long imageStart = imageStartTime;

                    // The third argument is the result of isDownloadBlockedByNetwork, so on a
                    // non-Wi-Fi connection with the skip-button flag set this fetch receives true.
                    ResourceCache.fetch(context, imageUrl, isDownloadBlockedByNetwork(context, splashAd), new AdListener() {
                        @Override
                        public void onSuccess(String url, String localUrl, boolean isFromCache) {
                            Log.d(TAG, "onComplete: background image downloaded");

                            // Keyed by the url the cache hands back, not by imageUrl.
                            map.put(url, localUrl);

                            // The model argument is null here because an image-only ad involves no
                            // VAST model.
                            ThreadUtils2.execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoaded(map, null);
                                }
                            });

                            // Reported after onLoaded is posted; the duration counts from this
                            // load's imageStart.
                            splashAd.reportEvent(AdConstants.AdEvent.BS_IMAGE_DOWNLOAD_SUCCESS
                                            , 0
                                            , System.currentTimeMillis() - imageStart);
                        }

                        @Override
                        public void onError(String url, AdError2 exp) {
                            Log.e(TAG, "onFailed: background image download failed");
                            // The error object is forwarded unchanged; the report uses -1 as its
                            // code when exp is null.
                            postError(listener, exp);

                            splashAd.reportEvent(AdConstants.AdEvent.BS_IMAGE_DOWNLOAD_FAIL
                                            , exp != null ? exp.getCode() : -1
                                            , System.currentTimeMillis() - imageStart);
                        }
                    });
                }


                break;
            }

            case 4011: {
                Log.d(TAG, "loadMaterialInternal: AD type: VIDEO + IMAGE");
                final String rawVastTag = adInfo.getVastTagUrl();
                // The resolved URL is used for parsing and as the cache key base, but the video's
                // map entry later uses the raw adInfo.getVastTagUrl(), so consumers look the video
                // up by the unresolved tag.
                final String vastTagUrl = DimensionUtils.resolveTagUrl(rawVastTag);

                loadVastModel(splashAd, context, adInfo, vastTagUrl, new AdLoader2.AdLoadListener() {
                    @Override
                    public void onVastParsed(@Nullable final com.us.ads.VastAd model) {
                        Log.d(TAG, "onSuccess: vast tag parsed successfully");

                        // A null model is reported as APP_EXISTED_ERROR as well; the
                        // installed-package check runs only when priority equals 8, so models with
                        // any other priority continue even if the package is installed.
                        if (model == null || (model.getPriority() == 8 && DeviceHelper.isAppInstalledNoSdkCheck(context, adInfo.getPackageName()))) {
                            Log.e(TAG, "onSuccess: app already installed");
                            postError(listener, AdError2.APP_EXISTED_ERROR);
                            return;
                        }
                        // Read before the selectability check but used only in the else branch,
                        // for the report, the log and the fetch.
                        final String videoUrl = model.getVideoUrl(context);
                        if (!model.isMediaSelectable()) {
                            Log.e(TAG, "onSuccess: invalid media type");
                            postError(listener, AdError2.MEDIA_TYPE_ERROR);
                        } else {
                            //记录视频下载开始时间
                            videoStartTime = System.currentTimeMillis();
                            final long videoStart = videoStartTime;
                            splashAd.reportEvent(AdConstants.AdEvent.DOWNLOAD_START, 0, 0);
                            Log.d(TAG, "onSuccess: start to download video, url = " + videoUrl);
                            // The video uses its own blocking condition, isAutoClose combined with
                            // no Wi-Fi, unlike the image fetches, which use the skip-button flag.
                            ResourceCache.fetch(context, videoUrl, splashAd.isAutoClose() && !NetworkHelper.isWifiConnected(context), new AdListener() {
                                @Override
                                public void onSuccess(final @Nullable String videoUrl, final String videoPath, boolean bFromCache) {
                                    Log.d(TAG, "onComplete: vast video downloaded");

                                    // Keyed by the raw tag URL from adInfo, not by the resolved
                                    // vastTagUrl.
                                    map.put(adInfo.getVastTagUrl(), videoPath);
                                    //记录下载成功的时间
                                    splashAd.reportEventWithVideo(AdConstants.AdEvent.DOWNLOAD_SUCCESS, 0
                                            , System.currentTimeMillis() - videoStart, 0, videoUrl);
                                    final String imageUrl = adInfo.getBackgroundImageUrl();


                                    //1. 首先下载背景图片资源，如果图片资源下载失败则尝试从视频中截取Bitmap作为替代
                                    if (isImageFile(imageUrl)) {
                                        Log.d(TAG, "onComplete: start to download background image");
                                        ResourceCache.fetch(context, imageUrl, isDownloadBlockedByNetwork(context, splashAd), new AdListener() {
                                            @Override
                                            public void onSuccess(String originUrl, String imagePath, boolean bFromCache) {
                                                Log.d(TAG, "onComplete: background image downloaded");
                                                // On this path the map holds two entries, the video
                                                // path and the image path, before onLoaded is
                                                // posted.
                                                map.put(originUrl, imagePath);
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(String originUrl, AdError2 exp) {
                                                Log.d(TAG, "onFailed: background image download failed: " + exp.getMessage());
                                                // A failed image download is not reported to the
                                                // listener; a frame from the video stands in, and
                                                // even without a frame onLoaded still fires with the
                                                // video alone, so a missing background never fails
                                                // the ad.
                                                retrieveBitmap(context, videoPath, new AdListener() {
                                                    @Override
                                                    public void onSuccess(String bitmapPath) {
                                                        // The fixed key lets consumers tell an extracted
                                                        // frame apart from a downloaded background image.
                                                        map.put("key_default_background_bitmap", bitmapPath);
                                                        ThreadUtils2.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listener.onLoaded(map, model);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onNoBitmap() {
                                                        Log.d(TAG, "onSuccess: no background bitmap, but we still show the video");
                                                        ThreadUtils2.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The map here holds only the video entry.
                                                                listener.onLoaded(map, model);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    } else {

                                        // Same fallback as the image-error path above: frame if
                                        // one can be made, otherwise the video alone.
                                        retrieveBitmap(context, videoPath, new AdListener() {
                                            @Override
                                            public void onSuccess(String bitmapPath) {
                                                map.put("key_default_background_bitmap", bitmapPath);
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNoBitmap() {
                                                Log.d(TAG, "onSuccess: no background bitmap, but we still show the video");
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String originUrl, AdError2 exp) {
                                    Log.e(TAG, "onFailed: vast video download failed");
                                    // A failed video ends the load; no image fetch or frame
                                    // extraction is attempted.
                                    postError(listener, exp);
                                    splashAd.reportEventWithVideo(AdConstants.AdEvent.DOWNLOAD_FAIL, exp.getCode()
                                            , System.currentTimeMillis() - videoStart, 0, originUrl);
                                }
                            });
                        }
                    }

                    @Override
                    public void onImageError(@NonNull AdError2 exp) {
                        Log.e(TAG, "onFailed: vast tag parse failed. error = " + exp.getMessage());
                        postError(listener, exp);
                    }
                });

                break;
            }
            case 50012:
            // Both values share one branch whose steps match the video-plus-image branch; apart
            // from log text, only the video failure report differs, using -1 as its code when exp
            // is null.
            case 70017: {
                Log.d(TAG, "loadMaterialInternal: AD type: FULLSCREEN VIDEO");


                final String rawVastTag = adInfo.getVastTagUrl();
                final String vastTagUrl = DimensionUtils.resolveTagUrl(rawVastTag);
                Log.d(TAG, "loadMaterialInternal: start to parse vast tag: " + vastTagUrl);

                loadVastModel(splashAd, context, adInfo, vastTagUrl, new AdLoader2.AdLoadListener() {
                    @Override
                    public void onVastParsed(@Nullable final com.us.ads.VastAd model) {
                        Log.d(TAG, "onSuccess: vast tag parsed successfully");

                        // Same rule as the other video branch: a null model, or priority 8 with
                        // the package installed, ends with APP_EXISTED_ERROR.
                        if (model == null || (model.getPriority() == 8 && DeviceHelper.isAppInstalledNoSdkCheck(context, adInfo.getPackageName()))) {
                            Log.e(TAG, "onSuccess: app already installed");
                            postError(listener, AdError2.APP_EXISTED_ERROR);
                            return;
                        }
                        final String videoUrl = model.getVideoUrl(context);
                        if (!model.isMediaSelectable()) {

                            Log.e(TAG, "onSuccess: invalid media type");
                            postError(listener, AdError2.MEDIA_TYPE_ERROR);
                        } else {
                            //记录视频下载开始时间
                            videoStartTime = System.currentTimeMillis();
                            final long videoStart = videoStartTime;
                            splashAd.reportEvent(AdConstants.AdEvent.DOWNLOAD_START, 0, 0);
                            Log.d(TAG, "onSuccess: start to download video, url = " + videoUrl);
                            // Blocking is decided by isAutoClose and Wi-Fi, as in the other video
                            // branch.
                            ResourceCache.fetch(context, videoUrl, splashAd.isAutoClose() && !NetworkHelper.isWifiConnected(context), new AdListener() {
                                @Override
                                public void onSuccess(final @Nullable String videoUrl, final String videoPath, boolean bFromCache) {
                                    Log.d(TAG, "onComplete: vast video downloaded");

                                    // Video path stored under the raw tag URL, matching the other
                                    // branch so consumers use one lookup for both.
                                    map.put(adInfo.getVastTagUrl(), videoPath);
                                    //记录下载成功的时间
                                    splashAd.reportEventWithVideo(AdConstants.AdEvent.DOWNLOAD_SUCCESS, 0
                                            , System.currentTimeMillis() - videoStart, 0, videoUrl);
                                    final String imageUrl = adInfo.getBackgroundImageUrl();


                                    //1. 首先下载背景图片资源，如果图片资源下载失败则尝试从视频中截取Bitmap作为替代


                                    if (isImageFile(imageUrl)) {
                                        Log.d(TAG, "onComplete: start to download background image");
                                        // Image fetched only after the video is in place, under
                                        // the skip-button and Wi-Fi rule.
                                        ResourceCache.fetch(context, imageUrl, isDownloadBlockedByNetwork(context, splashAd), new AdListener() {
                                            @Override
                                            public void onSuccess(String originUrl, String imagePath, boolean bFromCache) {
                                                Log.d(TAG, "onComplete: background image downloaded");
                                                map.put(originUrl, imagePath);
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(String originUrl, AdError2 exp) {
                                                Log.d(TAG, "onFailed: background image download failed");
                                                // Image failure falls back to a video frame without
                                                // notifying the listener.
                                                retrieveBitmap(context, videoPath, new AdListener() {
                                                    @Override
                                                    public void onSuccess(String bitmapPath) {
                                                        map.put("key_default_background_bitmap", bitmapPath);
                                                        ThreadUtils2.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listener.onLoaded(map, model);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onNoBitmap() {
                                                        Log.d(TAG, "onSuccess: no background bitmap, but we still show the video");
                                                        ThreadUtils2.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listener.onLoaded(map, model);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    } else {

                                        // No usable image URL, so a frame from the downloaded
                                        // video is the only background candidate.
                                        retrieveBitmap(context, videoPath, new AdListener() {
                                            @Override
                                            public void onSuccess(String bitmapPath) {
                                                map.put("key_default_background_bitmap", bitmapPath);
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNoBitmap() {
                                                Log.d(TAG, "onSuccess: no background bitmap, but we still show the video");
                                                ThreadUtils2.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onLoaded(map, model);
                                                    }
                                                });
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(String originUrl, AdError2 exp) {
                                    Log.e(TAG, "onFailed: vast video download failed");
                                    postError(listener, exp);
                                    // Here a null exp still produces a report, with code -1.
                                    splashAd.reportEventWithVideo(AdConstants.AdEvent.DOWNLOAD_FAIL, exp != null ? exp.getCode() : -1
                                            , System.currentTimeMillis() - videoStart, 0, originUrl);
                                }
                            });
                        }
                    }

                    @Override
                    public void onImageError(@NonNull AdError2 exp) {
                        Log.e(TAG, "onFailed: vast tag parse failed. error = " + exp.getMessage());
                        postError(listener, exp);
                    }
                });


                break;
            }

            default: {
                Log.e(TAG, "loadMaterialInternal: invalid app show type = " + adInfo.getShowType());
                // The message carries the type, e.g. "invalid app show type [1234]".
                postError(listener, AdError2.UNKNOWN_ERROR.withMessage("invalid app show type [" + adInfo.getShowType() + "]"));
                break;
            }
        }
    }

    /**
     * 获取媒体资源下载时是否应该阻止下载
     *
     * @return true 如果当前网络为移动网络，并且广告属性为关闭按钮，则阻止下载
     */
    static boolean isDownloadBlockedByNetwork(Context context, BrandSplashAd splashAd) {
        // True only when both hold: the skip-button flag set on a mobile connection gives true;
        // the same flag on Wi-Fi gives false; without the flag the result is false on any network.
        return splashAd.isSkipButtonFlag() && !NetworkHelper.isWifiConnected(context);
    }

    /**
     * 从视频中获取一帧图像, 并写入缓存文件夹中
     */
    public static void retrieveBitmap(final Context context, final String videoPath, final AdListener listener) {

        // A null context or an invalid path calls onNoBitmap right away on the calling thread.
        // Every failure path in this method ends in onNoBitmap, never onError, and loadMaterial
        // treats that as "show the video without a background".
        if (context == null || !DimensionUtils.isValidUrl(videoPath)) {
            AdError2.UNKNOWN_ERROR.withMessage("invalid param");
            listener.onNoBitmap();
            return;
        }

        Log.d(TAG, "retrieveBitmap: " + videoPath);

        // The video's file name is the cache key, so the lookup below finds a frame stored by an
        // earlier call for the same video through ResourceCache.put further down.
        final String name = DimensionUtils.getFileName(videoPath);
        Log.d(TAG, "retrieveBitmap: try to get bitmap from local cache first");
        // True is passed where loadMaterial passes its download-blocking flag; a miss lands in
        // onError, which extracts the frame.
        ResourceCache.fetch(context, name, true, new AdListener() {
            @Override
            public void onSuccess(String originUrl, String localPath, boolean isFromCache) {
                // A success with an invalid local path is sent to onError, so it is handled like a
                // cache miss and the frame is extracted again.
                if (DimensionUtils.isValidUrl(localPath)) {
                    Log.d(TAG, "retrieveBitmap: onComplete: from cache");
                    //本地缓存中存在
                    listener.onSuccess(localPath);
                } else {

                    this.onError(originUrl, AdError2.UNKNOWN_ERROR);
                }
            }

            @Override
            public void onError(String originUrl, AdError2 exp) {
                Log.d(TAG, "retrieveBitmap: onFailed: no cache, retrieve from video now.");
                FileOutputStream os = null;
                try {
                    // Below SDK level 10 there is no extraction path, per the message, so the
                    // caller is told there is no bitmap.
                    if (Build.VERSION.SDK_INT < 10) {
                        AdError2.UNKNOWN_ERROR.withMessage("MediaMetadataRetriever is not available");
                        listener.onNoBitmap();
                        return;
                    }

                    //获取视频中的某一帧
                    Bitmap frame = DimensionUtils.getVideoFrame(DimensionUtils.createRetriever(videoPath));

                    //写入本地文件
                    final String localPath = context.getCacheDir() + File.separator + DimensionUtils.getFileName(videoPath);
                    // The file is written into the app's cache directory under the video's file
                    // name, the same name used as the ResourceCache key. If getVideoFrame returns
                    // null, the compress call throws, and the catch below turns that into
                    // onNoBitmap.
                    os = new FileOutputStream(localPath);
                    frame.compress(Bitmap.CompressFormat.JPEG, 100, os);

                    //放入缓存
                    ResourceCache.put(context, DimensionUtils.getFileName(videoPath), new File(localPath), new AdListener() {
                        @Override
                        public void onPut(String key, int code) {
                            // Only code 1 counts as stored; the path handed to the caller is read
                            // back from ResourceCache with the key, not the temporary localPath.
                            // Any other code gives onNoBitmap.
                            if (code == 1) {
                                Log.d(TAG, "retrieveBitmap: onPut: save retrieved bitmap to local cache");
                                listener.onSuccess(ResourceCache.get(context, key));
                            } else {
                                Log.e(TAG, "retrieveBitmap: onPut: failed to retrieve bitmap from video");
                                listener.onNoBitmap();
                            }

                        }
                    });
                } catch (Throwable t) {
                    // Any Throwable, from the retriever, the file write or a null frame, ends in
                    // onNoBitmap.
                    Log.e(TAG, "retrieveBitmap: onFailed: " + t.getMessage());
                    AdError2.UNKNOWN_ERROR.withMessage(t.getMessage());
                    listener.onNoBitmap();

                } finally {
                    // Closes the stream on every route out of the try, including the early return;
                    // a failing close is ignored because the caller has already been answered.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }

        });
    }

    static private long vastStartTime;

    /**
     * 使用Vast URL加载Vast Model
     */
    private static void loadVastModel(final BrandSplashAd splashAd, @NonNull final Context context, final AdInfo adInfo, @NonNull final String vastTagUrl, @NonNull final AdLoader2.AdLoadListener listener) {

        // Static and shared by all loads, like the other start times; PARSE_SUCCESS and
        // PARSE_FAIL durations count from this call's own copy.
        vastStartTime = System.currentTimeMillis();
        final long vastStart = vastStartTime;
        // The suffix from adInfo is appended to the resolved tag URL, so tag "T" with suffix "S"
        // is cached as "TS" and the same tag with another suffix gets its own entry.
        final String CACHE_KEY = vastTagUrl + adInfo.getCacheKeySuffix();
        VastVideoCache.getStreamAsync(CACHE_KEY, new AdListener() {
            @Override
            public void onStreamLoaded(String originUrl, InputStream is) {
                // The cached model is used only when the stream is non-null, originUrl is not
                // empty, the stream reads back as a VastAd, and isStale reports it fresh.
                if (is != null && !TextUtils.isEmpty(originUrl)) {
                    Object obj = DimensionUtils.readObject(is);
                    if (obj != null && obj instanceof com.us.ads.VastAd) {
                        com.us.ads.VastAd model = (com.us.ads.VastAd) obj;
                        boolean expired = com.us.ads.VastAd.isStale(originUrl);
                        Log.d(TAG, "vast:model has expired:" + expired + ",key =" + DimensionUtils.getFileName(originUrl));

                        if (!expired) {
                            // A cache hit reports PARSE_START and PARSE_SUCCESS back to back with
                            // zero duration, so reports show one parse per load even when the tag
                            // was not parsed.
                            splashAd.reportEvent(AdConstants.AdEvent.PARSE_START, 0, 0);
                            splashAd.reportEvent(AdConstants.AdEvent.PARSE_SUCCESS, 0, 0);
                            // The model is marked as cached and applied to adInfo before the
                            // listener runs, so the caller sees adInfo already updated.
                            model.setFromCache(true);
                            model.applyToLoader(adInfo);
                            listener.onVastParsed(model);
                            return;
                        }
                    }
                }
                // Reached when the stream is null, the URL is empty, the object is not a
                // com.us.ads.VastAd, or the model is stale. The entry is dropped before the tag is parsed
                // again.
                Log.d(TAG, "vast:to remove this key:" + DimensionUtils.getFileName(originUrl));
                // 本地缓存为空, 或者缓存已过期, 执行下载
                VastVideoCache.removeAsync(originUrl);

                // When the channel is not 80, ad auto-close is on and Wi-Fi is off, the tag is not
                // parsed: NOT_WIFI_ERROR goes to the listener and PARSE_FAIL is reported with code
                // 100 and zero duration, with no PARSE_START before it. Channel 80 always proceeds
                // to parse.
                if (adInfo.getChannel() != 80
                        && splashAd.isAutoClose() && !NetworkHelper.isWifiConnected(context)) {
                    Log.d(TAG, "brand:is not wifi, do not parse xml");
                    listener.onImageError(AdError2.NOT_WIFI_ERROR);
                    splashAd.reportEvent(AdConstants.AdEvent.PARSE_FAIL, 100, 0);
                } else {
                    // 进行xml解析
                    splashAd.reportEvent(AdConstants.AdEvent.PARSE_START, 0, 0);
                    // The parser receives adInfo before parse is called.
                    VastXmlParser parser = new VastXmlParser();
                    parser.setLoader(adInfo);
                    parser.parse(vastTagUrl, new AdListener() {
                        @Override
                        public void onParsed(com.us.ads.VastAd model) {

                            // Duration counts from vastStart, so it includes the cache lookup: a
                            // lookup begun at 0 ms and a parse finished at 800 ms reports 800.
                            splashAd.reportEvent(AdConstants.AdEvent.PARSE_SUCCESS, 0, System.currentTimeMillis() - vastStart);

                            model.applyToLoader(adInfo);
                            model.setFromCache(false);
                            // The model is cached under CACHE_KEY; when the put returns code 1,
                            // AdConfig records the current time under the file name of the key the
                            // callback reports.
                            VastVideoCache.putObjectAsync(CACHE_KEY, model, new AdListener() {
                                @Override
                                public void onPut(String key, int code) {
                                    if (code == 1) {
                                        AdConfig.putLong(DimensionUtils.getFileName(key), System.currentTimeMillis());
                                    }
                                }
                            });
                            // The listener is notified without waiting for the cache write to
                            // complete.
                            listener.onVastParsed(model);
                        }

                        @Override
                        public void onParseFailed(com.us.ads.VastAd model, AdError2 error, int errorCode) {
                            // A partial model may accompany a failure; only then are its video URL
                            // read and VastErrorReporter called with errorCode. A null model
                            // reports PARSE_FAIL with a null video URL.
                            String videoUrl = null;
                            if (model != null) {
                                videoUrl = model.getVideoUrl(context);
                            }
                            if (model != null) {
                                VastErrorReporter.reportError(model, errorCode);
                            }
                            splashAd.reportEventWithVideo(AdConstants.AdEvent.PARSE_FAIL, error.getCode(), System.currentTimeMillis() - vastStart, 0, videoUrl);

                            // onImageError is the failure callback of AdLoadListener;
                            // loadMaterial's handlers forward it to postError.
                            listener.onImageError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 判定一个URL是否是图片类型
     *
     * @param url xxxx.png/jpg/gif
     * @return true if it is image url
     */
    static boolean isImageFile(String url) {
        // Extensions png, jpg and gif pass in any letter case; "jpeg", an empty string or null
        // (which yields "") return false.
        String mediaType = getFileExtension(url);
        Log.d(TAG, "checkImageType: url = " + url);
        Log.d(TAG, "checkImageType: mediaType = " + mediaType);
        return "png".equalsIgnoreCase(mediaType)
                || "jpg".equalsIgnoreCase(mediaType)
                || "gif".equalsIgnoreCase(mediaType);
    }

    /**
     * 获取文件的扩展名，即最后一个"."之后的部分
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Splits on literal dots and keeps the trimmed last piece: "banner.PNG " gives "PNG",
        // "noext" gives "noext", and "file." gives "file" because split drops trailing empty
        // pieces.
        String[] titles = filePath.split("\\.");
        String postfix = "";
        // "." splits into an empty array, so this check keeps the result "" instead of indexing
        // past the array.
        if (titles.length > 0) {
            postfix = titles[titles.length - 1].trim();
        }
        return postfix;
    }


    /**
     * Every failure loadMaterial forwards goes through here, so onError is posted with
     * ThreadUtils2.execute just as onLoaded is, rather than called directly.
     */
    static void postError(@NonNull final AdListener listener, final AdError2 error) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
