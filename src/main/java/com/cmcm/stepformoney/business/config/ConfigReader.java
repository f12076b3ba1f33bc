/*
 * Reads single values from remote config through CubeConfigWrapper.INSTANCE.getCubeConfig, with
 * one static method per value. Every call passes the same first argument 1, then a section name, a
 * key, and a fallback of the method's own return type. The ad-load getters build their section
 * name from ConfigKeys.SECTION_PREFIX plus the caller's section, so each ad position can have its
 * own timeout, cache limits and per-platform request counts.
 */
package com.cmcm.stepformoney.business.config;

import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;

/**
 * 配置读取器
 * 负责读取 Cube 配置
 */
public class ConfigReader {
	
	// ==================== 双倍金币相关配置 ====================
	
	/**
	 * 判断双倍金币功能是否启用
	 */
	public static boolean isDoubleCoinEnabled() {
		// The fallback is false, so the feature is off unless config turns it on.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.DOUBLE_COIN_CTRL_KEY, ConfigKeys.SWITCH_KEY_A,
				ConfigKeys.DEFAULT_FALSE_A);
	}
	
	/**
	 * 获取双倍金币频率
	 */
	public static String getDoubleCoinFrequency() {
		// The value is returned as a String with fallback "0", so callers have to parse it
		// themselves.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.DOUBLE_COIN_CTRL_KEY, ConfigKeys.FREQUENCY_KEY,
				ConfigKeys.DEFAULT_ZERO);
	}
	
	/**
	 * 获取双倍金币时间
	 */
	public static int getDoubleCoinTime() {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.DOUBLE_COIN_CTRL_KEY, ConfigKeys.TIME_KEY,
				ConfigKeys.DEFAULT_TEN);
	}
	
	// ==================== 广告加载优化相关配置 ====================
	
	/**
	 * 获取广告超时时间
	 */
	public static int getSectionTimeout(String section) {
		// For section "x", this reads key load_ad_req_time_out_key from section
		// load_ad_opt_section_x, with 4 as the fallback.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.REQ_TIME_OUT_KEY,
				ConfigKeys.DEFAULT_FOUR);
	}
	
	/**
	 * 获取广告平台数量
	 */
	public static int getSectionPlatformNum(String section) {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.PLATFORM_NUM_KEY,
				ConfigKeys.DEFAULT_TWO_A);
	}
	
	/**
	 * 获取最小缓存数
	 */
	public static int getSectionCacheMin(String section) {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.CACHE_MIN_NUM_KEY,
				ConfigKeys.DEFAULT_TWO_B);
	}
	
	/**
	 * 获取最大缓存数
	 */
	public static int getSectionCacheMax(String section) {
		// This is read independently of the minimum; with both fallbacks the pair is min 2 and max
		// 3.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.CACHE_MAX_NUM_KEY,
				ConfigKeys.DEFAULT_THREE);
	}
	
	/**
	 * 获取百度广告请求数
	 */
	public static int getSectionBdReqNum(String section) {
		// The four per-platform request counts, for bd, gdt, tt and cm, each fall back to 1 and
		// differ only in key.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.BD_REQ_NUM_KEY,
				ConfigKeys.DEFAULT_ONE_A);
	}
	
	/**
	 * 获取广点通广告请求数
	 */
	public static int getSectionGdtReqNum(String section) {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.GDT_REQ_NUM_KEY,
				ConfigKeys.DEFAULT_ONE_B);
	}
	
	/**
	 * 获取穿山甲广告请求数
	 */
	public static int getSectionTtReqNum(String section) {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.TT_REQ_NUM_KEY,
				ConfigKeys.DEFAULT_ONE_C);
	}
	
	/**
	 * 获取Cheetah广告请求数
	 */
	public static int getSectionCmReqNum(String section) {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.SECTION_PREFIX + section, ConfigKeys.CM_REQ_NUM_KEY,
				ConfigKeys.DEFAULT_ONE_A);
	}
	
	// ==================== 其他控制开关 ====================
	
	/**
	 * 判断猎虎4G支持是否开启
	 */
	public static boolean isLiehu4gEnabled() {
		// The liehu 4G and play-video switches each read the "switch" key of their own section,
		// and both fall back to false.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.LIEHU_4G_KEY, ConfigKeys.SWITCH_KEY_B,
				ConfigKeys.DEFAULT_FALSE_B);
	}
	
	/**
	 * 判断是否允许SDK播放视频
	 */
	public static boolean isPlayVideoEnabled() {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.PLAY_VIDEO_KEY, ConfigKeys.SWITCH_KEY_C,
				ConfigKeys.DEFAULT_FALSE_C);
	}
	
	/**
	 * 获取新用户双倍金币时间窗口
	 */
	public static int getNewUserWindowMinutes() {
		// This shares the double-coin section with the switch, frequency and time values, but
		// reads the newuser key, with fallback 2880.
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
				ConfigKeys.DOUBLE_COIN_CTRL_KEY, ConfigKeys.NEW_USER_KEY,
				ConfigKeys.DEFAULT_2880);
	}
	
	// ==================== 开屏页相关配置 ====================
	
	/**
	 * 判断开屏页广告是否开启
	 */
	public static boolean isSplashEnabled() {
		// The four splash getters read one splash section: the switch falls back to false, timeout
		// to 2, the newuser window to 1440 and source to "tt".
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
                ConfigKeys.SPLASH_PAGE_KEY, ConfigKeys.SWITCH_KEY_D, ConfigKeys.DEFAULT_FALSE_D);
	}
	
	/**
	 * 获取开屏页广告超时时间
	 */
	public static int getSplashTimeout() {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
                ConfigKeys.SPLASH_PAGE_KEY, ConfigKeys.TIMEOUT_KEY, ConfigKeys.DEFAULT_TWO_C);
	}
	
	/**
	 * 获取开屏页新用户窗口
	 */
	public static int getSplashNewUserWindow() {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
                ConfigKeys.SPLASH_PAGE_KEY, ConfigKeys.NEW_USER_KEY_B, ConfigKeys.DEFAULT_1440);
	}
	
	/**
	 * 获取开屏页广告来源
	 */
	public static String getSplashSource() {
		return CubeConfigWrapper.INSTANCE.getCubeConfig(1,
                ConfigKeys.SPLASH_PAGE_KEY, ConfigKeys.SOURCE_KEY, ConfigKeys.DEFAULT_TWO_P);
	}
}
