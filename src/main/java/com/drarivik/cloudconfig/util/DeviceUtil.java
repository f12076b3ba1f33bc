/*
 * Static helpers that gather device and app facts for the configuration client: locale, SIM
 * operator codes, screen size and density, memory, package and process names, the Android ID and
 * the version code. It also has small formatting helpers for MD5 hex digests and ContentValues. No
 * instance is kept. The only shared state is the cached Android ID, guarded by its own lock. Most
 * lookups swallow failures and return a placeholder such as "Unknown", "", 0 or "unknow" instead
 * of throwing.
 */
package com.drarivik.cloudconfig.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import com.drarivik.cloudconfig.config.CloudConfig;
import com.drarivik.cloudconfig.init.DeviceInfo;

public class DeviceUtil {

	/**
	 * Hashes content's bytes in the platform default encoding and returns a 32-char lowercase hex
	 * string via toHex. Any failure, including a null content, is swallowed and gives null.
	 */
	public static String md5(String content) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			result = toHex(digest.digest());
		} catch (Exception ignore) {
		}
		return result;
	}

	public static String toHex(byte[] bytes) {
		String result = null;
		if (bytes == null) {
			return result;
		}
		char[] hexDigits = "0123456789abcdef".toCharArray();
		int num = bytes.length;
		StringBuilder str = new StringBuilder(num * 2);
		for (int index = 0; index < num; index++) {
			// Masking with 0xf0 before the unsigned shift keeps sign extension out: byte -85
			// (0xab) gives 0xa0 >>> 4 = 10, so 'a', then 0x0b gives 'b'.
			str.append(hexDigits[(bytes[index] & 0xf0) >>> 4]);
			str.append(hexDigits[bytes[index] & 0x0f]);
		}
		result = str.toString();
		return result;
	}

	/**
	 * Prefers the locale of the resources configuration and falls back to the JVM default when
	 * resources or that locale is missing. app itself must not be null.
	 */
	public static String getLanguage(Context app) {
		Resources resources = app.getResources();
		Locale locale = null;
		if (resources != null) {
			Configuration config = resources.getConfiguration();
			if (config != null) {
				locale = config.locale;
			}
			if (locale == null) {
				locale = Locale.getDefault();
			}
		} else {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/**
	 * Uses the same fallback chain as getLanguage but returns the region code, which can be empty.
	 */
	public static String getCountry(Context app) {
		Resources resources = app.getResources();
		Locale locale = null;
		if (resources != null) {
			Configuration config = resources.getConfiguration();
			if (config != null) {
				locale = config.locale;
			}
			if (locale == null) {
				locale = Locale.getDefault();
			}
		} else {
			locale = Locale.getDefault();
		}
		return locale.getCountry();
	}

	/**
	 * Returns "" for a null context or a SIM operator shorter than three digits, and "Unknown"
	 * only when the lookup throws. For example, operator "12345" yields "123".
	 */
	public static String getMcc(Context context) {
		if (context == null) {
			return "";
		}
		String mcc = "Unknown";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSimOperator();
			if (operator != null && operator.length() >= 3) {
				mcc = operator.substring(0, 3);
			} else {
				mcc = "";
			}
		} catch (Exception e) {
			// Do Nothing
		}
		return mcc;
	}

	/**
	 * Unlike getMcc, a null context gives null here. Only two digits are kept, so "12345" and
	 * "123456" both yield "45".
	 */
	public static String getMnc(Context context) {
		if (context == null) {
			return null;
		}
		String mnc = "Unknown";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSimOperator();
			if (operator != null && operator.length() >= 5) {
				mnc = operator.substring(3, 5);
			} else {
				mnc = "";
			}
		} catch (Exception e) {
			// Do Nothing
		}
		return mnc;
	}

	public static String getScreenResolution(Context context) {
		String value = "Unknown";
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(metrics);
			// Height comes first: height 1920 and width 1080 give "1920*1080". Any failure leaves
			// "Unknown".
			value = new StringBuilder(String.valueOf(metrics.heightPixels)).append("*")
					.append(String.valueOf(metrics.widthPixels)).toString();
		} catch (Exception ignore) {
		}
		return value;
	}

	@SuppressLint("NewApi")
	public static long getTotalMemory(Context context) {
		long size = 0;
		// Below API 16 MemoryInfo has no totalMem, so the value is parsed from /proc/meminfo
		// instead. Both paths give bytes, or 0 when unknown.
		if (Build.VERSION.SDK_INT < 16) {
			size = getTotalMemoryFromProc();
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			size = mi.totalMem;
		}
		return size;
	}

	public static long getTotalMemoryFromProc() {
		long size = 0L;
		String path = "/proc/meminfo";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path), 8192);
			String line = reader.readLine();
			// Only the first line is read. "MemTotal: 2048 kB" splits into three tokens and gives
			// 2048 * 1024 bytes; any other shape leaves 0.
			String[] mem = line.split("\\s+");
			if (mem.length == 3) {
				size = (Long.valueOf(mem[1])) * 1024;
			}
			reader.close();
		} catch (Exception e) {
			// Do nothing
		}
		return size;
	}

	public static int bytesToMegabytes(long bytes) {
		// Multiplies by 1/1048576 as a float and rounds, so 1572864 bytes gives 1.5, which rounds
		// to 2.
		return Math.round(bytes * (1f / (1024 * 1024)));
	}

	/**
	 * 获取packagename
	 * @param context the context
	 * @return package name
	 */
	public static String getPackageName(Context context) {
		// ComponentName(Context, Class) takes its package from context.getPackageName(), so the
		// class argument does not change the result.
		ComponentName componentName = new ComponentName(context, context.getClass());
		return componentName.getPackageName();
	}

	public static String getAppIdentifier(Context context) {
		String identifier = CloudConfig.getPackageName();
		// A package name set in CloudConfig wins; an empty or null one falls back to the context's
		// package.
		return TextUtils.isEmpty(identifier) ? getPackageName(context) : identifier;
	}

	/**
	 * Cache for getAndroidId. Empty means not yet read, so a failed or empty lookup is retried on
	 * the next call.
	 */
	private static String androidIdCache = "";
	private static Object androidIdLock = new Object();

	public static String getAndroidId(Context context) {
		// Checked once without the lock as a fast path, then again inside it, so only one thread
		// performs the settings lookup.
		if (TextUtils.isEmpty(androidIdCache)) {
			synchronized (androidIdLock) {
				if (TextUtils.isEmpty(androidIdCache)) {
					try {
						String id = Settings.System.getString(context.getContentResolver(),
								Settings.System.ANDROID_ID);
						if (!TextUtils.isEmpty(id)) {
							androidIdCache = id;
						}
					} catch (Exception ignore) {
					}
				}
			}
		}
		return androidIdCache;
	}

	public static String getProcessName() {
		File statFile = new File("/proc/self/cmdline");
		if (statFile.exists() && !statFile.isDirectory()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(statFile)));
				String processName = br.readLine();
				if (!TextUtils.isEmpty(processName)) {
					// trim strips leading and trailing characters at or below space, which
					// includes NUL padding in cmdline content.
					String trimmedName = processName.trim();
					if (br != null) {
						br.close();
					}
					return trimmedName;
				} else {
					if (br != null) {
						br.close();
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		/*
		 * /proc/self/cmdline 读取失败或内容为空时，使用应用信息中的进程名
		 */
		String processName = DeviceInfo.getAppContext().getApplicationInfo().processName;
		// This fallback needs DeviceInfo to already hold an application context.
		return processName;
	}

	public static String getBrand() {
		String brand = Build.BRAND;
		if (TextUtils.isEmpty(brand)) {
			brand = "unknow";
		}
		return brand;
	}

	public static String getModel() {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)) {
			model = "unknow";
		}
		return model;
	}

	/**
	 * Renders the density factor as a float string, such as "2.0" or "2.75", or "" on failure.
	 */
	public static String getDensity(Context context) {
		String density = "";
		try {
			density = new StringBuilder(String.valueOf(
					context.getResources().getDisplayMetrics().density)).toString();
		} catch (Exception e) {
			// Do Nothing
		}
		return density;

	}

	/**
	 * Reads the version code of the context's own package; it stays 0 when the package lookup
	 * fails.
	 */
	public static int getVersionCode(Context context) {
		int version_code = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version_code = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version_code;
	}

	public static String contentValuesToString(ContentValues contentValues) {
		String result = "";
		if (contentValues.valueSet() == null) {
			return result;
		}
		ArrayList<String> values_list = new ArrayList<String>();
		// Joins each pair as key=value with "&", in valueSet iteration order and without URL
		// encoding. A null value prints as "null", as in "a=1&b=null".
		for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
			values_list.add(entry.getKey() + "=" + entry.getValue());
		}
		return TextUtils.join("&", values_list);

	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
