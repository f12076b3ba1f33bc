/*
 * Starts the dangerous-permission grant flow. A lazily created singleton builds an Intent for
 * DangerousPermissionOpenActivity that carries the permission array, stores the progress callback
 * in ListenerHolder, and then starts the activity.
 */
package com.alterel.security.accessibilitysuper.dangerouspermissions;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.accessibilitysuper.dangerouspermissions.common.ListenerHolder;
import com.alterel.security.accessibilitysuper.guide.GuideController;

/**
 * 敏感权限授予流程的启动器类，提供了整个流程的启动方式。
 */
public class PermissionLauncher {
	private static PermissionLauncher instance;

	private PermissionLauncher() {

	}

	/**
	 * 获取{@link PermissionLauncher}的实例
	 *
	 * @return PermissionLauncher实例
	 */
	public static PermissionLauncher getInstance() {
		if (instance == null) {
			synchronized (PermissionLauncher.class) {
				if (instance == null) {
					instance = new PermissionLauncher();
				}
			}
		}
		return instance;
	}

	/**
	 * 启动打开权限流程界面，会通过{@link Intent}传入权限数据
	 *
	 * @param context    用于启动界面的上下文
	 * @param permission 要请求的权限，同Android API中的权限标识字符串
	 * @param callback   流程使用的回调
	 */
	public void launchPermissionActivity(Context context, String[] permission, GuideController.ProgressCallback callback) {
		Intent intent = new Intent(context, DangerousPermissionOpenActivity.class);
		// The opened activity must read the array under the key "permission".
		intent.putExtra("permission", permission);
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application or service
		// context, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The callback is handed over through ListenerHolder, not the Intent, and is set before
		// the activity starts.
		ListenerHolder.setListener(callback);
		context.startActivity(intent);
	}
}
