/*
 * Starts an ACTION_SEND share of a title and summary, plus an optional image file, either straight
 * into one named app or through the system chooser. shareContent first checks whether the package
 * has a launcher entry. If it does, it looks among the ACTION_SEND handlers for one in that
 * package and targets it explicitly; otherwise it falls back to a text-only chooser. The result is
 * true once an activity start has been handed to IntentUtils, and false for null input, no
 * matching handler, or any exception.
 */
package com.cmcm.onews.util.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.FileUtils;
import com.cmcm.onews.util.IntentUtils;
import com.cmcm.onews.util.StringUtils2;

import java.io.File;
import java.util.List;

/**
 * 分享内容到指定的应用
 */
public class ShareHelper {
	/**
	 * Package-name constants callers can pass to shareContent as the target package.
	 */
	public static String TWITTER_PACKAGE 		= "com.twitter.android";
	public static String WHATSAPP_PACKAGE 		= "com.whatsapp";
	public static String HIKE_PACKAGE 			= "com.bsb.hike";
	public static String FACEBOOK_PACKAGE 		= "com.facebook.katana";
	public static String GOOGLE_PLUS_PACKAGE 	= "com.google.android.apps.plus";
	
	@SuppressWarnings("deprecation")
    public static boolean shareContent(Context context, String packageName, String title, String summary,
			String captureFilePath) {
		if (context == null || packageName == null) {
			return false;
		}
		// A capture only counts when this lookup returns an existing regular file; otherwise the
		// share goes out as plain text only.
		File captureFile = FileUtils.getExistingRegularFile(captureFilePath);
		try {
			boolean hasCapture = captureFile != null;
			
			final PackageManager packageManager = context.getPackageManager();
			// A package with no launch intent is treated as not installed and takes the chooser
			// branch below instead.
			if (packageManager.getLaunchIntentForPackage(packageName) != null) {
			    // 在目标应用中查找能接收分享的Activity
	           final Intent intent = new Intent(Intent.ACTION_SEND);
	           // The MIME type decides which handlers the query below returns, so it has to be set
	           // before queryIntentActivities runs.
	           if(hasCapture) {
	                intent.setType("image/*");
	            } else {
	                intent.setType("text/plain");
	            }
	           final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	            ResolveInfo selectedActivity = null;
	            // Takes the first handler whose package matches ignoring case; if an image share
	            // is requested from a package that only handles text, nothing matches and the
	            // method returns false.
	            for (ResolveInfo info : apps)
	            {
	                if (info.activityInfo.packageName.equalsIgnoreCase(packageName))
	                {
	                    selectedActivity = info;
	                    break;
	                }
	            }
	            if(selectedActivity != null) {
	                // An explicit component sends the intent straight to that activity without
	                // showing a chooser.
	                intent.setComponent(new ComponentName(selectedActivity.activityInfo.packageName, selectedActivity.activityInfo.name));
	                intent.putExtra(Intent.EXTRA_SUBJECT, title);
	                intent.putExtra(Intent.EXTRA_TEXT, summary);
	                // NEW_TASK lets the start work from a non-Activity context;
	                // CLEAR_WHEN_TASK_RESET drops the share screen when the task is reset from the
	                // launcher.
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	                if(hasCapture) {
	                    // The stream URI is built from the raw path string passed in, not from
	                    // captureFile.
	                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + captureFilePath));
	                }
	                IntentUtils.startActivitySafely(context, intent);
	                return true;
	            } else {
	                return false;
	            }
			} else {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, summary);
                // Below API 23 the fallback intent is marked NO_HISTORY, so the activity it
                // launches is not kept in history once the user leaves it.
                if (Build.VERSION.SDK_INT < 23) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                final String chooserTitle = StringUtils2.getStringSafe(context, R.string.onews_sdk_share_title);
                try {
                    Intent chooser = Intent.createChooser(intent, chooserTitle);
                    // Without NEW_TASK the chooser could not be started from a non-Activity
                    // context.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentUtils.startActivitySafely(context, chooser);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
