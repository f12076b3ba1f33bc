package com.umeng.socialize.bitmap.io;

public class CacheConfig {
	/**
	 * 1048576 bytes, the divisor for MB conversions.
	 */
	public static final int MB_BYTES = 1 * 1024 * 1024; // 1M的byte数
	public static final int ZERO = 0;
	/**
	 * Trimming runs when the cached files pass this many MB, and also when free external space
	 * falls below it.
	 */
	public static final int MIN_FREE_MB = 40; // 最小剩余空间(MB)
	public static final String CACHE_DIR_NAME = "umeng_cache"; // 缓存目录名
	public static final String CACHE_PATH_SUFFIX = "/umeng_cache/"; // 缓存路径后缀
	
	/**
	 * Not final; initCacheDir overwrites it.
	 */
	public static String sdcardPath = "/mnt/sdcard/";
	public static float SIZE_LIMIT = 1024 * 3;
}
