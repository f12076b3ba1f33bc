package com.cmcm.onews.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class IntentUtils {
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_NO_ACTIVITY = -1;
	public static final int RESULT_SECURITY_ERROR = -2;
	public static final int RESULT_NULL_ERROR = -3;
	
	/**
	 * Starts an activity safely without exception.
	 * @param context
	 * @param intent
	 * @return If the activity is started successfully.
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		// Every exception is swallowed, including a null context or intent, and reported only as
		// false.
		boolean success = true;
		try {
			context.startActivity(intent);
		} catch(Exception e) {
			success = false;
		}
		return success;
	}
	
	/**
	 * Starts an activity safely without exception.
	 * @param context
	 * @param intent
	 * @return {@linkplain #RESULT_SUCCESS SUCCESS} if succeed; {@linkplain #RESULT_NO_ACTIVITY NO_ACTIVITY} if intent cannot resolve to an Activity; {@linkplain #RESULT_SECURITY_ERROR SECURITY_ERROR} if the caller is not allowed to start the intent; {@linkplain #RESULT_NULL_ERROR NULL_ERROR} if intent or context is <b>NULL pointer</b>.
	 */
	public static int startActivityWithCode(Context context, Intent intent) {
		int rc = RESULT_SUCCESS;
		// Only these three exception types are turned into codes. Any other exception still
		// reaches the caller.
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			rc = RESULT_NO_ACTIVITY;
		} catch(SecurityException e) {
			rc = RESULT_SECURITY_ERROR;
		} catch(NullPointerException e) {
			rc = RESULT_NULL_ERROR;
		}
		return rc;
	}
	
	/**
	 * Removes the activity transition animation. If there is no transition defined, this method does nothing. Make sure to invoke this method right after calling {@code  startActivity(Intent) }  or {@code  finish() } .
	 * @param ctx
	 */
	public static void removeActivityTransition(Context ctx) {
        // A reflective lookup lets this accept any Context. If the context has no such method, the
        // exception is ignored and nothing happens.
        final int sdkVersion = Build.VERSION.SDK_INT;
        
        try {
            if (sdkVersion >= 5) {	//Build.VERSION_CODES.ECLAIR
                Method overridePendingTransition = ctx.getClass().getMethod("overridePendingTransition",
                        Integer.TYPE, Integer.TYPE);

                if (overridePendingTransition != null) {
                	overridePendingTransition.invoke(ctx, -1, -1);
                }
            }
        }
        catch(Exception e) {
        	//silently ignore
        }
	}
	
	/**
	 * Starts an activity for the Google Play Store for a specified application.
	 * @param packageName The package name of the application.
	 * @param context The context to start the activity.
	 * @return If the activity is started successfully.
	 */
	public static boolean openMarketDetails(String packageName, Context context) {
		// A null or empty name returns false without any start attempt. The name goes into the URI
		// unencoded.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		//shows as a new top activity
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		return startActivitySafely(context, intent);
	}

	/**
	 * Starts an activity for a specified market URL
	 * @param httpUri The URI to specify.
	 * @param context The context to start the activity.
	 * @return If the activity is started successfully.
	 */
	public static boolean openPlayStore(String httpUri, Context context) {
		if (httpUri == null || httpUri.length() == 0) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.android.vending");
			// An Activity context can start in its own task. Other contexts need
			// FLAG_ACTIVITY_NEW_TASK, which replaces any flags already set.
			if (context instanceof Activity) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			Uri uri = Uri.parse(httpUri);
			intent.setData(uri);
			return startActivitySafely(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Same value as Intent.FLAG_ACTIVITY_CLEAR_TASK, kept as a constant so it compiles against
	 * older SDKs.
	 */
	public static final int FLAG_CLEAR_TASK = 0x00008000;

	/**
	 * Add Intent.FLAG_ACTIVITY_CLEAR_TASK flag to intent, this flag only supports in Android 3.x + devices.
	 *
	 * @param intent caller is reference to intent
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void addClearTaskFlag(Intent intent) {
		// Checked only when assertions are enabled. Otherwise a null intent throws from addFlags.
		assert intent != null;
		intent.addFlags(FLAG_CLEAR_TASK);
	}

	/**
	 * Start new task, add Intent.FLAG_ACTIVITY_NEW_TASK flag by default.
	 * <p/>
	 * for HONEYCOMB+ devices, add Intent.FLAG_ACTIVITY_CLEAR_TASK flag
	 *
	 * @param context
	 * @param intent
	 * @return true for success, false for other wise
	 */
	public static boolean startActivityNewTask(Context context, Intent intent) {
		// A null intent returns false without trying to start anything. Flags are added to the
		// caller's intent, not to a copy.
		boolean success = false;
		if (intent != null) {
			int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			if (Build.VERSION.SDK_INT >= 11) {
				flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			}
			intent.addFlags(flags);
			success = startActivitySafely(context, intent);
		}
		return success;
	}

	public static boolean isActivityFinishing(Context context) {
		// A context that is not an Activity always counts as not finishing.
		return context != null && (context instanceof Activity) && ((Activity) context).isFinishing();
	}

	/**
	 * Detect process importance state mirror to RunningAppProcessInfo.processState
	 *
	 * @param processInfo RunningAppProcessInfo
	 * @return state value, -1 means the reflection fails.
	 */
	public static int getProcessState(ActivityManager.RunningAppProcessInfo processInfo) {
		int state = -1;
		// Below API 21, or on any reflection failure such as a missing or inaccessible field, the
		// result stays -1.
		if (processInfo != null && Build.VERSION.SDK_INT >= 21) {
			try {
				Class cls = processInfo.getClass();
				Field f = cls.getDeclaredField("processState");
				f.setAccessible(true);
				Integer processState = (Integer) f.get(processInfo);
				state = processState != null ? processState : -1;
			} catch (Throwable e) {
			}
		}
		return state;
	}
}
