/*
 * Answers static questions about the app and device: identifiers, locale strings, SIM MCC/MNC,
 * package version, memory and CPU figures read from /proc and /sys, and screen traits. Several
 * answers are cached in static fields after the first success, and failures are retried on later
 * calls. getAndroidId and loadPackageInfo read the context through AppContext.getInstance, so
 * AppContext.init must run first. Most methods catch exceptions and return "", null, -1 or a fixed
 * default instead.
 */
package com.telbenex.keyboard.commonutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telbenex.keyboard.commonutils.prefs.SystemPropertyAccess;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Get the information about application and device environment
 * 
 */
public class AppEnvUtils {

	private static final String MEM_TOTAL_KEY = "MemTotal:";

	private static final String KB_SUFFIX = " kB";

	private static final String TAG = "AppEnvUtils";

	private static final long MEGABYTE = 1024 * 1024;

	/**
	 * Null until a lookup succeeds; a null result leaves it unset, so the next call tries again.
	 */
	private static String deviceId;

	private static String androidId;

	private static String versionName;

	private static String versionCode;

	/**
	 * Zero means not yet computed; only isSingleCore fills it.
	 */
	private static int cpuCount = 0;

	/**
	 * Holds the first three characters of the SIM operator; only getMcc reads and writes it.
	 */
	private static String simOperatorCache = null;

