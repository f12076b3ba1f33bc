/*
 * Static helpers for platform version checks, locale and device queries, byte-to-megabyte
 * conversion and the app's channel id. getChannelId resolves the id from a debug constant, a
 * static cache, a stored preference and finally the first line of the assets file cn, and saves
 * what it reads; readAssetLine serves that last step.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.cmcm.ad.common.util.AppEnv;
import com.cmcm.ad.common.util.IoUtils;
import com.cmcm.ad.common.util.ShowStatsPrefs;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cmcm.ad.utils.rom.SystemProperties2;

/**
 * 公用工具类
 * 包括一些基础类工具使用的方法
 */
public class Commons {

	/**
	 * APP的channelid，通过读取assets目录下的cn文件获取
	 */
	private static final String CHANNEL_ID_KEY = "appChannelId";
	/**
	 * 0 means not yet resolved; getChannelId fills it and treats three specific ids as if nothing
	 * were cached.
	 */
	private static int cachedChannelId = 0;

	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= 23;
	}
	public static boolean isActivityFinishing(Context context) {
		return (context != null) && (context instanceof Activity)
				&& ((Activity) context).isFinishing();
	}

	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Synchronized because it reads and writes the shared cache and preference. Debug builds
	 * always get 200561. A cached id is returned unless it is 0 or one of the three excluded ids.
	 * Otherwise the stored preference is used, and when that is 0, 100000, 200000 or 1 to 5, the
	 * asset line replaces it. Example: preference 3 and asset line "42" return 42, which is cached
	 * and saved.
	 */
	public static synchronized int getChannelId() {
		int channel = 0;
		boolean isDebug = CommonUtils.isDebug();
		if (isDebug) {
			channel = 200561;
		} else if (cachedChannelId != 0
				&& (200001 != cachedChannelId && 200013 != cachedChannelId && 100009 != cachedChannelId)) {
			channel = cachedChannelId;
		} else {
			channel = ShowStatsPrefs.getInt(CHANNEL_ID_KEY, 0);
			if (channel == 0 || 100000 == channel || 200000 == channel
					|| (channel >= 1 && channel <= 5)) {
				String channelStr = readAssetLine("cn");
				if (!TextUtils.isEmpty(channelStr)) {
					// Integer.valueOf throws NumberFormatException on non-numeric content; when
					// the asset line is empty, the preference value is returned without being
					// cached.
					channel = cachedChannelId = Integer.valueOf(channelStr);
					ShowStatsPrefs.putInt(CHANNEL_ID_KEY, channel);
				}
			} else {
				cachedChannelId = channel;
			}
		}
		return channel;
	}

	public static boolean isSpecialChannel() {
		// Resolves the id twice, once per comparison.
		return getChannelId() == 100008 || getChannelId() == 2010000010;
	}

	public static String getAndroidId(Context ctx) {
		String androidId = "";
		try {
			// Any exception yields an empty string.
			androidId = Settings.System.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * Falls back from the system property to Build.MODEL, then to defaultValue, whenever the
	 * previous value is empty.
	 */
	public static String getSystemPropertyOrModel(String key, String defaultValue) {
		String retStr = SystemProperties2.get(key, "");
		if (TextUtils.isEmpty(retStr)) {
			retStr = Build.MODEL;
		}
		if (TextUtils.isEmpty(retStr)) {
			retStr = defaultValue;
		}
		return retStr;
	}

	/**
	 * True when there is no application context; otherwise true only if both language and country
	 * equal the LocaleInfo targets.
	 */
	public static boolean isTargetLocale() {
		boolean result = true;
		Context ctx = AppEnv.getAppContext();
		if (ctx != null) {
			LocaleInfo localeInfoObj = getLocaleInfo(ctx);
			if (localeInfoObj == null
					|| !LocaleInfo.TARGET_LANGUAGE.equals(localeInfoObj.getLanguage())
					|| !LocaleInfo.TARGET_COUNTRY.equals(localeInfoObj.getCountry())) {
				result = false;
			}
		}
		return result;
	}

	public static LocaleInfo getLocaleInfo(Context context) {
		String lang = context.getResources().getConfiguration().locale
				.getLanguage();
		String country = context.getResources().getConfiguration().locale
				.getCountry();
		return new LocaleInfo(lang, country);
	}

	public static boolean isUserApp(ApplicationInfo ainfo) {
		// Flag bits 1 and 128 are ApplicationInfo.FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP, so only
		// apps with neither bit count as user apps; null gives false.
		return ainfo != null && ((ainfo.flags & 1) <= 0)
				&& ((ainfo.flags & 128) <= 0);
	}

	/**
	 * Rounds to the nearest mebibyte: 1,572,864 bytes is 1.5, which rounds to 2.
	 */
	public static int bytesToMb(long bytes) {
		int unit = 1 << 20;
		return Math.round(((float) bytes / unit));
	}

	/**
	 * Returns the trimmed first line. It returns null when the asset cannot be opened, has no
	 * lines, or when there is no application context.
	 */
	private static String readAssetLine(String name) {
		String strAssetContent = null;
		Context sysContext = AppEnv.getAppContext();
		if (null != sysContext) {
			InputStream mIs = null;
			AssetManager assetMgrs = sysContext.getAssets();
			InputStreamReader reader = null;
			BufferedReader mBufReader = null;
			try {
				mIs = assetMgrs.open(name);
				if (mIs == null) {
					return strAssetContent;
				}
				reader = new InputStreamReader(mIs);
				mBufReader = new BufferedReader(reader);
				strAssetContent = mBufReader.readLine();
				if (strAssetContent != null) {
					strAssetContent = strAssetContent.trim();
				}
			} catch (IOException e) {
				System.err.println("Commons.readAssetsFileLineString :" + name
						+ "错误");
				return null;
			} finally {
				// All three closes run on every path, including the early returns.
				IoUtils.closeQuietly(mBufReader);
				IoUtils.closeQuietly(reader);
				IoUtils.closeQuietly(mIs);
			}
		}
		return strAssetContent;
	}

}
