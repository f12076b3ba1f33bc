/*
 * Builds per-position ad request settings with chained setters and serializes them to a JSON
 * string. Integer counts and sizes start at -1, which toJson treats as unset and leaves out. The
 * boolean flags, picks version, position id, loader type and platform count are always written.
 * Nothing is validated, so values go into the JSON as given.
 */
package com.cmcm.ad.config;

import org.json.JSONObject;

public class AdRequestConfig {
    /**
     * MODE_NONE and FLAG_DISABLED share 0, and MODE_ALT and FLAG_ENABLED share 1 (0 + 1), so the
     * members of each pair cannot be told apart by value.
     */
    public static final int MODE_NONE = 0;
    public static final int FLAG_DISABLED = 0;
    public static final int MODE_ALT = 1;
    public static final int FLAG_ENABLED = FLAG_DISABLED + 1;
    /**
     * JSON key names written by toJson.
     */
    public static final String PICKS_AD_REQUEST_VERSION = "picksAdRequestVersion";
    public static final String AD_CACHE_MIN_SIZE = "adCacheMinSize";
    public static final String AD_REQ_TYPE = "adReqType";
    public static final String POSID = "posid";
    public static final String AD_REQUEST_CNT_CM = "adRequestCnt_cm";
    public static final String IS_SHOW_CLICK_DOWNLOAD_TIP = "isShowClickDownloadTip";
    public static final String TT_AD_LOADER_TYPE = "ttAdLoaderType";
    public static final String AD_SHOWED_CACHE_SIZE = "adShowedCacheSize";
    public static final String IS_NEED_TO_LOAD_IMG = "isNeedToLoadImg";
    public static final String AD_CACHE_MAX_SIZE = "adCacheMaxSize";
    public static final String AD_REQUEST_CNT_TT = "adRequestCnt_tt";
    public static final String AD_IS_LOAD_FROM_JUHE = "adIsLoadFromJuhe";
    public static final String SPLASH_AD_SHOW_TIMES = "splashAdShowTimes";
    public static final String AD_REQUEST_CNT_GDT = "adRequestCnt_gdt";
    public static final String PRELOAD_SCHEDULE_TIME_MIN = "preloadScheduleTimeMin";
    public static final String AD_LOAD_REQUEST_PLATFORM_NUM = "adLoadRequestPlatformNum";
    public static final String AD_REQUEST_CNT_BAIDU = "adRequestCnt_baidu";
    public static final String IS_NEED_TO_CACHE = "isNeedToCache";
    public static final String AD_REQUEST_CNT = "adRequestCnt";
    public static final String PRELOAD_FIRST_TIME_MIN = "preloadFirstTimeMin";

    /**
     * Defaults: caching on, image loading off, picks version 21, platform count 2, loadFromJuhe
     * true and loader type MODE_NONE. A value of -1 marks an unset count or size.
     */
    private String posId = "";
    private boolean needToCache = true;
    private boolean needToLoadImg = false;
    private int requestCnt = -1;
    private int requestCntCm = -1;
    private int requestCntBaidu = -1;
    private int requestCntTt = -1;
    private int requestCntGdt = -1;
    private int loadPlatformNum = 2;
    private int cacheMaxSize = -1;
    private int cacheMinSize = -1;
    private int showedCacheSize = -1;
    private boolean showClickDownloadTip = false;
    private int picksVersion = 21;
    private int splashShowTimes = -1;
    private int reqType = -1;
    private boolean loadFromJuhe = true;
    private int loaderType = MODE_NONE;

    public AdRequestConfig(String posId) {
        this.posId = posId;
    }

    public AdRequestConfig setNeedToCache(boolean needToCache) {
        this.needToCache = needToCache;
        return this;
    }

    public AdRequestConfig setNeedToLoadImg(boolean needToLoadImg) {
        this.needToLoadImg = needToLoadImg;
        return this;
    }

    public AdRequestConfig setRequestCntCm(int requestCntCm) {
        this.requestCntCm = requestCntCm;
        return this;
    }

    public AdRequestConfig setRequestCnt(int requestCnt) {
        this.requestCnt = requestCnt;
        return this;
    }