	/**
	 * Below Android 10 (Q) it asks TelephonyManager.getDeviceId; from Q on it uses getAndroidId.
	 * Exceptions, such as a missing phone permission, are swallowed and leave the cache null, so
	 * the method can still return null. A null context returns "" without caching.
	 */
	public static String getDeviceId3(Context context) {
        if(context == null){
            return "";
        }

        if (deviceId == null)
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                } else {
                    deviceId = getAndroidId();
                }
            } catch (Exception e) {
            }

        return deviceId;
	}

    /**
	 * Get Mac
	 * 
	 * @return String MAC
	 */
	public static String getMacAddress(Context context) {
		String macAddress = null;
		try {
			WifiManager wifiMan = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = null;
			if (wifiMan != null) {
				wifiInfo = wifiMan.getConnectionInfo();
			}

			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every failure path ends as an empty string, which lets getMacAddressNoColons call
		// replace directly.
		if (macAddress == null)
			macAddress = "";
		return macAddress;
	}

    /**
     * Compares currently available memory, not total memory, against 256 MB.
     */
    public static boolean isLowMemory(Context context) {
        return getAvailableMemoryMb(context) < 256;
    }

	private static long getAvailableMemoryMb(Context context) {
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		// availMem is in bytes, and each integer division truncates: 300,000,000 bytes → 292,968
		// KB → 286 MB.
		return memInfo.availMem / 1024 / 1024;
	}
    /**
     * Get Mac
     *
     * @return String Mac
     */
    public static String getMacAddressNoColons(Context context) {
        // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and an empty MAC stays empty.
        String mac = getMacAddress(context);
        return mac.replace(":", "");
    }
    /**
	 * Get the language code in 2 characters. e.g. en, zh
	 * 
	 * @return
	 */
	public static String getLanguage4() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry2() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	/**
	 * Joins with a hyphen, so "en" and "GB" give "en-GB". It returns the language alone when the
	 * country is empty, and "en-US" when the language is empty.
	 */
	public static String getLocaleTag() {
	    String lang = getLanguage4();
	    String country = Locale.getDefault().getCountry();
	    if (!TextUtils.isEmpty(lang)) {
	        if (!TextUtils.isEmpty(country)) {
	            return String.format("%s-%s", lang, country);
            } else {
                return lang;
            }
        } else {
	        return "en-US";
        }
    }

	// The MCC is cached after the first successful read
	public static String getMcc(Context ctx) {
		// The cache is checked before the null-context test, so once it is filled even a null ctx
		// gets the cached code.
		if (simOperatorCache != null) {
			return simOperatorCache;
		}
		if (ctx == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		try {
			operator = tm.getSimOperator();
		} catch (Exception e) {
			return null;
		}
		// The operator string is the MCC followed by the MNC, so "310123" yields "310". Strings
		// shorter than 3 characters return null and are not cached.
		if (operator != null && operator.length() >= 3) {
			simOperatorCache = operator.substring(0, 3);
			return simOperatorCache;
		} else {
			return null;
		}
	}

	/**
	 * Not cached; returns everything after the first three characters, so "310123" gives "123" and
	 * a 3-character operator gives "".
	 */
	public static String getMnc(Context ctx) {
		if (ctx == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		try {
			operator = tm.getSimOperator();
		} catch (Exception e) {
			return null;
		}
		if (operator != null && operator.length() >= 3) {
			return operator.substring(3);
		} else {
			return null;
		}
	}

	/**
	 * Builds the same string as getLocaleTag but with an underscore, and defaults to "en_US".
	 */
	public static String getLocaleWithUnderscore() {
		String language = getLanguage4();
		String country = Locale.getDefault().getCountry();

		if (!TextUtils.isEmpty(language)) {
			if (!TextUtils.isEmpty(country)) {
				return String.format("%s_%s", language, country);
			} else {
				return language;
			}
		} else {
			return "en_US";
		}
	}

	public static String getSerial() {
		String serial = "";
		try {
			serial = android.os.Build.SERIAL;
		} catch (Exception e) {

		}
		return serial;
	}

	/**
	 * Checks only whether /system/bin/su exists; a failed check counts as not rooted.
	 */
	public static boolean isRooted() {
		boolean isRooted = false;
		try {
			isRooted = new File("/system/bin/su").exists();
		} catch (Exception e) {
			// do nothing
		}
		return isRooted;
	}

	/**
	 * Reads the ANDROID_ID key through Settings.System.getString with AppContext's resolver, and a
	 * non-null result is cached. If AppContext is not initialised, the NullPointerException is
	 * caught and "" is returned without caching.
	 */
	public static String getAndroidId() {
		if (androidId != null) {
			return androidId;
		} else {
			try {
				androidId = Settings.System.getString(AppContext.getInstance()
						.getContext().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return androidId;
		}
	}

	/**
	 * @return version code number of current package
	 */
	public static String getAppVersionCode() {
		// Returns null when the package lookup in loadPackageInfo fails.
		if (versionCode != null) {
			return versionCode;
		} else {
			loadPackageInfo();
			return versionCode;
		}
	}

	/**
	 * @return version name of current package
	 */
	public static String getAppVersionName() {
		if (versionName != null) {
			return versionName;
		} else {
			loadPackageInfo();
			return versionName;
		}
	}

	/**
	 * @return version string formatted like "1.2.3.141401"
	 */
	public static String getAppVersion() {
		// A name of "1.2.3" and a code of 141401 give "1.2.3.141401". If the lookup failed, both
		// parts format as "null".
		if (versionCode == null || versionName == null) {
			loadPackageInfo();
		}
		return String.format("%s.%s", versionName, versionCode);
	}

	/**
	 * @return The model of device
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Load the version information from PackageInfo
	 */
	private synchronized static void loadPackageInfo() {
		// Synchronized, with the null check inside, so concurrent first callers query
		// PackageManager only once. On failure it logs, leaves both fields null, and later calls
		// retry.
		if (versionCode == null) {
			Context c = AppContext.getInstance().getContext();
			try {
				PackageInfo info = c.getPackageManager().getPackageInfo(
						c.getPackageName(), 0);
				versionCode = Integer.toString(info.versionCode);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "Package is not found: " + c.getPackageName());
			}
		}
	}

	/**
	 * see getCpuCount()
	 * 
	 * @return available CPU core count
	 */
	public static String getCpuCountString() {
		return String.valueOf(getCpuCount());
	}

	/**
	 * Get memory total from /proc/meminfo.
	 * 
	 * @return memTotal key-value in number
	 */
	public static long getMemTotal() {
		// Reads only the first line of /proc/meminfo and expects the "MemTotal:" entry. It returns
		// the value in kB, or -1 when the file can't be read or the line has an unexpected shape.
		// A non-numeric value makes Long.valueOf throw NumberFormatException to the caller.
		long result;
		RandomAccessFile reader = null;
		String memTotal = null;

		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");

			memTotal = reader.readLine();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		if (TextUtils.isEmpty(memTotal)) {
			result = -1;
		} else {
			// Output format
			// "MemTotal: 509980 kB"
			int mtIndex = memTotal.indexOf(MEM_TOTAL_KEY);
			if (mtIndex == -1) {
				Log.e("CHECK", "Can't get memory total:" + memTotal);
				result = -1;
			} else {
				// "MemTotal:     509980 kB" → the text between the end of "MemTotal:" and " kB" is
				// "     509980", which trims to 509980.
				int numStartIndex = mtIndex + MEM_TOTAL_KEY.length();
				int kbIndex = memTotal.indexOf(KB_SUFFIX);
				if (kbIndex == -1) {
					Log.e("CHECK", "Can't get memory total:" + memTotal);
					result = -1;
				} else {
					String numString = memTotal.substring(numStartIndex,
							kbIndex).trim();
					result = Long.valueOf(numString);
				}
			}
		}

		return result;
	}

	/**
	 * Returns to get available CPU core count
	 * 
	 * @return available CPU core count
	 */
	public static int getCpuCount() {
		// Counts entries under /sys/devices/system/cpu named "cpu" followed by digits, which skips
		// names such as cpufreq. If listFiles returns null, the resulting exception makes the
		// count 1.
		int cores;
		try {
			class CpuCoreFilter implements FileFilter {
				public boolean accept(File pathname) {
					// Matches "cpu" followed by one or more digits, e.g. cpu0 to cpu15.
					if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuCoreFilter());
			cores = files.length;
		} catch (Exception e) {
			cores = 1;
		}
		return cores;
	}

	/**
	 * getCpuCount can return 0 for an empty directory, and then the count is recomputed on every
	 * call.
	 */
	public static boolean isSingleCore() {
		if (cpuCount == 0) {
			cpuCount = getCpuCount();
		}

		return cpuCount == 1 ? true : false;
	}

	/**
	 * Judge whether the device is a tablet or not
	 * @param ctx Context
	 * @return  whether the device is a tablet
	 */
	public static boolean isTablet(Context ctx) {
		// Only the size bits of screenLayout are kept; LARGE or XLARGE counts as a tablet.
		int screenSize = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Judge whether the device's density &lt;= 160dpi (MDPI)
	 * @param ctx Context
	 * @return  whether the density is mdpi
	 */
	public static boolean isLowDensity(Context ctx) {
		// DENSITY_MEDIUM is 160, so 120-dpi screens also count as low density.
		return ctx.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}

	/**
	 * Check the API level support
	 * @param apiLevel  specified API level
	 * @return  whether the API level of current device is equal to or greater
	 * than specified one
	 */
	public static boolean isApiLevelAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSdkVersion() {
		return "" + Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the first 8 hex characters of a random UUID, which is its first group before the
	 * hyphen.
	 */
	public static String getShortUuid() {
		String uuid = UUID.randomUUID().toString();
		if (uuid != null && uuid.length() >= 8) {
			uuid = uuid.substring(0, 8);
		}
		return uuid;
	}

	/**
	 * Gets the system-defined device model.
	 */
	public static String getDeviceModel() {
		// Reads the ro.product.model system property with Build.MODEL as the default and replaces
		// "&" with "_", so "A&B" becomes "A_B". An empty model gives "". "Android" is returned
		// only when something throws.
		try {
			String model = SystemPropertyAccess.get("ro.product.model",
					Build.MODEL);
			if (!TextUtils.isEmpty(model)) {
				model = model.replace("&", "_");
			} else {
				model = "";
			}
			return model;
		} catch (final Throwable th) {
			th.printStackTrace();
		}
		return "Android";
	}

	/**
	 * Takes the single character at index in the Android ID and tests whether containTarget
	 * contains it. For example, an ID "9f3a" with index 1 and target "abcdef" tests "f" and
	 * returns true. An out-of-range index or a null target returns false.
	 */
	public static boolean containsAndroidIdChar(int index, String containTarget) {
		try {
			String subStr = getAndroidId().substring(index, index + 1);
			return containTarget.contains(subStr);
		} catch (Exception ignore) {
		}

		return false;
	}

	/**
	 * Returns true when the override is set, otherwise only for MCCs 310 through 316.
	 */
	public static boolean isUsMcc(Context ctx) {
        if (AppContext.lowRamOverride) {
            return true;
        }
		String code = getMcc(ctx);
		if (!TextUtils.isEmpty(code)) {
            if (code.equals("310")
                    || code.equals("311")
                    || code.equals("312")
                    || code.equals("313")
                    || code.equals("314")
                    || code.equals("315")
                    || code.equals("316")
            ) {
                return true;
            }
		}

		return false;
	}

	/**
	 * Returns true when the override is set, when the MCC is null or empty, or when it is "0" or
	 * "466". Any other non-empty code returns false.
	 */
	public static boolean isTaiwanMcc(Context ctx) {
        if (AppContext.lowRamOverride) {
            return true;
        }
		String msisdn = getMcc(ctx);
		if (!TextUtils.isEmpty(msisdn)
				&& !msisdn.equals("0") && !msisdn.equals("466")) {
			return false;
		}
		return true;
	}
}
