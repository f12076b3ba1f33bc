/*
 * Holds the SDK's shared numeric codes and settings as static fields: ad type ids, event codes in
 * the 70000 range, error codes in the 50000 and 60000 ranges, bit flags, source ids and the
 * AdEvent enum. Other classes compare raw ints against these fields, so changing a value here
 * changes the meaning of codes already produced or stored. retryErrorCodes gathers some event and
 * error codes into one lookup array. adServerUrl is the only field that isn't final, so it alone
 * can be reassigned at runtime.
 */
package com.us.api;

/**
 * Final primitive and String fields with constant initializers are compile-time constants that
 * Java copies into each class reading them, so editing one means rebuilding those classes too.
 */
public final class AdConstants {
    /**
     * Ad type ids run consecutively from 1 to 4, so a range check of 1 to 4 covers every type
     * declared here.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_INTERSTITIAL = 4;

    public static final int FORMAT_IMAGE = 8;

    /**
     * Event codes are not contiguous, since 70004 and 70011 through 70016 are skipped, so they
     * can't serve as offsets into a gap-free array.
     */
    public static final int EVENT_LOAD = 70002;
    public static final int EVENT_IMPRESSION = 70003;
    public static final int EVENT_SHOW = 70005;
    public static final int EVENT_CLICK = 70006;
    public static final int EVENT_REWARD = 70007;
    public static final int EVENT_COMPLETE = 70008;
    public static final int EVENT_CLOSE = 70009;
    public static final int EVENT_DISMISS = 70010;
    public static final int EVENT_DOWNLOAD = 70017;
    public static final int EVENT_PLAY = 70018;

    /**
     * Error codes form two bands, 50000 to 50018 and 60001 to 60021, which a caller can tell apart
     * by comparing against 60000.
     */
    public static final int ERROR_TRY = 50000;
    public static final int ERROR_NETWORK = 50001;
    public static final int ERROR_VOID = 50004;
    public static final int ERROR_MEMORY = 50006;
    public static final int ERROR_THIS = 50007;
    public static final int ERROR_CODE_50012 = 50012;
    public static final int ERROR_PERMISSION = 50013;
    public static final int ERROR_AUTH = 50014;
    public static final int ERROR_STATIC = 50018;

    public static final int ERROR_INIT = 60001;
    public static final int ERROR_NATIVE = 60005;
    public static final int ERROR_LAYOUT = 60011;
    public static final int ERROR_SHORT = 60012;
    public static final int ERROR_SUPER = 60013;
    public static final int ERROR_THROW = 60014;
    public static final int ERROR_LOOP = 60015;
    public static final int ERROR_RENDER = 60016;
    public static final int ERROR_RETURN = 60020;
    public static final int ERROR_PARSE_CONFIG = 60021;

    public static final int TIMEOUT_SHORT = 2000;
    public static final int TIMEOUT_LONG = 3000;

    /**
     * MODE_SINGLE, MODE_SYNC and MODE_DEFAULT all equal 1, so code receiving the int can't tell
     * which was meant, and a switch listing two of them as cases won't compile.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_SYNC = 1;

    public static final int STATE_ON = 1;

    public static final String LOCAL_HOST_URL = "http://127.0.0.1/";

    public static final int CODE_SUCCESS_MAX = 1090;
    public static final int CODE_PUBLIC = 1070;
    /**
     * 15 sets the low four bits (1, 2, 4, 8); of the FLAG_ values below only FLAG_LOCKED falls
     * inside it, e.g. FLAG_LOCKED & MASK_ALL is 8 while FLAG_CACHE & MASK_ALL is 0.
     */
    public static final int MASK_ALL = 15;
    public static final int ERROR_SWITCH = 4009;
    public static final int ERROR_CODE_4010 = 4010;
    public static final int ERROR_CODE_4011 = 4011;

    /**
     * Holds 11 codes in unsorted order: five EVENT_ codes and the six error codes 60011 to 60016.
     * Because it is unsorted, a membership check needs a linear scan; Arrays.binarySearch would
     * need a sorted copy. final fixes only the reference, so any class can still overwrite
     * elements.
     */
    public static final int[] retryErrorCodes = {
            EVENT_CLOSE, EVENT_SHOW, EVENT_CLICK, EVENT_REWARD, EVENT_DISMISS,
            ERROR_LAYOUT, ERROR_SHORT, ERROR_SUPER, ERROR_THROW, ERROR_LOOP, ERROR_RENDER
    };

