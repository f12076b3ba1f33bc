/*
 * Loads the media for a brand screen card ad and reports the outcome to an AdListener on the main
 * thread. loadMaterial branches on the ad's show type. The image types fetch one image on a worker
 * thread. The VAST types first try a serialized VastAd cached under post id plus position id, and
 * otherwise parse the VAST URL through parseVast. A parsed or cached model goes to downloadVideo,
 * whose callback hands off to handleVideoDownloaded; that step adds a post-roll cover or a frame
 * taken from the video before notifySuccess. The branches end in notifySuccess or notifyFailure,
 * which share the static feedSaveStartTime and awaitingFirstSave fields with VideoDownloadCallback
 * so the save step is reported once.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.BrandScreenCardAd;
import com.us.api.CachePolicy;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public final class BrandScreenCardLoader {

    private static String currentAdId;

    /**
     * Start of the save step, set by VideoDownloadCallback just before handleVideoDownloaded;
     * notifySuccess and notifyFailure subtract it from the current time to get the reported
     * duration.
     */
    static long feedSaveStartTime = 0;
    /**
     * Set by markAwaitingFirstSave and cleared by the next notifySuccess or notifyFailure, so each
     * arming yields at most one save-success or save-fail event; being static, it is shared by
     * every load in the process.
     */
    static boolean awaitingFirstSave = false;

    /**
     * Starts loading for one ad and returns without waiting; results arrive later through
     * listener. The materials map is created here and passed through every later step, so all
     * asynchronous stages of this load fill the same map.
     */
    public static void loadMaterial(final Context context, final BrandScreenCardAd ad, final AdInfo adInfo,
                                    final AdListener listener) {
        Log.d("BrandScreenCardAd", "brand:loadMaterialInternal: ad pkg = " + adInfo.getPackageName());

        final HashMap<String, String> materials = new HashMap<>();
        currentAdId = adInfo.getPosId();

        switch (adInfo.getAppShowType()) {
            case 4009: // Image
            case 4010: {
                ad.reportEvent(AdEvent.FEED_IMAGE_LOAD);
                Log.d("BrandScreenCardAd", "brand:loadMaterialInternal: AD type: IMAGE");

                final String imageUrl = adInfo.getImageUrl();
                if (DimensionUtils.isValidUrl(imageUrl)) {
                    try {
                        Log.d("BrandScreenCardAd", "brand:loadMaterialInternal: start to download background image: url = " + imageUrl);
                        // The fetch runs on a worker thread, so the catch below sees only
                        // exceptions thrown while scheduling it; download failures come back
                        // through onError instead.
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                ResourceCache.fetch(context, imageUrl, false, new AdListener() {
                                    @Override
                                    public void onSuccess(String url, String filePath, boolean fromCache) {
                                        Log.d("BrandScreenCardAd", "brand:onComplete: background image downloaded");
                                        // The map is keyed by the url the cache hands back and
                                        // holds the local file path.
                                        materials.put(url, filePath);
                                        ad.reportEventWithDuration(AdEvent.FEED_IMAGE_LOADED, 0, null);
                                        notifySuccess(ad, listener, materials, null);
                                    }

                                    @Override
                                    public void onError(String url, AdError2 error) {
                                        Log.e("BrandScreenCardAd", "brand:onFailed: background image download failed");
                                        ad.reportEventDetail(AdEvent.FEED_IMAGE_LOADFAIL, 0, error, 0, imageUrl);
                                        notifyFailure(ad, listener, error);
                                    }
                                });
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        notifyFailure(ad, listener, AdError2.EXCEPTION_ERROR.withCause(e));
                        ad.reportEventWithDuration(AdEvent.FEED_IMAGE_LOADFAIL, 0, AdError2.EXCEPTION_ERROR.withCause(e));
                    }
                } else {
                    // An invalid image URL is handled as an unsupported media type: the ad is set
                    // to ABANDON in the cache policy and removed from the manager's shown list
                    // before the failure is reported.
                    if (adInfo != null) {
                        AdLoadResult.updateCachePolicy(adInfo.getPosId(), adInfo, CachePolicy.ABANDON);
                        BrandScreenCardAdManager.getInstance(context, adInfo.getPosId()).removeShownAd(adInfo);
                    }
                    ad.reportEventWithDuration(AdEvent.FEED_IMAGE_LOADFAIL, 0, AdError2.MEDIA_TYPE_ERROR);
                    notifyFailure(ad, listener, AdError2.MEDIA_TYPE_ERROR);
                }
                break;
            }

            case 50012:
            case 50013:
            case 70017:
            case 70018: {
                try {
                    // The base of the ad URL serves as the post id; it is both the VAST URL later
                    // given to parseVast and the prefix of the cache key.
                    final String postId = DimensionUtils.getBaseUrl(adInfo.getAdUrl());
                    if (TextUtils.isEmpty(postId)) {
                        if (adInfo != null) {
                            AdLoadResult.updateCachePolicy(adInfo.getPosId(), adInfo, CachePolicy.ABANDON);
                            BrandScreenCardAdManager.getInstance(context, adInfo.getPosId()).removeShownAd(adInfo);
                        }
                        // post id can not be null or empty
                        notifyFailure(ad, listener, AdError2.XML_NO_AD_DATA_ERROR);
                        return;
                    }

                    // For base URL U and position P the key is UP; parseVast stores its model
                    // under vastUrl plus posId, the same form, so a later load for this position
                    // reads back that model.
                    final String vastTag = postId + adInfo.getPosId();
                    // The cached model is read asynchronously and the callback carries the rest of
                    // the video path, so loadMaterial returns before any of it runs.
                    VastVideoCache.getStreamAsync(vastTag, new AdListener() {
                        @Override
                        public void onStreamLoaded(String key, InputStream inputStream) {
                            AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:read disk model, key:" + DimensionUtils.toCacheKey(key) + ", inputStream is null:"
                                    + (inputStream == null));
                            // A cached entry is reused only if it deserializes as a com.us.ads.VastAd and
                            // is not stale; otherwise the entry is removed and the VAST URL is
                            // parsed again.
                            if (inputStream != null && !TextUtils.isEmpty(key)) {
                                Object obj = DimensionUtils.readObject(inputStream);
                                if (obj != null && obj instanceof com.us.ads.VastAd) {
                                    com.us.ads.VastAd model = (com.us.ads.VastAd) obj;
                                    // init disk model
                                    model.applyToLoader(adInfo);
                                    // Staleness is judged from the key, not from anything stored
                                    // in the model.
                                    boolean modelExpired = com.us.ads.VastAd.isStale(key);

                                    AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:model has expired:" + modelExpired + ",key =" + DimensionUtils.toCacheKey(key));

                                    if (!modelExpired) {
                                        // A cache hit still reports parse start and success, with
                                        // no duration, matching the events a fresh parse reports.
                                        ad.reportEvent(AdEvent.PARSE_START);
                                        ad.reportEvent(AdEvent.PARSE_SUCCESS);

                                        String videoUrl = model.getVideoUrl(context);
                                        model.setFromCache(true);
                                        AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:get disk mode");
                                        // When the video file is already cached the download is
                                        // skipped: the model is marked playable and the cached
                                        // video path goes into materials under the ad URL.
                                        if (VastVideoCache.contains(videoUrl)) {
                                            AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:disk model is valid, " +
                                                    "callback success," + "and model title:" + model.getAdTitle());
                                            ad.reportEvent(AdEvent.DOWNLOAD_START);
                                            ad.reportEvent(AdEvent.DOWNLOAD_SUCCESS);
                                            model.setPlayable(true);
                                            String vastAdKey = adInfo.getAdUrl();
                                            String videoPath = VastVideoCache.getCachePath(model.getVideoUrl(context));
                                            materials.put(vastAdKey, videoPath);
                                            notifySuccess(ad, listener, materials, model);
                                        } else {
                                            downloadVideo(context, ad, videoUrl, model, listener, materials);
                                        }
                                        // Returning here keeps a fresh, usable entry from falling
                                        // through to the removal and re-parse below.
                                        return;
                                    }
                                }

                                AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:to remove this key:" + DimensionUtils.toCacheKey(key));

                                // An entry that is unreadable, of another type or stale is deleted
                                // before re-parsing, so the model written by parseVast takes its
                                // place.
                                VastVideoCache.removeAsync(key);
                            }
                            AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:ad pkg [" + adInfo.getPackageName() + "]," +
                                    "resolve vast url," + "vast tag:" + DimensionUtils.toCacheKey(vastTag));
                            // Parsing goes ahead when the ad type is 80 or when
                            // shouldSkipForMobileData returns false; otherwise the load fails with
                            // NOT_WIFI_ERROR.
                            if (adInfo.getAdType() == 80
                                    || !shouldSkipForMobileData(context, ad)) {
                                parseVast(ad, context, adInfo, postId, new AdLoader2.AdLoadListener() {
                                    @Override
                                    public void onVastLoaded(com.us.ads.VastAd model, String videoUrl) {
                                        // Fails with APP_EXISTED_ERROR when no model came back, or
                                        // when the model's priority is 8 and the ad's package is
                                        // installed; && binds tighter than ||, so the install
                                        // check applies only at priority 8.
                                        if (model == null
                                                || model.getPriority() == 8
                                                && DeviceHelper.isAppInstalledNoSdkCheck(context, adInfo.getPackageName())) {
                                            notifyFailure(ad, listener, AdError2.APP_EXISTED_ERROR);
                                        } else {
                                            downloadVideo(context, ad, videoUrl, model, listener, materials);
                                        }
                                    }

                                    @Override
                                    public void onError(AdError2 error) {
                                        notifyFailure(ad, listener, error);
                                    }
                                });
                            } else {
                                // 在移动网络下，不广告下载
                                AdLogger.logDebugWithTag("BrandScreenCardAd", "brand:is not wifi, do not parse xml");
                                notifyFailure(ad, listener, AdError2.NOT_WIFI_ERROR);
                                ad.reportEventWithDuration(AdEvent.PARSE_FAIL, 0, AdError2.NOT_WIFI_ERROR);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Catches exceptions thrown while building the key or scheduling the cache
                    // read; exceptions inside the asynchronous callback do not reach this block.
                    Log.e("stacktrace_tag", "stackerror:", e);
                    ad.reportEventDetail(AdEvent.DATA_ERROR, 0,
                            AdError2.EXCEPTION_ERROR.withCause(e), 0, null);
                    notifyFailure(ad, listener, AdError2.EXCEPTION_ERROR.withMessage(e.getMessage()));
                }
                break;
            }

            default: {
                Log.e("BrandScreenCardAd", "brand:loadMaterialInternal: invalid app show type = "
                        + adInfo.getAppShowType());
                // An unknown show type is set to ABANDON and removed from the shown list, as the
                // invalid image URL and empty post id cases are.
                if (adInfo != null) {
                    AdLoadResult.updateCachePolicy(adInfo.getPosId(), adInfo, CachePolicy.ABANDON);
                    BrandScreenCardAdManager.getInstance(context, adInfo.getPosId()).removeShownAd(adInfo);
                }
                notifyFailure(ad, listener, AdError2.UNKNOWN_ERROR.withMessage("invalid app show type [" + adInfo.getAppShowType() + "]"));
            }
        }
    }

    /**
     * True only when the ad's enabled flag is set and Wi-Fi is not connected; the result gates
     * VAST parsing and is passed to the video fetch as its third argument.
     */
    private static boolean shouldSkipForMobileData(Context context, BrandScreenCardAd ad) {
        return ad.isEnabled() && !NetworkHelper.isWifiConnected(context);
    }

    /**
     * Parses the VAST document at vastUrl, caches the model under vastUrl plus position id and
     * hands the model and its video URL to listener. The parse duration is measured from
     * parseStart and reported with success or failure.
     */
    public static void parseVast(final BrandScreenCardAd ad, final Context context, final AdInfo adInfo, final String vastUrl, final AdLoader2.AdLoadListener listener) {
        ad.reportEvent(AdEvent.PARSE_START);
        final long parseStart = System.currentTimeMillis();
        VastXmlParser parser = new VastXmlParser();
        parser.setLoader(adInfo);
        parser.parse(vastUrl, new AdListener() {
            @Override
            public void onParsed(final com.us.ads.VastAd model) {
                ad.reportEventWithDuration(AdEvent.PARSE_SUCCESS, System.currentTimeMillis() - parseStart, null);
                model.applyToLoader(adInfo);
                model.setFromCache(false);
                final String vastTag = vastUrl + adInfo.getPosId();
                // The model is written asynchronously and the listener is called without waiting
                // for the write; only a put that returns code 1 records the write time in AdConfig
                // under the hashed key.
                VastVideoCache.putObjectAsync(vastTag, model, new AdListener() {
                    @Override
                    public void onPut(String key, int code) {
                        if (code == 1) {
                            AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:to cache model, path:"
                                    + VastVideoCache.getCachePath(vastTag));
                            AdConfig.putLong(DimensionUtils.toCacheKey(key), System.currentTimeMillis());
                        }
                    }
                });
                String videoUrl = model.getVideoUrl(context);
                AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:parse vast success, and media file url :" + videoUrl);
                listener.onVastLoaded(model, videoUrl);
            }

            @Override
            public void onParseFailed(final com.us.ads.VastAd model, AdError2 error, int videoSize) {
                ad.reportEventWithDuration(AdEvent.PARSE_FAIL, System.currentTimeMillis() - parseStart, error);
                // A failed parse abandons the ad and, when a partial model exists, passes it with
                // the video size to VastErrorReporter before forwarding the error.
                if (adInfo != null) {
                    AdLoadResult.updateCachePolicy(adInfo.getPosId(), adInfo, CachePolicy.ABANDON);
                    BrandScreenCardAdManager.getInstance(context, adInfo.getPosId()).removeShownAd(adInfo);
                }
                if (model != null) {
                    VastErrorReporter.reportError(model, videoSize);
                }
                AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:parse failed, error:"
                        + (error != null ? error.getMessage() : " ") + ",then issue next");
                listener.onError(error);
            }
        });
    }

    /**
     * Arms the one-shot save report; the next notifySuccess or notifyFailure reports it and clears
     * the flag.
     */
    static boolean markAwaitingFirstSave() {
        awaitingFirstSave = true;
        return true;
    }

    /**
     * Runs on the worker thread VideoDownloadCallback starts, after the video file is saved. It
     * takes the first companion ad whose id is post-roll and uses its first static resource as the
     * cover; with no companion list, no post-roll entry or an invalid URL it falls back to a frame
     * from the video.
     */
    static void handleVideoDownloaded(BrandScreenCardAd ad, Context context, com.us.ads.VastAd model, AdListener listener, HashMap<String, String> materials) {

        //카드화면에 대한 처리
        String videoUrl = model.getVideoUrl(context);
        String videoPath = VastVideoCache.getCachePath(videoUrl);

        List<com.us.ads.VastAd.CompanionAds> companionAdsList = model.getCompanionAds();

        if (companionAdsList != null && !companionAdsList.isEmpty()) {
            String postRollSourceUrl = null;
            for (int i = 0; i < companionAdsList.size(); i++) {
                com.us.ads.VastAd.CompanionAds current = companionAdsList.get(i);
                if ("post-roll".equals(current.getAdId())) {
                    // A post-roll entry with no static resources yields null, which is still set
                    // on the model and then fails the URL check below.
                    postRollSourceUrl = current.getStaticResources() == null || current.getStaticResources().isEmpty()
                            ? null : (String) current.getStaticResources().get(0);
                    model.setSourceUrl(postRollSourceUrl);
                    Log.d("BrandScreenCardAd", "get post-roll success, and url:" + postRollSourceUrl);
                    break;
                }
            }

            if (!DimensionUtils.isValidUrl(postRollSourceUrl)) {
                // there is no post roll url, we retrieve a bitmap
                loadBackgroundBitmap(ad, context, model, videoPath, listener, materials);
            } else {
                Log.d("BrandScreenCardAd", "onComplete: start to download post-roll image");
                // If scheduling the post-roll download throws, the load still succeeds with the
                // video alone, with no cover or background entry.
                try {
                    ThreadUtils.execute(new PostRollRunnable(ad, context, model, postRollSourceUrl, videoPath, listener, materials));
                } catch (Throwable e) {
                    e.printStackTrace();
                    notifySuccess(ad, listener, materials, model);
                }
            }
        } else {
            // there is no post roll url, we retrieve a bitmap, but this may fail
            loadBackgroundBitmap(ad, context, model, videoPath, listener, materials);
        }
    }

    /**
     * Trims the URL before fetching; PostRollImageCallback then saves a copy of the image and
     * falls back to a video frame if anything fails.
     */
    static void loadPostRollImage(BrandScreenCardAd ad, Context context, com.us.ads.VastAd model, String postRollSourceUrl, String videoPath, AdListener listener, HashMap<String, String> materials) {
        ResourceCache.fetch(context, postRollSourceUrl.trim(), false, new PostRollImageCallback(materials, videoPath, context, ad, listener, model));
    }

    /**
     * Fails with MEDIA_TYPE_ERROR when the model has no selectable media; otherwise fetches the
     * video with the mobile-data check as the third argument and lets VideoDownloadCallback
     * continue the chain.
     */
    static void downloadVideo(final Context context, BrandScreenCardAd ad, final String videoUrl, final com.us.ads.VastAd model, AdListener listener, HashMap<String, String> materials) {
        if (!model.isMediaSelectable()) {
            // invalid media type
            Log.e("BrandScreenCardAd", "onSuccess: invalid media type");
            notifyFailure(ad, listener, AdError2.MEDIA_TYPE_ERROR);
        } else {
            AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:to download video, url:" + videoUrl);
            ad.reportEventDetail(AdEvent.DOWNLOAD_START, 0, null, 0, videoUrl);
            ResourceCache.fetch(context, videoUrl, shouldSkipForMobileData(context, ad), new VideoDownloadCallback(model, ad, videoUrl, materials, context, listener));
        }
    }

    /**
     * Deletes the cached model entry keyed by the model's VAST tag plus position id; does nothing
     * when either argument is null.
     */
    static void removeModel(com.us.ads.VastAd model, AdInfo adInfo) {
        if (model != null && adInfo != null) {
            String vasttag = model.getVastTag() + adInfo.getPosId();

            AdLogger.logDebugWithTag("BrandScreenCardAd", "vast:remove model,"
                    + "the key = " + DimensionUtils.toCacheKey(vasttag));
            VastVideoCache.removeAsync(vasttag);
        }
    }

    static void loadBackgroundBitmap(final BrandScreenCardAd ad, Context context, final com.us.ads.VastAd model, String videoPath, final AdListener listener, final HashMap<String, String> materials) {
        // Both outcomes of this callback end in notifySuccess, so a missing background frame never
        // fails the load.
        AdListener cb = new AdListener() {
            @Override
            public void onBitmapReady(String backgroundBitmapPath) {
                Log.e("BrandScreenCardAd", "save video retrieved bitmap !!");
                materials.put("key_video_background_bitmap",
                        backgroundBitmapPath);
                notifySuccess(ad, listener, materials, model);
            }

            @Override
            public void onNoBitmap() {
                Log.d("BrandScreenCardAd",
                        "onSuccess:no retrieved bitmap,no background bitmap, but we still show the video");
                notifySuccess(ad, listener, materials, model);
            }
        };

        // The cache is asked first under the hashed video path and RetrieveBitmapCallback extracts
        // a frame on a miss; a null context or a path that fails isCacheable goes straight to
        // success without a background.
        if (context != null && DimensionUtils.isCacheable(videoPath)) {
            Log.d("BrandScreenCardAd", "retrieveBitmap: " + videoPath);
            String videoKey = DimensionUtils.toCacheKey(videoPath);
            Log.d("BrandScreenCardAd", "retrieveBitmap: try to get bitmap from local cache first");
            ResourceCache.fetch(context, videoKey, true,
                    new RetrieveBitmapCallback(cb, videoPath, context));
        } else {
            AdError2.UNKNOWN_ERROR.withMessage("invalid param");
            cb.onNoBitmap();
        }
    }

    /**
     * Posts the result to the main thread, then reports the save duration if armed; the report
     * runs on the caller's thread, so it may happen before the listener runs.
     */
    static void notifySuccess(final BrandScreenCardAd ad, @NonNull final AdListener listener,
                              @NonNull final HashMap<String, String> materials, final com.us.ads.VastAd model) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(materials, model);
            }
        });
        if (awaitingFirstSave) {
            ad.reportEventWithDuration(AdEvent.FEED_BIT_SAVE_SUCCESS, System.currentTimeMillis() - feedSaveStartTime, null);
            awaitingFirstSave = false;
        }
    }

    static void notifyFailure(final BrandScreenCardAd ad, @NonNull final AdListener listener, final AdError2 error) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
        // Same one-shot rule as notifySuccess, but the fail event carries the error.
        if (awaitingFirstSave) {
            ad.reportEventWithDuration(AdEvent.FEED_BIT_SAVE_FAIL, System.currentTimeMillis() - feedSaveStartTime, error);
            awaitingFirstSave = false;
        }
    }

}
