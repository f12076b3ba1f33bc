package com.umeng.commonsdk;

/**
 * 
 * 描述 : 版本信息
 * 
 */
public final class CommonSdkInfo
{
	/**
	 * 是否debug版本的
	 */
	public static final boolean DEBUG = false;
	/**
	 * 构建包的类型
	 */
	public static final String BUILD_TYPE = "release";
	/**
	 * 包名
	 */
	public static final String PACKAGE_NAME = "com.umeng.commonsdk";
	/**
	 * 发布渠道
	 */
	public static final String CHANNEL = "";
	/**
	 * 版本号
	 */
	public static final int VERSION_CODE = 1;	
	/**
	 * 发布版本名称
	 */
	public static final String VERSION_NAME = "1.0.2";	
}
