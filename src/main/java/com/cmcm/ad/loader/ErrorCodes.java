/*
 * Numeric error codes and fixed messages passed to error callbacks. The codes run from 10000 to
 * 10014 without 10002, and the messages describe failures of reward and full-screen video
 * requests.
 */
package com.cmcm.ad.loader;

public interface ErrorCodes {
    /**
     * IncentiveVideoAd reports a failed show with this code, and RewardVideoLoader reports an SDK
     * error string with it.
     */
    int ERROR_CODE_DO = 10000;
    int ERROR_CODE_FOR = 10001;
    int ERROR_CODE_ELSE = 10004;
    int ERROR_CODE_THIS = 10005;
    int ERROR_CODE_BREAK = 10006;
    int ERROR_CODE_CLASS = 10007;
    int ERROR_CODE_FINAL = 10008;
    int ERROR_CODE_SHORT = 10009;
    int ERROR_CODE_WHILE = 10010;
    int ERROR_CODE_IMPORT = 10011;
    int ERROR_CODE_RETURN = 10012;
    /**
     * 10003 sits out of numeric order here; check the whole list before assigning a new value so
     * codes stay distinct.
     */
    int ERROR_CODE_BYTE = 10003;
    int ERROR_CODE_SWITCH = 10013;
    int ERROR_CODE_ALREADY_PRELOADED = 10014;

    /**
     * The messages stand apart from the codes, and nothing in this interface pairs a message with
     * a code.
     */
    String MSG_ALREADY_FETCHING_REWARD = "already in fetch reward video ad";
    String MSG_ALREADY_PRELOADING_REWARD = "already in preload reward video ad";
    String MSG_REWARD_VIDEO_SHOWING = "current reward video ad is showing";
    String MSG_REWARD_AD_NULL = "IRewardVideoAd is null";
    String MSG_VIDEO_NOT_LOADED = "video ad data not load";
    String MSG_PLACE_ID_EMPTY = "place id is empty";
    String MSG_PARAMETER_ERROR = "parameter error";
    String MSG_TIAN_MA_REQUEST_FAILED = "request tian ma fail";
    String MSG_PLACE_ID_NOT_IN_CONFIG = "place id not in tian ma config";
    String MSG_TIAN_MA_ID_EMPTY = "parameter id is empty in tian ma config";
    String MSG_RESOURCE_TIMEOUT = "request resource time out";
    String MSG_REQUEST_TIMEOUT = "request time out";
    String MSG_CONTEXT_NULL = "context is null, Reward Video Activity can't open";
    String MSG_ACTIVITY_NULL_OR_FINISHING = "activity is null or isFinishing";
    String MSG_VIDEO_DOWNLOAD_FAILED = "video file download failure";
    String MSG_ALREADY_FETCHING_FULL_SCREEN = "already in fetch full screen video ad";
    String MSG_ALREADY_PRELOADING_FULL_SCREEN = "already in preload full screen video ad";
    String MSG_FULL_SCREEN_VIDEO_SHOWING = "current full screen video ad is showing";
    String MSG_FULL_SCREEN_AD_NULL = "IFullScreenVideoAd is null";
    String MSG_LISTENER_NULL = "listener is null";
}
