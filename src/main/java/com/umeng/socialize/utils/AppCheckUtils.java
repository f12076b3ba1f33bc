/*
 * Static checks against the running app's own package: whether a class can be loaded, and whether
 * an activity, permission grant, resource or manifest meta-data key is present. It also checks
 * whether a browsable activity of this package handles a tencent-prefixed URI. Each method queries
 * the PackageManager or Resources on its own and turns lookup failures into false, with no state
 * shared between calls.
 */
package com.umeng.socialize.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppCheckUtils {

	public static boolean isClassAvailable(String clazz) {
		try {
			// Class.forName either returns a class or throws, so this is true whenever the name
			// loads. Loading also runs the class's static initializer.
			Class<?> target = Class.forName(clazz);
			return null != target;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static boolean isActivityAvailable(Context context, String activityClass) {
		ComponentName comp = new ComponentName(context.getPackageName(), activityClass);
		try {
			context.getPackageManager().getActivityInfo(comp, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}

	public static boolean isAppInstalled(Context context, String urlscheme) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// For urlscheme "123" the URI is "tencent123:". The result is true only if one of the
		// activities resolving this VIEW/BROWSABLE intent belongs to this app's own package, not
		// to any other installed app.
		Uri uri = Uri.parse("tencent" + urlscheme + ":");
		intent.setData(uri);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.GET_RESOLVED_FILTER);
		if (list.size() > 0) {
			for (ResolveInfo info : list) {
				if (info.activityInfo != null && info.activityInfo.packageName.equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasResource(Context context, String resourceName, String resourceType) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package,
		// hence the > 0 test.
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName()) > 0;
	}

	public static boolean hasMetaData(Context context, String key) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// True only when the key exists with a non-null value; a failed package lookup falls
			// through to false.
			if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get(key) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return false;
	}

	public static String getFallbackKey(Context context) {
		return "";
	}

	public static String getFallbackValue(Context context) {
		return "";
	}

	public static String getFallbackName(Context context) {
		return "";
	}
}
