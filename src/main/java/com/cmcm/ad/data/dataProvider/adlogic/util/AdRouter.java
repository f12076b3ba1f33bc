/*
 * Maps ad space ids to an access check and a numeric type, and launches the app's main activity
 * with a reason code.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AdRouter {
	
	public final static int TYPE_94 = 94;
	public final static int TYPE_100 = 100;
	public final static int TYPE_101 = 101;

	public final static String SPACE_ID_116141="116141";
	public final static String SPACE_ID_116111="116111";
	public final static String SPACE_ID_108189="108189";
	
	/**
	 * Targets the activity by class name; NEW_TASK allows starting it from a non-Activity context,
	 * and CLEAR_TOP finishes activities above an existing instance.
	 */
	public static void launchMainActivity(Context context, int reason) {
		final Intent intent = new Intent();
		intent.setClassName(context, "com.keniu.security.main.MainActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(":FROM", reason);
		context.startActivity(intent);
	}

	public static boolean isAllowedSpaceId(String spaceId) {
		if(TextUtils.isEmpty(spaceId)) {
			return false;
		}
		// Null or empty ids are refused above; these two ids pass directly, and any other id is
		// left to IdChecker.
		if (spaceId.equals(AdRouter.SPACE_ID_116141) || spaceId.equals(AdRouter.SPACE_ID_108189))
			return true;
		else
			return IdChecker.isIdAllowed(spaceId);
	}

	public static int getTypeForSpaceId(String spaceId) {
		if (TextUtils.isEmpty(spaceId))
			return 0;
		// For example "116141" gives 101, "108189" gives 94, and any other id gives 0.
		if (spaceId.equals(AdRouter.SPACE_ID_116141))
			return AdRouter.TYPE_101;
		else if (spaceId.equals(AdRouter.SPACE_ID_108189))
			return AdRouter.TYPE_94;
		return 0;
	}
}