    /**
     * Constants carry no explicit codes, so ordinal() and values() follow declaration order;
     * inserting a constant mid-list shifts the ordinal of every later one, and renaming one
     * changes what name() and valueOf use.
     */
    public enum AdEvent {
        DEFAULT,
        NO_LOAD,
        LOAD,
        LOADED,
        LOADFAIL,
        DATA_ERROR,
        GET_VIEW,
        SHOW,
        SHOW_FAIL,
        SHOW_SUCCESS,
        PARSE_START,
        PARSE_SUCCESS,
        PARSE_FAIL,
        LOAD_KB,
        REPORT_SHOW,
        REPORT_CLICK,
        DATA_LOADED,
        STATIC_IMAGE_LOADED,
        GIF_IMAGE_LOADED,
        DATA_STATIC_IMAGE_LOADED,
        DATA_GIF_IMAGE_LOADED,
        IMPRESSION,
        END_IMPRESSION,
        CLICKVIEW,
        CLICKSKIP,
        TIPS_IMPRESSION,
        TIPS_CLICK,
        MEDIA_PLAYBACK_ERROR,
        BS_LOAD,
        BS_LOAD_SUCCESS,
        BS_LOAD_FAIL,
        BS_VIDEO_SUCCESS,
        BS_PRELOAD,
        BS_PRELOAD_SUCCESS,
        BS_PRELOAD_FAIL,
        BS_IMAGE_DOWNLOAD_SUCCESS,
        BS_IMAGE_DOWNLOAD_FAIL,
        BS_VIDEO_DOWNLOAD_SUCCESS,
        BS_VIDEO_DOWNLOAD_FAIL,
        BS_IMPRESSION,
        BS_LEARN_MORE,
        BS_REPLAY,
        BS_SKIP,
        BS_FINISHED,
        BS_PLAYBACK_ERROR,
        BS_LIMITE_FREQUENCY,
        VAST_PARSE_SUCCESS,
        VAST_PARSE_START,
        VAST_PARSE_FAIL,
        BOX_DEFAULT_IAMG_IMPRESSION_FOR_DATA_TIME_OUT,
        BOX_DEFAULT_IAMG_IMPRESSION_FOR_IMAGE_TIME_OUT,
        DOWNLOAD_START,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,
        GET_Ad,
        AD_EXPIRED,
        CREATE_VIEW_SUCCESS,
        CREATE_VIEW_FAIL,
        CREATE_VIEW_DETAIL_INFO,
        CONFIG_START,
        CONFIG_SUCCESS,
        CONFIG_FAIL,
        GET_CONFIG_NULL,
        LOAD_START,
        LOAD_PICKS_AD_START,
        LOAD_PICKS_AD_SUCCESS,
        LOAD_PICKS_AD_FAIL,
        LOAD_TOTAL,
        CALLBACK_SUCCESS,
        CALLBACK_FAILED,
        CLICKED,
        GET_AD_SUCCESS,
        GET_AD_FAIL,
        FEED_IMAGE_LOAD,
        FEED_IMAGE_LOADED,
        FEED_IMAGE_LOADFAIL,
        FEED_BIT_SAVE,
        FEED_BIT_SAVE_SUCCESS,
        FEED_BIT_SAVE_FAIL,
        LOAD_PICKS_NET_SUCCESS,
        LOAD_PICKS_NET_FAIL,
        LOAD_PICKS_CACHE_SUCCESS,
        LOAD_PICKS_CACHE_FAIL,
        GET_FEED_AD,
        GET_FEED_AD_SUCCESS,
        GET_FEED_AD_FAIL,
        FEED_AD_REQUEST_NUM,
        FEED_AD_DUPLICATE_NUM,
        FEED_AD_REQUEST_FAIL_NUM,
        FEED_AD_REQUEST_SUCCESS_NUM,
        FEED_AD_FAIL,
        FEED_AD_TITLE_CACHE_DELETE_NUM,
        FEED_AD_REQUEST_MAX_TIME_NUM,
        GET_FEED_AD_FAIL_FROM_CACHE,
        GET_FEED_AD_FAIL_FROM_JUHE_CACHE,
        GET_FEED_AD_FAIL_FROM_DUPLE_CACHE,
        GET_FEED_AD_SUCCESS_FROM_CACHE,
        GET_FEED_AD_SUCCESS_FROM_JUHE_CACHE,
        GET_FEED_AD_SUCCESS_FROM_DUPLE_CACHE,
        FEED_AD_REQUEST_2,
        FEED_AD_REQUEST_4,
        FEED_AD_REQUEST_8,
        FEED_AD_REQUEST_16,
        FEED_AD_PRELOAD_NUM,
        FEED_AD_ONCE_GETAD_LOAD_NUM,
        FEED_AD_ONCE_LOAD_NUM,
        FEED_AD_ONCE_GETAD_LOAD_FAIL_NUM,
        FEED_AD_ONCE_GETAD_LOAD_SUCCESS_NUM,
        FEED_AD_ONCE_LOAD_FAIL_NUM,
        FEED_AD_ONCE_LOAD_SUCCESS_NUM,
        DELETE_AD_FROM_CACHE,
        DELETE_AD_FROM_DUPL_AD_CACHE,
        DELETE_EXPIRED_AD,
        DOWNLOAD_REMOVE,
        APP_INSTALL_REPORT,
        WEBVIEW_REPORT,
        BANNER_WEB_VIEW_PREPARED,
        UsBannerView_loadAd,
        UsBannerView_onLoaded,
        UsBannerView_onFailed,
        UsBannerView_onAdPrepareFail,
        UsBannerView_onAdPrepared,
        UsBannerView_onClicked,
        UsBannerViewController_loadAd,
        UsBannerViewController_onFailed,
        UsBannerViewController_onAdLoaded,
        UsBannerViewController_loadBannerFromAd,
        UsBannerViewController_parseHtmlData,
        HtmlBanner_loadBanner,
        AppLoader_doTransport,
        RewardView_onClick,
        AppWallActivity_onCreate,
        RewardLoginActivity_onCreate,
        RewardObtainRecordActivity_onCreate,
        RewardExchangeActivity_onCreate,
        RewardExchangeRecordActivity_onCreate,
        RewardResetPasswordActivity_onCreate,
        RewardSignUpActivity_onCreate,
        RewardUserCenterActivity_onCreate,
        RewardVerifyEmailActivity_onCreate,
        RewardWebShellActivity_onCreate,
        AppWallActivity_onDestroy,
        RewardLoginActivity_onDestroy,
        RewardObtainRecordActivity_onDestroy,
        RewardExchangeActivity_onDestroy,
        RewardExchangeRecordActivity_onDestroy,
        RewardResetPasswordActivity_onDestroy,
        RewardSignUpActivity_onDestroy,
        RewardUserCenterActivity_onDestroy,
        RewardVerifyEmailActivity_onDestroy,
        RewardWebShellActivity_onDestroy
    }

