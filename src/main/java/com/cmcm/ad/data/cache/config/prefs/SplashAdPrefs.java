/*
 * Keeps splash ad settings as named entries in SharedPrefsStore: the video audio switch, a
 * show-times count and a cache time. Each has its own default for when nothing has been stored.
 */
package com.cmcm.ad.data.cache.config.prefs;

public class SplashAdPrefs {
	private static final String KEY_VIDEO_AUDIO_SWITCH = "splash_video_ad_audio_switch";
	private static final String KEY_SHOW_TIMES = "splash_ad_show_times";
	private static final String KEY_LAST_REQUEST_TIME = "last_request_time";
	private static final String KEY_AD_CACHE_TIME = "splash_ad_cache_time";

	/**
	 * Returned by getShowTimes until setShowTimes stores a value.
	 */
	private static final int AD_SHOW_TIMES = 3;

	public static void setVideoAudioSwitch(boolean switchChecked) {
		SharedPrefsStore.getInstance().putBoolean(KEY_VIDEO_AUDIO_SWITCH,
				switchChecked);
	}

	public static boolean isVideoAudioSwitchOn() {
		// Defaults to true, so the switch reads as on until setVideoAudioSwitch(false) is stored.
		return SharedPrefsStore.getInstance().getBoolean(
				KEY_VIDEO_AUDIO_SWITCH, true);
	}

	public static int getShowTimes() {
		return SharedPrefsStore.getInstance()
				.getInt(KEY_SHOW_TIMES, AD_SHOW_TIMES);
	}

	public static void setShowTimes(int times) {
		SharedPrefsStore.getInstance().putInt(KEY_SHOW_TIMES, times);
	}

	public static void setCacheTime(long time) {
		SharedPrefsStore.getInstance().putLong(KEY_AD_CACHE_TIME, time);
	}

	public static long getCacheTime() {
		// 0 when no cache time has been stored yet.
		return SharedPrefsStore.getInstance().getLong(KEY_AD_CACHE_TIME, 0);
	}

}
