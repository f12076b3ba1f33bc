/*
 * Integer codes returned by the browser-opening methods. Several names share one value, such as
 * RESULT_WHITE_LIST with RESULT_CODE_5 and RESULT_NONE with RESULT_FAILED, so callers can only
 * tell values apart, not names.
 */
package com.cmcm.ad.utils.browser;

/**
 * 打开browser结果状态码
 */
public class BrowserResultCodes {
	/**
	 * 没有合适的browser，无法打开
	 */
	public static final int RESULT_NONE = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILED = 0;
	/**
	 * 内部browser打开
	 */
	public static final int RESULT_CODE_2 = 2;
	public static final int RESULT_CODE_2_ALT = RESULT_CODE_2;
	public static final int RESULT_CODE_3 = 3;
	public static final int RESULT_CODE_1 = 1;
	public static final int RESULT_CODE_3_ALT = RESULT_CODE_3;
	public static final int RESULT_CODE_4 = 4;
	public static final int RESULT_INNER_BROWSER = RESULT_CODE_4;
	/**
	 * 白名单打开
	 */
	public static final int RESULT_CODE_5 = 5;
	/**
	 * 白名单打开
	 */
	public static final int RESULT_WHITE_LIST = RESULT_CODE_5;
	/**
	 * 匹配到了第一个非黑名单项
	 */
	public static final int RESULT_FIRST_CHILD = 6;
}