    /**
     * Not final, so each read sees whatever value was last assigned at runtime.
     */
    public static String adServerUrl = "http://ads.example/";
    public static final String SDK_TAG = "ADSDK";
    public static final String SDK_VOLATILE_TAG = "vav";
    public static final String SDK_PREFIX = "cm";
    public static final String SDK_VERSION = "4.3.5.3";
    public static final String CHANNEL_BRAND = "brand";
    /**
     * Source ids 2, 4 and 5 are distinct but not consecutive; STATE_LOADED shares the value 2 with
     * SOURCE_SERVER, so these ints must only be compared within their own group.
     */
    public static final int SOURCE_NETWORK = 4;
    public static final int SOURCE_SERVER = 2;
    public static final int SOURCE_CACHE = 5;
    public static final int STATE_LOADED = 2;
    /**
     * Each flag is a distinct single bit, so flags combine with | without overlap; FLAG_DEBUG |
     * FLAG_CACHE is 768, and (mask & FLAG_CACHE) != 0 recovers the cache bit.
     */
    public static final int FLAG_DEBUG = 512;
    public static final int FLAG_CACHE = 256;
    public static final int FLAG_TRANSIENT = 64;
    public static final int FLAG_LOCKED = 8;
    public static final int MODE_DEFAULT = 1;
}
