/*
 * Shows one guide item at a time. show first dismisses whatever was showing, stores the new item
 * and controller, then picks a mode. Without the float-window conditions it adds the item's view
 * to the window manager using the controller's layout params; otherwise it classifies the current
 * process by name. dismiss removes the view, finishes any held activity and clears the per-show
 * fields so the singleton can be reused.
 */
package com.alterel.security.accessibilitysuper.permissionguide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alterel.security.accessibilitysuper.util.RootUtil;
import com.alterel.security.accessibilitysuper.util.permission.FloatWindowProviders;
import com.alterel.security.accessibilitysuper.util.permission.VivoModelChecks;

public class GuideWindow {

	public static final int
			PROCESS_SERVICE = 0,
			PROCESS_WORK = 1;

	/**
	 * MODE_ADD_WINDOW is also the mode value passed to the controller's getLayoutParams.
	 */
	private static final int
			PROCESS_MAIN = 2,
			MODE_ADD_WINDOW = 0,
			MODE_PROCESS_CHECK = 1;

	private static GuideWindow instance;

	private Context context;
	private Activity activity;
	private WindowManager windowManager;
	private View view;
	private GuideController controller;
	private GuideItem item;

	public void show(GuideItem item, GuideController controller) {
		// Removes the previous view before the new item and controller replace the fields that
		// track it.
		dismiss();
		this.item = item;
		this.controller = controller;
		dispatch(getMode());
	}

	private void dispatch(int mode) {
		switch (mode) {
			case MODE_ADD_WINDOW: {
				addWindow();
			}
			break;
			case MODE_PROCESS_CHECK: {
				handleCurrentProcess();
			}
			break;
		}
	}

	private void handleCurrentProcess() {
		String processName = getCurrentProcessName(context);
		int processType = getProcessType(processName);
		onProcessType(processType);
	}

	private void onProcessType(int processType) {
	}

	// Classifies the process by its name suffix; -1 if the name is unknown
	private int getProcessType(String processName) {
		int type = -1;
		if (!TextUtils.isEmpty(processName)) {
			// For example, "pkg" gives PROCESS_MAIN, "pkg:service" gives PROCESS_SERVICE, and
			// "pkg:other" stays -1.
			if (!processName.contains(":")) {
				type = PROCESS_MAIN;
			} else if (processName.contains(":service")) {
				type = PROCESS_SERVICE;
			} else if (processName.contains(":work")) {
				type = PROCESS_WORK;
			}
		}
		return type;
	}

	private void addWindow() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The cast requires the controller to return WindowManager.LayoutParams for this mode, or
		// a ClassCastException is thrown.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) controller.getLayoutParams(MODE_ADD_WINDOW);
		view = item.getView();
		windowManager.addView(view, params);
	}

	public void dismiss() {
		// Both are null before the first show and after any dismiss, so calling dismiss again does
		// nothing here.
		if (view != null && windowManager != null) {
			windowManager.removeView(view);
		}
		if (activity != null) {
			activity.finish();
		}
		clearFields();
	}

	private void clearFields() {
		item = null;
		controller = null;
		activity = null;
		windowManager = null;
		view = null;
	}

	private int getMode() {
		return needsFloatWindow() ? MODE_PROCESS_CHECK : MODE_ADD_WINDOW;
	}

	private GuideWindow(Context context) {
		this.context = context;
	}

	public static GuideWindow getInstance(Context context) {
		if (instance == null) {
			synchronized (GuideWindow.class) {
				if (instance == null) {
					// The context given on the first call is kept for the singleton's lifetime,
					// and later arguments are ignored.
					instance = new GuideWindow(context);
				}
			}
		}
		return instance;
	}

	private String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this pid among the running app processes and returns null when none matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	private boolean needsFloatWindow() {
		// True when a vivo check passes or the API level is above 24, unless the device reports
		// root.
		if (VivoModelChecks.isVivo() || FloatWindowProviders.isFloatWindowAllowedOnVivo()
				|| Build.VERSION.SDK_INT > 24) {
			if(RootUtil.isRooted(context)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
