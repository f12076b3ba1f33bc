/*
 * Gathers the string keys for ad settings and the int flag values for on and off. It holds no
 * logic, so a key only matters where some reader looks it up, and changing a string value here
 * changes the key those callers ask for.
 */
package com.cmcm.ad.data.cache.config;

public class AdConfigKeys {
    /**
     * ad request type, indicating the requesting feature
     */
    public static final String AD_REQ_TYPE = "adReqType";

    /**
     * 缓存广告池内最大广告数目
     */
    public static final String AD_CACHE_MAX_SIZE = "adCacheMaxSize";

    /**
     * 缓存广告池内最小广告数目
     */
    public static final String AD_CACHE_MIN_SIZE = "adCacheMinSize";

    /**
     * 是否强制从聚合接口拉取
     */
    public static final String AD_IS_LOAD_FROM_JUHE = "adIsLoadFromJuhe";

    /**
     * 判断缓存池广告是否展示过n次，进行清理的条件
     */
    public static final String AD_SHOWED_CACHE_SIZE = "adShowedCacheSize";

    /**
     * 控制直连头条广告类型
     */
    public static final String TT_AD_LOADER_TYPE = "ttAdLoaderType";

    /**
     * Flag value for on, the counterpart of DISABLED (0) below.
     */
    public static final int ENABLED = 1;

    /**
     * 下载类广告的点击提醒开关（浮层）
     */
    public static final String IS_SHOW_CLICK_DOWNLOAD_TIP = "isShowClickDownloadTip";

    public static final String POSID = "posid";

    /**
     * 首次预缓存延迟时间
     */
    public static final String PRELOAD_FIRST_TIME_MIN = "preloadFirstTimeMin";
    /**
     * Flag value for off, the counterpart of ENABLED (1) above.
     */
    public static final int DISABLED = 0;

    /**
     * 是否需要预取
     */
    public static final String IS_NEED_TO_CACHE = "isNeedToCache";
    /**
     * 预取任务的批次时间间隔。单位：分
     */
    public static final String PRELOAD_SCHEDULE_TIME_MIN = "preloadScheduleTimeMin";
    public static final String IS_NEED_TO_LOAD_IMG = "isNeedToLoadImg";

    /**
     * 控制精选版广告请求版本
     */
    public static final String PICKS_AD_REQUEST_VERSION = "picksAdRequestVersion";

    public static final String AD_REQUEST_CNT = "adRequestCnt";

    /**
     * 开屏广告展示次数
     */
    public static final String SPLASH_AD_SHOW_TIMES = "splashAdShowTimes";

}
