package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.imp.VastErrorReporter;
import com.us.ads.VastXmlParser;
import com.us.ads.VideoDownloadTask;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VastAdController {

    public static String TAG = "VastAd";
    private long downloadStartTime;
    private long parseStartTime;
    private long loadStartTime;
    protected com.us.ads.VastAd adModel;
    private AdLoader picksLoader;
    private LoadCallback callback;
    private boolean loading = false;
    List<AdInfo> picks = new ArrayList<>();
    AdEvent state = AdEvent.NO_LOAD;
    protected Context context;
    private String posId;

    public VastAdController(Context context, String posId) {
        this.context = context;
        this.posId = posId;
        // Cache setup runs off the calling thread and is only scheduled while the cache reports it
        // is not initialized.
        if (!VastVideoCache.initialized) {
            ThreadUtils.postBackground(new Runnable() {
                public void run() {
                    VastVideoCache.init(VastAdController.this.context);
                }
            });
        }

    }

    public String getTitle() {
        return this.adModel != null ? this.adModel.getAdTitle() : null;
    }

    public String getDescription() {
        return this.adModel != null ? this.adModel.getDescription() : null;
    }

    public String getCallToAction() {
        String buttonText = null;
        if (this.adModel != null) {
            buttonText = this.adModel.getButtonText();
            if (TextUtils.isEmpty(buttonText)) {
                // An empty button text falls back to the learn-more string resource. With no model
                // the result is null.
                buttonText = AdSdkManager.getContext2().getResources().getString(R.string.learn_more_text);
            }
        }

        return buttonText;
    }

    public String getImageUrl() {
        return this.adModel != null ? this.adModel.getIconUrl() : null;
    }

    public com.us.ads.VastAd getModel() {
        return this.adModel;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    private boolean isModelValid() {
        // True only when a model exists and its shouldRefresh() returns true.
        return this.adModel != null ? this.adModel.shouldRefresh() : false;
    }

    private boolean isMediaFileExist(Context context) {
        return this.adModel != null ? VastVideoCache.contains(this.adModel.getVideoUrl(context)) : false;
    }

    public void load() {
        this.loadStartTime = System.currentTimeMillis();
        // Counted before any check, so rejected calls are included.
        this.reportEvent(AdEvent.LOAD_TOTAL, this.loadStartTime, (AdError2)null, 0L, (String)null);
        // A missing context or empty posId fails with 138 before any other check.
        if (this.context != null && !TextUtils.isEmpty(this.posId)) {
            if (Build.VERSION.SDK_INT < 14) {
                this.notifyFailed(true, 130);
            } else if (!NetworkHelper.isNetworkAvailable(this.context)) {
                this.notifyFailed(true, 115);
            } else if (this.loading) {
                // A second load while one is running fails without clearing loading, so the
                // running load keeps the flag. Every other failure here passes true and ends the
                // load.
                this.notifyFailed(false, 128);
            } else {
                this.loading = true;
                // With a ready loader the current model is reused; otherwise picks are taken from
                // memory or fetched.
                boolean loaderReady = this.adModel != null ? this.adModel.isLoaderReady() : false;
                if (loaderReady) {
                    if (this.isModelValid()) {
                        if (this.isMediaFileExist(this.context)) {
                            AdLogger.logDebugWithTag(TAG, "vast:have valid model, and model title = " + this.adModel.getAdTitle());
                            // Only this reuse path passes true, which reports zero elapsed time.
                            this.notifySuccess(true);
                        } else if (this.adModel.isMediaSelectable()) {
                            this.downloadVideo(this.adModel.getVideoUrl(this.context));
                        } else {
                            this.notifyFailed(true, AdError2.MEDIA_TYPE_ERROR.getCode());
                        }
                    } else {
                        // The model is no longer valid, so it is resolved again from its own
                        // loader, checking the disk cache first.
                        this.resolveVastUrl(this.adModel.getLoader());
                    }
                } else {
                    AdLogger.logDebugWithTag(TAG, "vast:get picks ad ,posid =" + this.posId);
                    this.state = AdEvent.LOAD;
                    // Drops invalid cached picks before deciding whether a fetch is needed.
                    this.filterPicks(this.picks);
                    if (this.picks != null && !this.picks.isEmpty()) {
                        AdLogger.logDebugWithTag(TAG, "vast:picks have cache");
                        this.loadNextPick();
                    } else {
                        this.reportState(AdEvent.LOAD);
                        // The loader and its listener are created once and reused by later loads.
                        if (this.picksLoader == null) {
                            this.picksLoader = new AdLoader(this.posId);
                            this.picksLoader.setMaxRetry(5);
                            this.picksLoader.setBatchSize(8);
                            this.picksLoader.setListener(new AdListener() {
                                public void onAdLoaded(AdLoadResult result) {
                                    if (result != null) {
                                        VastAdController.this.state = AdEvent.LOADED;
                                        VastAdController.this.reportState(AdEvent.LOADED);
                                        // Replaces any remaining picks with the fresh batch.
                                        VastAdController.this.picks = result.getPicks();
                                        AdLogger.logDebugWithTag(VastAdController.TAG, "vast:picks load success");
                                        VastAdController.this.loadNextPick();
                                    } else {
                                        this.onLoadFailed(result);
                                    }

                                }

                                public void onLoadFailed(AdLoadResult result) {
                                    // 125 is used when no result is delivered.
                                    int errorCode = 125;
                                    if (result != null) {
                                        errorCode = result.getErrorCode();
                                    }

                                    AdLogger.logErrorWithTag(VastAdController.TAG, "vast:picks load error :" + errorCode);
                                    VastAdController.this.state = AdEvent.LOADFAIL;
                                    VastAdController.this.reportState(AdEvent.LOADFAIL);
                                    VastAdController.this.notifyFailed(true, errorCode);
                                }
                            });
                        }

                        this.picksLoader.load();
                    }
                }
            }
        } else {
            this.notifyFailed(true, 138);
        }

    }

    final void loadNextPick() {
        // Picks are filtered and consumed on the main thread.
        ThreadUtils2.runOnMainThread(new Runnable() {
            public void run() {
                List list = filterPicks(picks);
                if (list != null && !list.isEmpty()) {
                    AdLogger.logDebugWithTag(VastAdController.TAG, "vast:to resolve vast url, abd ad size:" + list.size());
                    // filterPicks returns the same list it changes, so remove(0) takes the head
                    // out of picks and each pick is tried at most once. A null or empty list ends
                    // the load with 121.
                    VastAdController.this.resolveVastUrl((AdInfo)list.remove(0));
                } else {
                    VastAdController.this.notifyFailed(true, 121);
                }

            }
        });
    }

    /**
     * Filters in place and returns the same list, or null for a null or empty list.
     */
    private List<AdInfo> filterPicks(List<AdInfo> list) {
        if (list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    AdInfo info = (AdInfo)iterator.next();
                    // Null entries are kept; resolveVastUrl skips them by moving on to the next
                    // pick.
                    if (info != null) {
                        boolean wrongType = info.getCode() != 50006;
                        // A pick stays only if it has code 50006 and a non-empty url and is not
                        // expired, available and complete. Any other pick is marked ABANDON and
                        // its cached data removed.
                        if (!wrongType && !TextUtils.isEmpty(info.getUrl()) && !info.isExpired() && info.isAvailable() && info.isComplete()) {
                            continue;
                        }

                        iterator.remove();
                        AdLoadResult.applyPolicy(this.posId, info, CachePolicy.ABANDON);
                        VastVideoCache.removeAsync(DimensionUtils.toCacheKey(info.getUrl()));
                    }
                }

                return list;
            }
        } else {
            return null;
        }
    }

    private void resolveVastUrl(final AdInfo adInfo) {
        if (adInfo == null) {
            // A null entry is skipped by moving on to the next pick.
            this.loadNextPick();
        } else {
            //解析vast url
            try {
                final String vastTag = DimensionUtils.toCacheKey(adInfo.getUrl());
                // The key is the url's cache key followed by posId. parseVast stores under vastTag
                // + posId and removeModel deletes getVastTag() + posId, so all three must build it
                // the same way or cached models are never found or never removed.
                final String cacheKey = vastTag + this.posId;
                VastVideoCache.getStreamAsync(cacheKey, new AdListener() {
                    public void onStreamLoaded(String key, InputStream stream) {
                        // A missing stream or key skips the cache and parses the tag from the
                        // network.
                        if (stream != null && !TextUtils.isEmpty(key)) {
                            Object cached = DimensionUtils.readObject(stream);
                            if (cached != null && cached instanceof com.us.ads.VastAd) {
                                com.us.ads.VastAd model = (com.us.ads.VastAd) cached;
                                // Staleness is decided by the key alone, not by the object read.
                                boolean expired = com.us.ads.VastAd.isStale(key);
                                AdLogger.logDebugWithTag(VastAdController.TAG, "vast:model has expired:" + expired + ",key =" + DimensionUtils.toDisplayKey(key));
                                if (!expired) {
                                    // A cache hit reports parse start and success back to back
                                    // with zero elapsed time. Download start and success are
                                    // reported the same way when the video is already cached.
                                    VastAdController.this.reportState(AdEvent.PARSE_START);
                                    VastAdController.this.reportState(AdEvent.PARSE_SUCCESS);
                                    VastAdController.this.adModel = model;
                                    String videoUrl = model.getVideoUrl(VastAdController.this.context);
                                    model.setFromCache(true);
                                    AdLogger.logDebugWithTag(VastAdController.TAG, "vast:get disk mode");
                                    boolean exists = VastVideoCache.contains(videoUrl);
                                    if (exists) {
                                        VastAdController.this.reportState(AdEvent.DOWNLOAD_START);
                                        VastAdController.this.reportState(AdEvent.DOWNLOAD_SUCCESS);
                                        model.setPlayable(true);
                                        AdLogger.logDebugWithTag(VastAdController.TAG, "vast:disk model is valid, callback success,and model title:" + model.getAdTitle());
                                        VastAdController.this.notifySuccess(false);
                                    } else {
                                        VastAdController.this.downloadVideo(videoUrl);
                                    }

                                    // Returning here keeps the cached model from being parsed
                                    // again. Every other path removes the key and falls through to
                                    // parseVast.
                                    return;
                                }
                            }

                            AdLogger.logDebugWithTag(VastAdController.TAG, "vast:to remove this key:" + DimensionUtils.toDisplayKey(key));
                            VastVideoCache.removeAsync(key);
                        }

                        AdLogger.logDebugWithTag(VastAdController.TAG, "vast:ad title [" + adInfo.getTitle() + "],resolve vast url,vast tag:" + DimensionUtils.toDisplayKey(cacheKey));
                        VastAdController.this.parseVast(adInfo, vastTag);
                    }
                });
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
                // Any exception while looking up the cache counts as a data error and moves on to
                // the next pick.
                this.reportEvent(AdEvent.DATA_ERROR, 0L, AdError2.EXCEPTION_ERROR.withCause(e), 0L, (String) null);
                this.loadNextPick();
            }
        }
    }

    public void parseVast(final AdInfo adInfo, final String vastTag) {
        this.state = AdEvent.PARSE_START;
        this.parseStartTime = System.currentTimeMillis();
        this.reportState(AdEvent.PARSE_START);
        // Parsing needs Wi-Fi. Without it the whole load ends with 129 instead of trying the next
        // pick.
        if (!NetworkHelper.isWifiConnected(this.context)) {
            AdLogger.logDebugWithTag(TAG, "is not wifi, do not parse xml");
            this.notifyFailed(true, 129);
            this.reportStateError(AdEvent.PARSE_FAIL, 0L, AdError2.NOT_WIFI_ERROR);
        } else {
            VastXmlParser parser = new VastXmlParser();
            parser.setLoader(adInfo);
            parser.parse(vastTag, new AdListener() {
                public void onParsed(com.us.ads.VastAd model) {
                    VastAdController.this.state = AdEvent.PARSE_SUCCESS;
                    VastAdController.this.reportStateError(AdEvent.PARSE_SUCCESS, System.currentTimeMillis() - VastAdController.this.parseStartTime, (AdError2) null);
                    model.applyToLoader(adInfo);
                    model.setFromCache(false);
                    VastAdController.this.adModel = model;
                    final String key = vastTag + VastAdController.this.posId;
                    // Caching is asynchronous and the download starts without waiting for it. The
                    // save time is stored only when result is 1.
                    VastVideoCache.putObjectAsync(key, model, new AdListener() {
                        public void onPut(String cachedKey, int result) {
                            if (result == 1) {
                                AdLogger.logDebugWithTag(VastAdController.TAG, "vast:to cache model, path:" + VastVideoCache.getCachePath(key));
                                AdConfig.putLong(DimensionUtils.toDisplayKey(cachedKey), System.currentTimeMillis());
                            }

                        }
                    });
                    String videoUrl = model.getVideoUrl(VastAdController.this.context);
                    AdLogger.logDebugWithTag(VastAdController.TAG, "vast:parse vast success, and media file url :" + videoUrl);
                    VastAdController.this.downloadVideo(videoUrl);
                }

                public void onParseFailed(com.us.ads.VastAd model, AdError2 error, int errorCode) {
                    VastAdController.this.state = AdEvent.PARSE_FAIL;
                    VastAdController.this.reportStateError(AdEvent.PARSE_FAIL, System.currentTimeMillis() - VastAdController.this.parseStartTime, error);
                    if (adInfo != null) {
                        // A pick whose tag fails to parse is abandoned before the next one is
                        // tried.
                        AdLoadResult.applyPolicy(VastAdController.this.posId, adInfo, CachePolicy.ABANDON);
                    }

                    if (model != null) {
                        VastErrorReporter.reportError(model, errorCode);
                    }

                    AdLogger.logDebugWithTag(VastAdController.TAG, "vast:parse failed, error:" + (error != null ? error.getMessage() : " ") + ",then issue next");
                    VastAdController.this.loadNextPick();
                }
            });
        }

    }

    private void downloadVideo(final String videoUrl) {
        this.downloadStartTime = System.currentTimeMillis();
        this.state = AdEvent.DOWNLOAD_START;
        this.reportEvent(AdEvent.DOWNLOAD_START, 0L, (AdError2) null, 0L, videoUrl);
        ThreadUtils.executeTask(new VideoDownloadTask(videoUrl, new AdListener() {
            public void onSuccess(String url, boolean existed, long length) {
                if (VastAdController.this.adModel != null) {
                    VastAdController.this.adModel.setPlayable(false);
                }
                VastAdController.this.state = AdEvent.DOWNLOAD_SUCCESS;
                long elapsed = 0L;
                // elapsed stays 0 when the file was already on disk, so only real downloads report
                // a duration.
                if (!existed) {
                    elapsed = System.currentTimeMillis() - VastAdController.this.downloadStartTime;
                }

                VastAdController.this.reportEvent(AdEvent.DOWNLOAD_SUCCESS, elapsed, (AdError2) null, length, url);
                AdLogger.logDebugWithTag(VastAdController.TAG, "vast:download complete, file is exist :" + existed + " the " + "videoUrl = " + url);
                VastAdController.this.notifySuccess(false);
            }

            public void onError(AdError2 error, long length) {
                AdLogger.logErrorWithTag(VastAdController.TAG, "vast:download video file fail：" + error);
                VastAdController.this.state = AdEvent.DOWNLOAD_FAIL;
                VastAdController.this.reportEvent(AdEvent.DOWNLOAD_FAIL, System.currentTimeMillis() - VastAdController.this.downloadStartTime, error, length, videoUrl);
                // Not being on Wi-Fi ends the load with 129; every other error tries the next
                // pick.
                if (AdError2.NOT_WIFI_ERROR.equals(error)) {
                    VastAdController.this.notifyFailed(true, 129);
                } else {
                    // An oversized file also abandons the pick and drops its cached model, so it
                    // is not picked up from disk again.
                    if (AdError2.NETWORK_MAX_SIZE_ERROR.equals(error)) {
                        if (VastAdController.this.adModel != null && VastAdController.this.adModel.getLoader() != null) {
                            AdLoadResult.applyPolicy(VastAdController.this.posId, VastAdController.this.adModel.getLoader(), CachePolicy.ABANDON);
                        }

                        AdLogger.logDebugWithTag(VastAdController.TAG, "vast:model is invalid, the key =" + DimensionUtils.toDisplayKey(VastAdController.this.adModel.getVastTag()));
                        VastAdController.this.removeModel();
                    }

                    VastAdController.this.loadNextPick();
                }

            }
        }));
    }

    private void notifySuccess(boolean fromCache) {
        this.notifyCallback(true, true, 0);
        long elapsed = 0L;
        if (!fromCache) {
            // Cache reuse reports zero; otherwise the time since load() started.
            elapsed = System.currentTimeMillis() - this.loadStartTime;
        }

        this.reportEvent(AdEvent.CALLBACK_SUCCESS, elapsed, (AdError2) null, 0L, (String) null);
    }

    final void notifyFailed(boolean resetLoading, int errorCode) {
        this.notifyCallback(resetLoading, false, errorCode);
        // The numeric code travels as the message of UNKNOWN_ERROR.
        this.reportEvent(AdEvent.CALLBACK_FAILED, System.currentTimeMillis() - this.loadStartTime, AdError2.UNKNOWN_ERROR.withMessage(String.valueOf(errorCode)), 0L, (String) null);
    }

    private void notifyCallback(boolean resetLoading, final boolean success, final int errorCode) {
        if (resetLoading) {
            // The flag is cleared on the calling thread before the callback is posted, so load()
            // may be called again from onSuccess or onFailure. It is cleared even when no callback
            // is set.
            this.loading = false;
        }

        if (this.callback != null) {
            ThreadUtils2.runOnUiThread(new Runnable() {
                public void run() {
                    if (success) {
                        VastAdController.this.callback.onSuccess();
                    } else {
                        VastAdController.this.callback.onFailure(errorCode);
                    }

                }
            });
        }

    }

    public VastView createView(AdEventListener listener) {
        VastView view = null;
        if (this.canCreateView()) {
            // Only the disk copy is deleted; adModel stays set, so the view below still receives
            // it, and the same model is not served from the disk cache again.
            this.removeModel();
            this.reportState(AdEvent.CREATE_VIEW_SUCCESS);
            view = new VastView(this.context, this.adModel, listener);
        } else {
            StringBuilder builder = (new StringBuilder()).append("Ad Expired = " + this.isModelValid()).append("File Exist =" + this.isMediaFileExist(this.context)).append("Network Available =" + NetworkHelper.isNetworkAvailable(this.context));
            this.reportStateError(AdEvent.CREATE_VIEW_FAIL, 0L, AdError2.UNKNOWN_ERROR.withMessage(builder.toString()));
        }

        // Null when the model is invalid, the video is not cached or there is no network.
        return view;
    }

    protected final void removeModel() {
        if (this.adModel != null) {
            String key = this.adModel.getVastTag() + this.posId;
            AdLogger.logDebugWithTag(TAG, "vast:remove model,the key = " + DimensionUtils.toDisplayKey(key));
            VastVideoCache.removeAsync(key);
        }

    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean canCreateView() {
        boolean modelValid = this.isModelValid();
        boolean fileExists = this.isMediaFileExist(this.context);
        boolean networkAvailable = NetworkHelper.isNetworkAvailable(this.context);
        AdLogger.logErrorWithTag(TAG, "vast:create view, model valid:" + modelValid + ", media file exist:" + fileExists + "," + "network available:" + networkAvailable);
        // Side effect: once checked after a successful download, state moves to AD_EXPIRED
        // whatever the result.
        if (this.state == AdEvent.DOWNLOAD_SUCCESS) {
            this.state = AdEvent.AD_EXPIRED;
        }

        return modelValid && fileExists && networkAvailable;
    }

    public void reportState(AdEvent event) {
        this.reportEvent(event, 0L, (AdError2)null, 0L, (String)null);
    }

    public void reportStateError(AdEvent event, long elapsed, AdError2 error) {
        this.reportEvent(event, elapsed, error, 0L, (String)null);
    }

    public void reportEvent(AdEvent event, long elapsed, AdError2 error, long videoLength, String videoUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("video_length", String.valueOf(videoLength));
        // videoUrl may be null; HashMap accepts null values.
        params.put("video_url", videoUrl);
        AdSdkManager.reportExceptionError(event, this.posId, "vav", elapsed, error, params);
    }

    public AdEvent getState() {
        return this.state;
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }
}
