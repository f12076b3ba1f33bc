/*
 * Holds compile-time constants that describe an SDK build: version name and code, debug flag,
 * build type, package name, release channel and format version.
 */
package com.umeng;

/**
 * 
 * 描述 版本信息
 */

public final class UmengVersion
{
	/**
	 * sdk 版本号
	 */
	public static final String VERSION_NAME = "6.9.4";
	/**
	 * 是否debug版本的
	 */
	public static final boolean DEBUG = false;
	/**
	 * 构建包的类型
	 */
	public static final String BUILD_TYPE = "release";

	public static final String PACKAGE_NAME = "com.umeng";
	/**
	 * 发布渠道
	 */
	public static final String CHANNEL = "";


	/**
	 * 版本号
	 */
	public static final int VERSION_CODE = 1;
	/**
	 * 格式
	 */
	public static final String FORMAT_VERSION = "1.0";
}
