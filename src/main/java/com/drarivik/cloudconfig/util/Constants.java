/*
 * Shared constants: a default enabled flag, two package-name strings, four message strings named
 * for an exception, an empty response, a parse error and unchanged data, and four integer codes.
 */
package com.drarivik.cloudconfig.util;

public class Constants {
	/**
	 * false here, while DeviceInfo's own enabled flag starts true and does not read this constant.
	 */
	public static final boolean ENABLED_DEFAULT = false;

	/** 包名 */
	public static final String PACKAGE_NAME = "com.alterel.mguard";
	/** 包名 国内版 */
	public static final String PACKAGE_NAME_CN = "com.alterel.mguard_cn";

	public static final String MSG_EXCEPTION = "\u7a0b\u5e8f\u51fa\u73b0\u5f02\u5e38";
	public static final String MSG_EMPTY_RESPONSE = "\u7f51\u7edc\u6570\u636e\u8fd4\u56de\u4e3a\u7a7a";
	public static final String MSG_PARSE_ERROR = "\u89e3\u6790\u6570\u636e\u5f02\u5e38";
	public static final String MSG_NOT_CHANGED = "\u6570\u636e\u672a\u53d1\u751f\u6539\u53d8";

	public static final int CODE_10 = 10;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
}
