/*
 * Defines the section names, keys and fallback values that ConfigReader passes to the config
 * wrapper. The ad-load keys are read under a per-section name built from SECTION_PREFIX, while
 * each other group names one fixed section with its own keys. Several constants share a value,
 * such as the four "switch" keys and the two "newuser" keys, because each is paired with a
 * different section.
 */
package com.cmcm.stepformoney.business.config;

/**
 * 配置常量
 */
public class ConfigKeys {
	
	// 配置 section 前缀
	public static final String SECTION_PREFIX = "load_ad_opt_section_";
	
	// 配置 KEY
	public static final String OPT_SWITCH_KEY = "load_ad_opt_switch";
	public static final String REQ_TIME_OUT_KEY = "load_ad_req_time_out_key";
	public static final String PLATFORM_NUM_KEY = "load_ad_opt_platform_num_key";
	public static final String CACHE_MIN_NUM_KEY = "load_ad_opt_cache_min_num_key";
	public static final String CACHE_MAX_NUM_KEY = "load_ad_opt_cache_max_num_key";
	public static final String BD_REQ_NUM_KEY = "load_ad_opt_bd_req_num_key";
	public static final String GDT_REQ_NUM_KEY = "load_ad_opt_gdt_req_num_key";
	public static final String TT_REQ_NUM_KEY = "load_ad_opt_tt_req_num_key";
	public static final String CM_REQ_NUM_KEY = "load_ad_opt_cm_req_num_key";
	
	// 默认值
	public static final int DEFAULT_ONE_A = 1;
	public static final int DEFAULT_ONE_B = 1;
	public static final int DEFAULT_ONE_C = 1;
	public static final int DEFAULT_TWO_A = 2;
	public static final int DEFAULT_TWO_B = 2;
	public static final int DEFAULT_TWO_C = 2;
	public static final int DEFAULT_THREE = 3;
	public static final int DEFAULT_FOUR = 4;
	public static final int DEFAULT_TEN = 10;
	public static final boolean DEFAULT_FALSE_A = false;
	public static final boolean DEFAULT_FALSE_B = false;
	public static final boolean DEFAULT_FALSE_C = false;
	public static final boolean DEFAULT_FALSE_D = false;
	public static final boolean DEFAULT_FALSE_E = false;
	
	/**
	 * 2880 is the fallback for the double-coin newuser value and 1440 for the splash newuser
	 * value. DEFAULT_ZERO is a String because the double-coin frequency is read as a String.
	 */
	public static final int DEFAULT_1440 = 1440;
	public static final int DEFAULT_2880 = 2880;
	public static final String DEFAULT_ZERO = "0";
	
	// 双倍金币控制
	public static final String DOUBLE_COIN_CTRL_KEY = "zouduoduo_double_coin_ctrl";
	public static final String SWITCH_KEY_A = "switch";
	public static final String NEW_USER_KEY = "newuser";
	public static final String FREQUENCY_KEY = "frequency";
	public static final String TIME_KEY = "time";
	
	// 猎虎支持4G控制
	public static final String LIEHU_4G_KEY = "zouduoduo_liehu_4g";
	public static final String SWITCH_KEY_B = "switch";
	
	// SDK播放视频控制
	public static final String PLAY_VIDEO_KEY = "zouduoduo_cansdk_playvideo";
	public static final String SWITCH_KEY_C = "switch";
	
	// 开屏页相关控制开关
	public static final String SPLASH_PAGE_KEY = "zouduoduo_splash_page";
	public static final String SWITCH_KEY_D = "switch";
	public static final String NEW_USER_KEY_B = "newuser";
	public static final int DEFAULT_ONE_D = 1;
	public static final String TIMEOUT_KEY = "timeout";
	public static final int DEFAULT_ONE_E = 1;
	public static final String SOURCE_KEY = "source";
	public static final String DEFAULT_TWO_P = "tt"; // 穿山甲
}