    public AdRequestConfig setRequestCntBaidu(int requestCntBaidu) {
        this.requestCntBaidu = requestCntBaidu;
        return this;
    }

    public AdRequestConfig setRequestCntTt(int requestCntTt) {
        this.requestCntTt = requestCntTt;
        return this;
    }

    public AdRequestConfig setRequestCntGdt(int requestCntGdt) {
        this.requestCntGdt = requestCntGdt;
        return this;
    }

    public AdRequestConfig setLoadPlatformNum(int loadPlatformNum) {
        this.loadPlatformNum = loadPlatformNum;
        return this;
    }

    /**
     * Takes min first, then max. Passing -1 for either leaves that key out of the JSON.
     */
    public AdRequestConfig setCacheSizes(int cacheMinSize, int cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        this.cacheMinSize = cacheMinSize;
        return this;
    }

    public AdRequestConfig setShowedCacheSize(int showedCacheSize) {
        this.showedCacheSize = showedCacheSize;
        return this;
    }

    public AdRequestConfig setShowClickDownloadTip(boolean showClickDownloadTip) {
        this.showClickDownloadTip = showClickDownloadTip;
        return this;
    }

    public AdRequestConfig setPicksVersion(int picksVersion) {
        this.picksVersion = picksVersion;
        return this;
    }

    public AdRequestConfig setSplashShowTimes(int splashShowTimes) {
        this.splashShowTimes = splashShowTimes;
        return this;
    }

    public AdRequestConfig setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    public AdRequestConfig setLoadFromJuhe(boolean loadFromJuhe) {
        this.loadFromJuhe = loadFromJuhe;
        return this;
    }

    /**
     * Written to the JSON under the ttAdLoaderType key.
     */
    public AdRequestConfig setLoaderType(int loaderType) {
        this.loaderType = loaderType;
        return this;
    }

    public int getLoaderType() {
        return loaderType;
    }

    /**
     * Example: new AdRequestConfig("a").setRequestCnt(3).toJson() holds adRequestCnt 3 and the
     * eight always-present keys, but none of the other counts or sizes. Returns null if building
     * the JSON throws. JSONObject.put with a null value removes the key, so a null posId leaves
     * posid out.
     */
    public String toJson() {
        String json = null;
        try {
            JSONObject j = new JSONObject();
            j.put(IS_NEED_TO_CACHE, needToCache);
            j.put(IS_NEED_TO_LOAD_IMG, needToLoadImg);
            // Only exactly -1 means unset; 0 and other negative values are written as given.
            if (requestCnt != -1) {
                j.put(AD_REQUEST_CNT, requestCnt);
            }
            if (requestCntCm != -1) {
                j.put(AD_REQUEST_CNT_CM, requestCntCm);
            }
            if (requestCntBaidu != -1) {
                j.put(AD_REQUEST_CNT_BAIDU, requestCntBaidu);
            }
            if (requestCntGdt != -1) {
                j.put(AD_REQUEST_CNT_GDT, requestCntGdt);
            }
            if (requestCntTt != -1) {
                j.put(AD_REQUEST_CNT_TT, requestCntTt);
            }
            if (cacheMaxSize != -1) {
                j.put(AD_CACHE_MAX_SIZE, cacheMaxSize);
            }
            if (cacheMinSize != -1) {
                j.put(AD_CACHE_MIN_SIZE, cacheMinSize);
            }
            if (showedCacheSize != -1) {
                j.put(AD_SHOWED_CACHE_SIZE, showedCacheSize);
            }
            if (splashShowTimes != -1) {
                j.put(SPLASH_AD_SHOW_TIMES, splashShowTimes);
            }

            if (reqType != -1) {
                j.put(AD_REQ_TYPE, reqType);
            }
            j.put(AD_IS_LOAD_FROM_JUHE, loadFromJuhe);
            j.put(IS_SHOW_CLICK_DOWNLOAD_TIP, showClickDownloadTip);
            j.put(PICKS_AD_REQUEST_VERSION, picksVersion);
            j.put(POSID, posId);
            j.put(TT_AD_LOADER_TYPE, loaderType);
            j.put(AD_LOAD_REQUEST_PLATFORM_NUM, loadPlatformNum);
            json = j.toString();
        } catch (Exception ex) {
        }
        return json;
    }


}
