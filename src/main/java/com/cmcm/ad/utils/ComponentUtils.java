/*
 * Starts activities and reports failure as a boolean, a StartResult value or a negative error
 * code; the market and Play Store helpers build view intents and launch them through
 * startActivitySafely. Other helpers use reflection to call overridePendingTransition on a context
 * and to read a process's processState field, check the current thread's looper, look for a
 * package's broadcast receivers, and find the package behind the media button receiver. All
 * methods are static and share no state beyond the constants.
 */
package com.cmcm.ad.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ComponentUtils {
	public static final String TAG = "ComponentUtils";
	
	public static final int RESULT_NONE = 0;
	public static final int ERROR_ACTIVITY_NOT_FOUND = -1;
	public static final int ERROR_SECURITY = -2;
	public static final int ERROR_NULL_POINTER = -3;
	/**
	 * Same value as Intent.FLAG_ACTIVITY_CLEAR_TASK. From HONEYCOMB on, combined with
	 * FLAG_ACTIVITY_NEW_TASK, it clears the target task before the activity starts.
	 */
	public static final int FLAG_CLEAR_TASK = 0x00008000;
	static public enum StartResult {
		NONE,
		SUCCESS,
		EXCEPTION,
		RESOLVE
	};
	
	/**
	 * Receiver matches report their component through activityInfo. Returns true if any receiver
	 * for the action belongs to pkg, and false on an empty result or when the query throws.
	 */
	static public boolean hasReceiverForPackage(Context context, String action, String pkg) {
		Intent intent = new Intent(action);
		List<ResolveInfo> activities;
		try {
			activities = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RECEIVERS);
		} catch (Exception e) {
			return false;
		}
		if (activities == null || activities.size() <= 0) {
			return false;
		}
		for (ResolveInfo info : activities) {
           if (info.activityInfo.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
	static public boolean startActivitySafely(Context context, Intent intent) {
		boolean success = true;
		try {
			context.startActivity(intent);
		}
		catch (Exception e) {
			success = false;
		}
		return success;
	}
	
	/**
	 * Checks resolution first, so RESOLVE (nothing handles the intent) is told apart from
	 * EXCEPTION (a launch that threw).
	 */
	static public StartResult startActivityWithResult(Context context, Intent intent) {
		StartResult result;
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			result =  StartResult.RESOLVE;
		}
		else {
			try {
				context.startActivity(intent);
				result = StartResult.SUCCESS;
			}
			catch (Exception e) {
				result = StartResult.EXCEPTION;
			}
		}
		return result;
	}
	
	/**
	 * Returns RESULT_NONE (0) on success. Only the three caught exception types are mapped; any
	 * other exception propagates to the caller.
	 */
	static public int startActivityErrorCode(Context context, Intent intent) {
		int code = RESULT_NONE;
		try {
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			code = ERROR_ACTIVITY_NOT_FOUND;
		}
		catch (SecurityException e) {
			code = ERROR_SECURITY;
		}
		catch (NullPointerException e) {
			code = ERROR_NULL_POINTER;
		}
		return code;
	}
	
	/**
	 * Looks up overridePendingTransition by reflection on the context's runtime class, so only
	 * Activity contexts have it; for other contexts the lookup throws and the call does nothing.
	 */
	static public void disableTransitionAnimation(Context context) {
		int sdkVersion = Build.VERSION.SDK_INT;
		try {
			if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
				//Activity.overridePendingTransition(int enterAnim, int exitAnim)
				Method action = context.getClass().getMethod("overridePendingTransition", int.class, int.class);
				if (action != null) {
					action.invoke(context, Integer.valueOf(-1), Integer.valueOf(-1));
				}
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * open app's google-play's detail page
	 * 
	 * @param pkg
	 * @param from context to start activity
	 */
	public static boolean openMarketDetails(String pkg, Context from) {
		boolean success = false;
		if (pkg != null && pkg.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + pkg));
			success = startActivitySafely(from, intent);
		}
		return success;
	}

	static public void logIntent(String tag, String message, Context context) {
	}
	
	/**
	 * A thread without a looper gets null from myLooper, so it is never mistaken for the main
	 * thread.
	 */
	static public boolean isMainThread() {
		Looper mainLooper = Looper.getMainLooper();
		return Looper.myLooper() == mainLooper;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static public void addClearTaskFlag(Intent intent) {
    assert intent != null;
    intent.addFlags(FLAG_CLEAR_TASK);
	}

  /**
   * Adds the task flags to the caller's intent rather than replacing its flags, so existing flags
   * survive and the intent stays changed after the call. A null intent returns false.
   */
  static public boolean startActivityNewTask(Context context, Intent intent) {
		boolean success = false;
		if (intent != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | FLAG_CLEAR_TASK);
			}
			else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			success = ComponentUtils.startActivitySafely(context, intent);
		}
		return success;
  }
	
	/**
	 * Only an Activity can be finishing, so null and other contexts report false.
	 */
	static public boolean isActivityFinishing(Context context) {
	  if (context == null) {
	    return false;
	  }
	  if (! (context instanceof Activity)) {
	    return false;
	  }
		return ((Activity)context).isFinishing();
	}

	/**
	 * Returns -1 below LOLLIPOP, for null info, when the field holds null, or when any reflection
	 * step throws; otherwise it returns the unboxed field value.
	 */
	static public int getProcessState(ActivityManager.RunningAppProcessInfo info) {
		int state = -1;
		if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Field f = info.getClass().getDeclaredField("processState");
				f.setAccessible(true);
				Object o = f.get(info);
				state = o == null ? -1 : (Integer) o;
			}
			catch (Throwable e) {
			}
		}
		return state;
	}
  
	/**
	 * open app's google-play's detail page
	 * 
	 * @param market
	 * @param from context to start activity
	 * point market to "com.android.vending" to ignore the chooser menu
	 */
	public static boolean openInPlayStore(String market, Context from) {
		boolean ret = false;

		if (market == null || market.length() == 0) {
			return ret;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			if (!(from instanceof Activity)) {
				// if not activity, we have to put into new task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				// An Activity context keeps its task, and CLEAR_WHEN_TASK_RESET drops the store
				// screen when that task is reset.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			}
			intent.setData(Uri.parse(market));

			ret = ComponentUtils.startActivitySafely(from, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reports a package only while music is playing. It reads the flattened component stored in
	 * the media_button_receiver system setting and returns its package part. Any exception,
	 * including a null anywhere in the SDK context chain, yields null.
	 */
	public static String findMediaButtonPackage() {
		String result = null;
		try {
			Context context = AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext();
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.isMusicActive()) {
				String name = Settings.System.getString(context.getContentResolver(), "media_button_receiver");
				if (!TextUtils.isEmpty(name)) {
					ComponentName cn = ComponentName.unflattenFromString(name);
					if (cn != null) {
						result = cn.getPackageName();
					}
				}
			}
		}
		catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Same lookup as findMediaButtonPackage, using the supplied context; a null context returns
	 * null without a lookup.
	 */
	public static String findMediaButtonPackageOf(Context context) {
		String result = null;
		if (context != null) {
			try {
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.isMusicActive()) {
					String name = Settings.System.getString(context.getContentResolver(), "media_button_receiver");
					if (!TextUtils.isEmpty(name)) {
						ComponentName cn = ComponentName.unflattenFromString(name);
						if (cn != null) {
							result = cn.getPackageName();
						}
					}
				}
			}
			catch (Exception e) {
				result = null;
			}
		}
		return result;
	}
}
