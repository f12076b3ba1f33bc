/*
 * Loads the material for a full-screen video splash ad: it gets a VAST model either from a
 * serialized copy in VastVideoCache or by parsing the VAST tag afresh, then downloads the video
 * through the local proxy while caching companion images and the icon. Once the model is ready,
 * two strands run: a background download that calls the listener's onReady when the video is fully
 * cached, and a sequential image chain (cacheNextUrl) that ends in onCompleted with the frame map
 * and the model. Both strands share one frame map per load, read and written through getBlured and
 * putBlured. That map holds the path of a blurred background taken from the first usable image or,
 * failing that, from a video frame. Errors reach the listener on the main thread through
 * reportError, and progress goes out through the loader's reportStatus and reportVideoStatus.
 */
package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdError2;
import com.us.api.SplashAdLoader;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.cache2.ResourceCache;
import com.us.imp.proxy.ProxyServer;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.us.api.AdConstants.AdEvent.DOWNLOAD_FAIL;
import static com.us.api.AdConstants.AdEvent.DOWNLOAD_START;
import static com.us.api.AdConstants.AdEvent.DOWNLOAD_SUCCESS;
import static com.us.api.AdConstants.AdEvent.PARSE_FAIL;
import static com.us.api.AdConstants.AdEvent.PARSE_START;
import static com.us.api.AdConstants.AdEvent.PARSE_SUCCESS;

/**
 * Holds only static members, so it is used without an instance; the state of each load lives in
 * locals captured by the callbacks.
 */
public class MaterialLoader2 {

    /**
     * The log tag joins the two simple class names with a colon, giving
     * SplashAdLoader:MaterialLoader2.
     */
    static final String TAG = SplashAdLoader.class.getSimpleName() + ":" + MaterialLoader2.class.getSimpleName();

    /**
     * Key under which the frame map holds the path of the blurred background image; the image
     * chain and the video progress callback both write it.
     */
    private static final String KEY_FIRST_FRAME_BITMAP_BLURED = "key_first_frame_bitmap_blured";

