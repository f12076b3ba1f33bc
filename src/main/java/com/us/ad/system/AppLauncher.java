/*
 * Opens an installed app by asking PackageManager for its launch intent and starting it through
 * DimensionUtils. A package with no launch intent, or a failed lookup, is skipped without error.
 */
package com.us.ad.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cmcm.report.DimensionUtils;

import java.util.concurrent.locks.ReentrantLock;

public final class AppLauncher {
	private static final ReentrantLock lock = new ReentrantLock();

	public static void launchApp(final Context context,
			final String packageName) {
		Intent intent = getLaunchIntent(context, packageName);
		if (intent == null) {
			return;
		}

		// Starting an activity from a non-Activity context needs a new task. setFlags replaces any
		// flags the launch intent already had.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		startIntent(context, intent);
	}

	public static void startIntent(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		DimensionUtils.startActivity(context, intent);
	}

	private static Intent getLaunchIntent(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		Intent intent = null;
		try {
			intent = pm.getLaunchIntentForPackage(pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
}
