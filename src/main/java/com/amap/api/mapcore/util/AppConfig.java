/*
 * Holds process-wide settings as static fields of a final class, so every caller in the same class
 * loader shares one copy and no instance is ever created. Besides the public debugEnabled field,
 * two values are read through public getters, and the package-private fields can be read or
 * assigned directly by other classes in this package. Time values are kept in milliseconds.
 */
package com.amap.api.mapcore.util;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig {
	/**
	 * Public and mutable, so any code can switch it at runtime; it starts true.
	 */
	public static boolean debugEnabled = true;
	private static boolean cancelable = false;
	/**
	 * Default dialog title and button labels, held as literal text that package code can show
	 * without a resource lookup.
	 */
	private static String dialogTitle = "提示信息";
	private static String confirmText = "确认";
	private static String cancelText = "取消";
	private static String tipText = "";
	private static String hintText = "";
	private static String messageText = "";
	private static boolean locationChanged = false;
	private static long lastLocationTime = 0L;
	private static long lastUploadTime = 0L;
	/**
	 * 5 × 1000 = 5000 ms, five seconds.
	 */
	private static long locationInterval = 5 * 1000L;
	private static boolean locating = false;
	private static int retryCount = 0;
	private static boolean uploading = false;
	private static int errorCount = 0;
	private static boolean offline = false;

	static boolean debugMode = false;
	/**
	 * 3600000 ms is one hour.
	 */
	private static int cacheExpiry = 3600000;
	private static int lastStatus = 0;

	private static int sequence = 0;
	private static boolean autoStart = true;
	private static int pollInterval = 1000;
	private static int batchSize = 200;
	private static boolean paused = false;
	private static int maxRecords = 20;
	private static boolean enabledByDefault = true;
	private static boolean wifiOnly = true;
	/**
	 * Starts at -1, below any valid list index.
	 */
	private static int lastIndex = -1;
	private static long lastSaveTime = 0;
	private static ArrayList<String> pendingFiles = new ArrayList<String>();
	private static boolean forceRefresh = false;
	private static int currentIndex = -1;
	private static long startTime = 0;
	private static ArrayList<String> failedFiles = new ArrayList<String>();
	private static boolean secure = false;
	private static boolean verbose = false;

	/**
	 * Both network timeouts are 3 × 1000 = 3000 ms.
	 */
	private static int connectTimeout = 3 * 1000;
	private static int readTimeout = 3 * 1000;
	private static boolean retryEnabled = true;
	/**
	 * 5 × 60 × 1000 = 300000 ms, five minutes.
	 */
	private static long syncInterval = 5 * 60 * 1000;
	private static boolean ready = false;
	static boolean traceEnabled = false;
	/**
	 * Raw List, so it accepts elements of any type with no compile-time check.
	 */
	private static List records = new ArrayList();
	private static boolean initialized = false;
	private static long lastCheck = 0;
	private static int level = 0;
	private static int count = 0;
	private static List<String> urls = new ArrayList<String>();
	private static boolean active = true;
	private static int port = 80;

	/**
	 * 60 × 60 × 1000 = 3600000 ms, one hour; package-private so classes in this package can change
	 * it.
	 */
	static int refreshInterval = 60 * 60 * 1000;
	private static boolean dirty = false;
	private static boolean usable = true;
	static long deadline = 0L;
	static long lastTime = 0L;
	static boolean reporting = false;
	static boolean collecting = true;
	private static boolean busy = false;
	private static boolean allowed = true;
	private static boolean failed = false;
	private static int priority = -1;
	static boolean sending = false;
	private static boolean checkEnabled = true;
	/**
	 * -1 is what getTimeout returns while the field keeps its initial value.
	 */
	private static long timeout = -1;
	private static boolean cacheEnabled = true;
	private static int mode = 1;
	private static long lastRequest = 0;

	/**
	 * Returns the shared flag, which starts true.
	 */
	public static boolean isCheckEnabled() {
		return checkEnabled;
	}

	public static long getTimeout() {
		return timeout;
	}
}
