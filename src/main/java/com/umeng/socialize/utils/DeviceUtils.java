/*
 * Queries the device and app environment: package presence and version, permissions, device
 * identifiers, network state, external storage and OS version. Permission, device id, network and
 * device token calls are handed to PermissionChecker. The rest read PackageManager, Settings,
 * Build, Environment or system properties directly. Where a null context is checked, it yields
 * false or an empty string instead of an exception.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.umeng.logging.PermissionChecker;

import java.lang.reflect.Method;

public class DeviceUtils {
	/**
	 * Serializes the package lookup in isPackageInstalled across threads; no other method takes
	 * this lock.
	 */
	private static Object LOCK = new Object();

	protected static final String CONFIG_TAG = "DeviceConfig";
	protected static final String UNKNOWN_VALUE = "Unknown";
	public static Context context = null;

	/**
	 * 检查某个包在系统里是否装有
	 * 
	 * @param pkgName
	 *            package名
	 * @param context
	 *            Context对象
	 */
	public static boolean isPackageInstalled(String pkgName, Context context) {
		boolean bIsPkgInstalled = false;
		if (context == null) {
			return bIsPkgInstalled;
		}
		synchronized (LOCK) {
			try {
				context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
				bIsPkgInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				bIsPkgInstalled = false;
			} catch (RuntimeException e) {
				bIsPkgInstalled = false;
			}
		}
		return bIsPkgInstalled;
	}

	/**
	 * 获取指定包的版本名 若获取失败, 则返回""
	 */
	public static String getVersionName(String pkgName, Context context) {
		String appVersionName = "";
		try {
			// Any failure, including an unknown package name, leaves the empty default in place.
			appVersionName = (context == null) ? "" : context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (Exception e) {
		}
		return appVersionName;
	}

	/**
	 * 检查android系统某权限是否可用
	 */
	public static boolean checkPermission(Context context, String permission) {
		return PermissionChecker.checkPermission(context, permission);
	}

	/**
	 * 获取系统deviceId
	 */
	public static String getDeviceId(Context context) {
		return PermissionChecker.getDeviceId(context);
	}

	/**
	 * 获取系统序列号
	 * 
	 * @return 序列号, 获取失败时为null
	 */
	public static String getSerialNumber() {
		String serial = null;
		try {
			// SystemProperties is reached by reflection. The property value is returned, "unknown"
			// when the property is unset, and null only when the reflective call fails.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serial = (String) get.invoke(c, "ro.serialno", "unknown");
		} catch (Exception e) {
			// DO NOTHING
		}
		return serial;
	}

	/**
	 * 获取网络信息
	 * 
	 * @param context
	 *            Context对象
	 */
	public static String[] getNetworkInfo(Context context) {
		return PermissionChecker.getNetworkAccessMode(context);
	}

	/**
	 * 检查网络状态
	 */
	public static boolean isNetworkReady(Context context) {
		return PermissionChecker.isOnline(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		// Needs both the ACCESS_NETWORK_STATE grant and an online report. Because of the
		// short-circuit &&, isNetworkReady is not called when the permission check fails.
		return null == context ? false : (checkPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) && isNetworkReady(context));
	}

	/**
	 * 检查外部存储空间是否可用
	 * 
	 * @return 外部存储是否已挂载
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; read-only mounts and every other state give false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getAndroidId(Context context) {
		return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceToken(Context context) {
		return PermissionChecker.getDeviceToken(context);
	}

	public static String getAppPackageName(Context c) {
		return c == null ? "" : c.getPackageName();
	}

	private static final String NETWORK_WIFI = "Wi-Fi";
	private static final String NETWORK_2G3G = "2G/3G";
}
