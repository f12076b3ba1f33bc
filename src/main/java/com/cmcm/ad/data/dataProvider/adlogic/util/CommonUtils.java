/*
 * Reads locale and asset data through the SDK's application context, and converts byte counts.
 * isDefaultLocale builds a LocaleInfo from the current configuration and compares it with the
 * target language and country.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtils {

	/**
	 * True only when both the configuration's language and its country equal the LocaleInfo
	 * targets; a null LocaleInfo counts as false.
	 */
	public static boolean isDefaultLocale() {
		Context context = AdServiceLocator.getSdk().getAppInfo().getContext()
				.getApplicationContext();
		LocaleInfo info = getLocaleInfo(context);

		if (info != null) {
			boolean isEnglish = LocaleInfo.TARGET_LANGUAGE.equals(info
					.getLanguage())
					&& LocaleInfo.TARGET_COUNTRY.equals(info.getCountry());
			return isEnglish;
		} else {
			return false;
		}
	}

	public static LocaleInfo getLocaleInfo(Context context) {
		LocaleInfo info = null;
		if (context != null) {
			String language = LocaleInfo.DEFAULT_LANGUAGE;
			String country = LocaleInfo.DEFAULT_COUNTRY;
			// Both fields start as the defaults, so these checks match and the values come from
			// the configuration's locale.
			if (language.equalsIgnoreCase(LocaleInfo.DEFAULT_LANGUAGE)) {
				language = context.getResources().getConfiguration().locale
						.getLanguage();
			}
			if (country.equalsIgnoreCase(LocaleInfo.DEFAULT_COUNTRY)) {
				country = context.getResources().getConfiguration().locale
						.getCountry();
			}
			info = new LocaleInfo(language, country);
		}
		return info;
	}

	public static int bytesToMb(long bytes) {
		// Divides by 1,048,576 in float and rounds to the nearest integer: 1,572,864 bytes is 1.5
		// and yields 2.
		return Math.round((float) bytes / (1024.0F * 1024.0F));
	}

	/**
	 * Returns the trimmed first line, or null when the context is null, the asset cannot be opened
	 * or read, or the file is empty; readers are closed in reverse order of opening.
	 */
	private static String readAssetLine(String fileName) {
		Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
		String result = null;

		if (context != null) {
			AssetManager am = context.getAssets();

			InputStream is = null;
			InputStreamReader ir = null;
			BufferedReader br = null;

			try {
				is = am.open(fileName);

				if (is != null) {
					ir = new InputStreamReader(is);
					br = new BufferedReader(ir);
					result = br.readLine();

					if (result != null) {
						result = result.trim();
					}
				}

			} catch (IOException e) {

				System.err.println("Commons.readAssetsFileLineString :"
						+ fileName + "错误");

			} finally {
				IoUtils.closeQuietly(br);
				IoUtils.closeQuietly(ir);
				IoUtils.closeQuietly(is);
			}
		}

		return result;
	}
}
