/*
 * Opens a URL in a viewer activity, or launches an app by package name when no URL is given.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.ad.utils.CommonUtils;

public class UrlOpener {

	public static boolean openTarget(Context ctx, String packageName, String url) {
		if (ctx == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		return openUrlOrPackage(ctx, packageName, url);
	}

	public static boolean openUrlOrPackage(Context ctx, String packageName,
			String url) {
		boolean ret = false;
		if (TextUtils.isEmpty(url)) {
			// This branch reports true once launchApp returns.
			AppPackageUtils.launchApp(ctx, packageName);
			ret = true;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A non-Activity context needs NEW_TASK to start an activity; the start result comes
			// from the imported utils CommonUtils, not the same-named class in this package.
			if (!(ctx instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ret = CommonUtils.tryStartActivity(ctx, intent);
		}
		return ret;
	}
}