    /**
     * Entry point for one load, and it returns quickly because the cache lookup, parse and
     * downloads all finish in callbacks. Only show types 50012 and 50013 are handled, and any
     * other value sends UNKNOWN_ERROR carrying the type. The listener then sees onDownloadStart,
     * later onReady and onCompleted, or else onError.
     */
    public static void loadMaterial(final SplashAdLoader splashLoader, final Context context, final AdInfo info, final AdListener listener) {
        Log.d(TAG, "loadMaterialInternal: ad title = " + info.getTitle());
        // Created per call so that concurrent loads never share a background path; the same map is
        // handed to onCompleted at the end.
        final HashMap<String, String> frameCache = new HashMap<>();
        switch (info.getShowType()) {
            case 50012:
            case 50013:
                try {
                    Log.d(TAG, "loadMaterialInternal: AD type: FULLSCREEN VIDEO");
                    // The tag URL is built from the ad's base URL; it is what gets parsed and,
                    // with the suffix, forms the cache key.
                    final String vastUrl = DimensionUtils.buildUrlPrefix(info.getBaseUrl());
                    Log.d(TAG, "loadMaterialInternal: start to parse vast tag: ");
                    // Common continuation for both the cached model and the freshly parsed one, so
                    // the install check, media check and downloads run the same way in either
                    // case.
                    final AdLoader2.AdLoadListener parseListener = new AdLoader2.AdLoadListener() {
                        @Override
                        public void onAdReady(final com.us.ads.VastAd model) {
                            Log.d(TAG, "onSuccess: vast tag parsed successfully");
                            // A null model, or a priority-8 ad whose package is already installed,
                            // stops the load with APP_EXISTED_ERROR before any download; the null
                            // check comes first so getPriority is never called on null.
                            if (model == null || (model.getPriority() == 8 && DeviceHelper.isAppInstalledNoSdkCheck(context, info.getPackageName()))) {
                                Log.e(TAG, "onSuccess: app already installed");
                                reportError(listener, AdError2.APP_EXISTED_ERROR);
                                return;
                            }
                            final String url = model.getVideoUrl(context);
                            // The video URL is read before this check, but nothing is downloaded
                            // unless a selectable media file exists; otherwise MEDIA_TYPE_ERROR
                            // ends the load.
                            if (!model.isMediaSelectable()) {
                                Log.e(TAG, "onSuccess: invalid media type");
                                reportError(listener, AdError2.MEDIA_TYPE_ERROR);
                                return;
                            }
                            listener.onDownloadStart();
                            // Elapsed-time reports subtract this local copy; the static field is
                            // only a shared record that other loads can overwrite.
                            final long downloadStart = System.currentTimeMillis();
                            downloadStartTime = downloadStart;
                            splashLoader.reportStatus(DOWNLOAD_START, 0, 0L);
                            Log.d(TAG, "onSuccess: start to download video, url = " + url);
                            // Network and file work runs off the calling thread, and listener
                            // callbacks are posted back to the main thread.
                            ThreadUtils.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the proxy already holds the video, readiness is
                                        // announced at once with no download, and DOWNLOAD_SUCCESS
                                        // is reported with zero elapsed time.
                                        if (DimensionUtils.getProxyServer(context).isCached(model.getVideoUrl(context))) {
                                            ThreadUtils2.runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onReady();
                                                }
                                            });
                                            splashLoader.reportVideoStatus(DOWNLOAD_SUCCESS, 0, 0, model.getFetchTime(), url);
                                        } else {
                                            ProxyServer proxy = DimensionUtils.getProxyServer(context);
                                            final String originalUrl = model.getVideoUrl(context);
                                            // Progress listener for the proxy download; it is
                                            // registered before the stream is opened so that no
                                            // progress update is missed.
                                            AdListener videoListener = new AdListener() {
                                                @Override
                                                public void onCacheAvailable(final File file, String url, int percentsAvailable) {
                                                    // Only full availability counts as ready, and the
                                                    // listener is unregistered first so later updates
                                                    // don't repeat onReady or the success report.
                                                    // Example: a download started at 2000 ms that
                                                    // completes at 5200 ms reports 3200 ms, with the
                                                    // file's length as the size.
                                                    if (percentsAvailable == 100) {
                                                        Log.d(TAG, "onCacheAvailable: " + percentsAvailable);
                                                        DimensionUtils.getProxyServer(context).unregisterListener(this);
                                                        ThreadUtils2.runOnMain(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listener.onReady();
                                                            }
                                                        });
                                                        long size = 0L;
                                                        if (file != null && file.exists()) {
                                                            size = file.length();
                                                        }
                                                        long time = System.currentTimeMillis() - downloadStart;
                                                        splashLoader.reportVideoStatus(DOWNLOAD_SUCCESS, 0, time, size, url);
                                                    }
                                                    // Runs on every progress update, not just at 100
                                                    // percent, so a frame can be taken from the partly
                                                    // cached file whenever no background has been
                                                    // recorded yet. Once putBlured stores a non-null
                                                    // path, this branch stops running.
                                                    if (file != null && file.exists() && getBlured(frameCache) == null) {
                                                        try {
                                                            String name = DimensionUtils.toFileName(url);
                                                            Bitmap bitmap = DimensionUtils.decodeBitmapFromPath(file.getPath());
                                                            bitmap = DimensionUtils.blurBitmap(bitmap);
                                                            // The blurred JPEG is written under the app's cache
                                                            // directory with a name derived from the video URL,
                                                            // then handed to ResourceCache; the frame map
                                                            // receives the path ResourceCache reports for that
                                                            // copy.
                                                            String path = context.getCacheDir() + File.separator + name;
                                                            final FileOutputStream fos = new FileOutputStream(path);
                                                            try {
                                                            if (bitmap != null) {
                                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                                final Bitmap finalBitmap = bitmap;
                                                                ResourceCache.put(context, name, new File(path), new AdListener() {
                                                                    @Override
                                                                    public void onPut(String url, int result) {
                                                                        // A result of 1 is treated as a stored copy; on any
                                                                        // other result the map keeps whatever it already
                                                                        // held.
                                                                        if (result == 1) {
                                                                            Log.d(TAG, "retrieveBitmap: onPut: save video bitmap to local cache");
                                                                            String cached = ResourceCache.get(context, url);
                                                                            putBlured(frameCache, cached);
                                                                        } else {
                                                                            Log.e(TAG, "retrieveBitmap: onPut: failed to video bitmap from post-roll");
                                                                        }
                                                                        // The bitmap was already compressed into the file,
                                                                        // so it is freed once the put has answered, whatever
                                                                        // the result.
                                                                        if (finalBitmap != null) {
                                                                            finalBitmap.recycle();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            } finally {
                                                                // The output file is opened before the null check,
                                                                // so it is closed here in every case, including when
                                                                // decoding gave no bitmap.
                                                                try {
                                                                    fos.close();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCacheFailed() {
                                                    // A failed download unregisters this listener, sends
                                                    // LUR_INIT_ERROR and reports DOWNLOAD_FAIL with the
                                                    // time spent so far and zero size.
                                                    DimensionUtils.getProxyServer(context).unregisterListener(this);
                                                    Log.e(TAG, "onFailed: vast video download failed");
                                                    reportError(listener, AdError2.LUR_INIT_ERROR);

                                                    long time = System.currentTimeMillis() - downloadStart;
                                                    splashLoader.reportVideoStatus(DOWNLOAD_FAIL, AdError2.LUR_INIT_ERROR.getCode(), time, 0, url);
                                                }
                                            };
                                            try {
                                                proxy.registerListener(videoListener, originalUrl);
                                                // The video is fetched through the proxy's local URL
                                                // rather than the original one, which is how the
                                                // proxy sees the request and fills its cache.
                                                URL localUrl = new URL(proxy.getProxyUrl(originalUrl));
                                                InputStream inputStream = localUrl.openStream();
                                                try {
                                                    // The buffer is reused on each read and its contents
                                                    // are thrown away.
                                                    byte[] buffer = new byte[1024];
                                                    // Reading through the proxy URL makes the proxy download and cache the video
                                                    while (inputStream.read(buffer) != -1) ;
                                                } finally {
                                                    inputStream.close();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // An I/O failure on the stream goes through the same
                                                // failure callback, so unregistering and error
                                                // reporting happen in one place.
                                                videoListener.onCacheFailed();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any other exception in the background work, such as one
                                        // from the cache check, ends the load with LUR_INIT_ERROR
                                        // and a DOWNLOAD_FAIL report.
                                        reportError(listener, AdError2.LUR_INIT_ERROR);
                                        long time = System.currentTimeMillis() - downloadStart;
                                        splashLoader.reportVideoStatus(DOWNLOAD_FAIL, AdError2.LUR_INIT_ERROR.getCode(), time, 0, url);
                                    }
                                }
                            });
                            // Image URLs are gathered on the current thread while the video
                            // download proceeds: the static resources of every companion ad come
                            // first, and the icon URL comes last.
                            ArrayList<String> imageUrls = new ArrayList<>();
                            List<com.us.ads.VastAd.CompanionAds> ads = model.getCompanionAds();
                            if (ads != null && ads.size() > 0) {
                                for (com.us.ads.VastAd.CompanionAds ad : ads) {
                                    if (ad.getStaticResources() != null && ad.getStaticResources().size() >= 0) {
                                        imageUrls.addAll(ad.getStaticResources());
                                    }
                                }
                            }
                            imageUrls.add(model.getIconUrl());
                            // The image chain consumes this list one URL at a time. Its completion
                            // callback, onLoadStart, is used here as the signal to pass the frame
                            // map and model to onCompleted on the main thread.
                            cacheNextUrl(context, model, imageUrls, frameCache, new AdLoader2.AdLoadListener() {
                                @Override
                                public void onLoadStart() {
                                    ThreadUtils2.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onCompleted(frameCache, model);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onImageError(AdError2 error) {
                            // Both parse failures and the no-WiFi case arrive here, and both end
                            // the load through the listener's onError.
                            Log.e(TAG, "onFailed: vast tag parse failed. error = " + error.getMessage());
                            reportError(listener, error);
                        }
                    };
                    // Timing starts before the cache lookup, so a fresh parse reports the lookup
                    // time as part of its duration.
                    final long parseStart = System.currentTimeMillis();
                    parseStartTime = parseStart;
                    // Appending the ad's suffix to the tag URL keeps one cached model per tag and
                    // suffix pair; a fresh parse stores its model under this same key.
                    final String cacheKey = vastUrl + info.getSuffix();
                    VastVideoCache.getStreamAsync(cacheKey, new AdListener() {
                        @Override
                        public void onStreamLoaded(final String key, InputStream stream) {
                            // This starts true so that a null stream, an empty key, an unreadable
                            // object or a non-com.us.ads.VastAd all fall through to removing the entry and
                            // parsing afresh.
                            boolean expired = true;
                            if (stream != null && !TextUtils.isEmpty(key)) {
                                Object object = DimensionUtils.readObject(stream);
                                if (object != null && object instanceof com.us.ads.VastAd) {
                                    com.us.ads.VastAd model = (com.us.ads.VastAd) object;
                                    // A readable cached model still counts as expired when isStale
                                    // says so for its key; only a model that is not stale is
                                    // reused.
                                    expired = com.us.ads.VastAd.isStale(key);
                                    Log.d(TAG, "vast:model has expired:" + expired + ",key =" + DimensionUtils.toFileName(key));
                                    if (!expired) {
                                        // A cache hit still reports both parse events, each with
                                        // zero elapsed time.
                                        splashLoader.reportStatus(PARSE_START, 0, 0L);
                                        splashLoader.reportStatus(PARSE_SUCCESS, 0, 0L);
                                        model.setFromCache(true);
                                        // The reused model is marked as coming from cache, and its
                                        // values are applied to the ad info before the shared
                                        // continuation runs.
                                        model.applyToLoader(info);
                                        parseListener.onAdReady(model);
                                    }
                                }
                            }
                            if (expired) {
                                Log.d(TAG, "vast:to remove this key:" + DimensionUtils.toFileName(key));
                                // The stale or unreadable entry is removed before any new parse,
                                // so a later load won't pick it up again.
                                VastVideoCache.removeAsync(key);
                                // Channel 80 always parses. For any other channel, parsing is
                                // skipped when the loader is enabled and WiFi is not connected:
                                // for example, channel 5 on mobile data with the loader enabled
                                // gets NOT_WIFI_ERROR plus PARSE_FAIL with code 100 and zero time.
                                if (info.getChannel() != 80 && (splashLoader.isEnabled() && !NetworkHelper.isWifiConnected(context))) {
                                    Log.d(TAG, "brand:is not wifi, do not parse xml");
                                    parseListener.onImageError(AdError2.NOT_WIFI_ERROR);
                                    splashLoader.reportStatus(PARSE_FAIL, 100, 0L);
                                } else {
                                    splashLoader.reportStatus(PARSE_START, 0, 0L);
                                    VastXmlParser parser = new VastXmlParser();
                                    // The parser is given the ad info before parsing starts.
                                    parser.setLoader(info);
                                    parser.parse(vastUrl, new AdListener() {
                                        @Override
                                        public void onParsed(com.us.ads.VastAd model) {
                                            // The parse time is measured from this load's
                                            // own parse start.
                                            splashLoader.reportStatus(PARSE_SUCCESS, 0, System.currentTimeMillis() - parseStart);
                                            // A fresh model is applied to the ad info, marked as
                                            // not from cache, and then stored asynchronously under
                                            // the key the lookup used.
                                            model.applyToLoader(info);
                                            model.setFromCache(false);
                                            VastVideoCache.putObjectAsync(cacheKey, model, new AdListener() {
                                                @Override
                                                public void onPut(String key, int result) {
                                                    // When the store succeeds, the current time is
                                                    // recorded in AdConfig under the file name derived
                                                    // from the key.
                                                    if (result == 1) {
                                                        AdConfig.putLong(DimensionUtils.toFileName(key), System.currentTimeMillis());
                                                    }
                                                }
                                            });
                                            // The continuation does not wait for the store to
                                            // finish.
                                            parseListener.onAdReady(model);
                                        }

                                        @Override
                                        public void onParseFailed(final com.us.ads.VastAd model, AdError2 error, int code) {
                                            // The model may be null on failure; in that case the
                                            // VAST error report is skipped and PARSE_FAIL goes out
                                            // with a null URL.
                                            String url = null;
                                            if (model != null) {
                                                url = model.getVideoUrl(context);
                                            }
                                            if (model != null) {
                                                VastErrorReporter.reportError(model, code);
                                            }
                                            // Example: a parse started at 1000 ms that fails at
                                            // 1750 ms reports 750 ms along with the error's code.
                                            long time = System.currentTimeMillis() - parseStart;
                                            splashLoader.reportVideoStatus(PARSE_FAIL, error.getCode(), time, 0, url);
                                            parseListener.onImageError(error);
                                        }
                                    });
                                }
                            }
                        }
                    });
                    break;
                } catch (Exception e) {
                    // An exception while setting up the lookup ends the load with EXCEPTION_ERROR
                    // carrying its message; the break keeps control from falling into default.
                    reportError(listener, AdError2.EXCEPTION_ERROR.withMessage(e.getMessage()));
                    break;
                }
            default:
                // Reached for any show type other than the two video types.
                Log.e(TAG, "loadMaterialInternal: invalid app show type = " + info.getShowType());
                reportError(listener, AdError2.UNKNOWN_ERROR.withMessage("invalid app show type [" + info.getShowType() + "]"));
                break;
        }
    }

    /**
     * Completion signal for the image chain: onLoadStart serves as the finished callback, and a
     * null listener is ignored.
     */
    static void notifyCallback(AdLoader2.AdLoadListener loadListener) {
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
    }

    /**
     * Frame map access locks on the map itself, because the image chain and the video progress
     * callbacks touch it from different background threads.
     */
    private static String getBlured(HashMap<String, String> frameCache) {
        synchronized (frameCache) {
            return frameCache.get(KEY_FIRST_FRAME_BITMAP_BLURED);
        }
    }

    /**
     * A null value may be stored here, and it reads back the same as an absent one, leaving the
     * background still to be filled.
     */
    private static void putBlured(HashMap<String, String> frameCache, String value) {
        synchronized (frameCache) {
            frameCache.put(KEY_FIRST_FRAME_BITMAP_BLURED, value);
        }
    }

    /**
     * Fetches the URLs one after another, removing each from the front of the shared list before
     * its fetch, so the list shrinks to empty as the chain runs. After the last URL, if no image
     * gave a background, it tries a frame of the cached video and then calls notifyCallback.
     * Example: with companion URLs A and B and icon C, A is fetched, then B, then C, and finally
     * the video frame if still needed.
     */
    static void cacheNextUrl(final Context context, final com.us.ads.VastAd model, final ArrayList<String> urls, final HashMap<String, String> frameCache, final AdLoader2.AdLoadListener loadListener) {
        if (urls != null && !urls.isEmpty()) {
            ResourceCache.fetch(context, urls.remove(0), false, new AdListener() {
                @Override
                public void onSuccess(final String url, final String path, boolean cached) {
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            DeviceHelper.getLastSegment(url);
                            // Only the first fetched image becomes the background. Its raw path is
                            // stored at once, before blurring, so later images skip this branch
                            // even while the blurred copy is still being saved.
                            if (getBlured(frameCache) == null) {
                                putBlured(frameCache, path);
                                // A null path leaves the map empty, so a later image or the video
                                // frame can still fill it.
                                if (path == null) {
                                    Log.d(TAG, "onComplete: null");
                                    finishLoad();
                                } else {
                                    try {
                                        String name = DimensionUtils.toFileName(url);
                                        Bitmap bitmap = DimensionUtils.decodeBitmap(path);
                                        bitmap = DimensionUtils.blurBitmap(bitmap);
                                        // The blurred copy replaces the raw path in the map only
                                        // if ResourceCache stores it; otherwise the raw image path
                                        // stays.
                                        String blured = context.getCacheDir() + File.separator + name;
                                        final FileOutputStream fos = new FileOutputStream(blured);
                                        final Bitmap finalBitmap = bitmap;
                                        try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        ResourceCache.put(context, name, new File(blured), new AdListener() {
                                            @Override
                                            public void onPut(String url, int result) {
                                                if (result == 1) {
                                                    Log.d(TAG, "retrieveBitmap: onPut: save retrieved bitmap to local cache");
                                                    String cached = ResourceCache.get(context, url);
                                                    putBlured(frameCache, cached);
                                                } else {
                                                    Log.e(TAG, "retrieveBitmap: onPut: failed to retrieve bitmap from post-roll");
                                                }
                                                // The chain advances only after the put answers,
                                                // which keeps one fetch in flight at a time.
                                                finishLoad();
                                                if (finalBitmap != null) {
                                                    finalBitmap.recycle();
                                                }
                                            }
                                        });
                                        } finally {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                finishLoad();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failure while decoding, blurring or writing still
                                        // moves the chain on, keeping the raw path already stored.
                                        finishLoad();
                                    }
                                }
                            } else {
                                // A background already exists, so this image is only cached and
                                // the chain moves on.
                                finishLoad();
                            }
                        }
                    });
                }

                @Override
                public void onError(String url, AdError2 error) {
                    // A failed fetch doesn't stop the chain; the next URL is tried.
                    finishLoad();
                }

                // Moves the chain forward from a new background task. With URLs left it calls
                // cacheNextUrl again; otherwise it finishes the load.
                private void finishLoad() {
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (urls.isEmpty()) {
                                // No image produced a background, so a frame is taken from the
                                // cached video file. When a frame is saved, the callback fires only
                                // after that copy has been stored.
                                if (getBlured(frameCache) == null) {
                                    try {
                                        String videoCacheKey = model.getVideoUrl(context);
                                        String name = DimensionUtils.toFileName(videoCacheKey);
                                        // The frame is read from the file VastVideoCache keeps for
                                        // the video URL. If that file yields no bitmap, or
                                        // decoding throws, the callback still fires without a
                                        // background.
                                        String videoFramePath = VastVideoCache.getCachePath(model.getVideoUrl(context));
                                        Bitmap bitmap = DimensionUtils.decodeBitmapFromPath(videoFramePath);
                                        bitmap = DimensionUtils.blurBitmap(bitmap);
                                        String blured = context.getCacheDir() + File.separator + name;
                                        final FileOutputStream fos = new FileOutputStream(blured);
                                        final Bitmap finalBitmap = bitmap;
                                        try {
                                        if (bitmap != null) {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            ResourceCache.put(context, name, new File(blured), new AdListener() {
                                                @Override
                                                public void onPut(String url, int result) {
                                                    if (result == 1) {
                                                        Log.d(TAG, "retrieveBitmap: onPut: save video bitmap to local cache");
                                                        String cached = ResourceCache.get(context, url);
                                                        putBlured(frameCache, cached);
                                                    } else {
                                                        Log.e(TAG, "retrieveBitmap: onPut: failed to video bitmap from post-roll");
                                                    }
                                                    if (finalBitmap != null) {
                                                        finalBitmap.recycle();
                                                    }
                                                    notifyCallback(loadListener);
                                                }
                                            });
                                        } else {
                                            // With no bitmap, nothing is stored and the callback
                                            // fires with the map as it is.
                                            notifyCallback(loadListener);
                                        }
                                        } finally {
                                            try {
                                                fos.close();
                                            } catch (IOException ioe) {
                                                ioe.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ioe) {
                                        ioe.printStackTrace();
                                        notifyCallback(loadListener);
                                    }
                                } else {
                                    // A background already exists, so the load finishes directly.
                                    notifyCallback(loadListener);
                                }
                            } else {
                                // URLs remain, so the next one is fetched.
                                cacheNextUrl(context, model, urls, frameCache, loadListener);
                            }
                        }
                    });

                }

            });
        } else {
            // An empty or null list finishes at once, so a caller with no images still gets its
            // completion callback.
            notifyCallback(loadListener);
        }
    }

    /**
     * These are static, so every load in the process shares them. Elapsed times are measured from
     * a per-load copy taken when each is set.
     */
    static long parseStartTime;
    static long downloadStartTime;

    /**
     * Posts onError to the main thread, the same thread onReady and onCompleted use; the listener
     * must be non-null.
     */
    static void reportError(@NonNull final AdListener listener, final AdError2 error) {
        ThreadUtils2.runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
