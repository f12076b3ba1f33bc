package com.umeng.config2;

/**
 * 应用配置类 该类定义了本工程可用的公共常量
 */
public final class AppConfig {

	/**
	 * 是否为Debug模式即测试模式
	 */
	public static final boolean DEBUG = false;

	/**
	 * 应用构建类型
	 */
	public static final String BUILD_TYPE = "release";

	/**
	 * 工具程序包名称
	 */
	public static final String TOOL_PACKAGE = "com.umeng.tool";
	

	/**
	 * 空字符串
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * 无效值
	 */
	public static final int INVALID_VALUE = -1;

	/**
	 * 空标识
	 */
	public static final String EMPTY_TAG = "";
	
}
