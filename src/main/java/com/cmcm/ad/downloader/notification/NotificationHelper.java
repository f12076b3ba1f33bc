/*
 * Posts and cancels status-bar notifications through the NotificationManager of the SDK's
 * application context, and builds the PendingIntent that opens the download manager activity.
 * Posting and canceling catch failures and report them by returning false rather than throwing.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmcm.ad.AdServiceLocator;

public class NotificationHelper {

	/**
	 * Uses request code 0 with FLAG_UPDATE_CURRENT, so repeated calls return the same
	 * PendingIntent with its extras updated.
	 */
	public static PendingIntent createDownloadIntent() {
		PendingIntent pt = null;
		Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
		Intent intent = new Intent();
		intent.setClassName(context, "com.alterel.adplugin.download.ui.AppDownloadManagerActivity");
		intent.putExtra("from", "DownloadingNotification");

		// setFlags clears earlier flags. Together with CLEAR_TOP, a running instance of the
		// activity is kept and receives the intent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 清除下载管理界面之上的所有界面
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		pt = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pt;
	}

	/**
	 * 显示状态栏 Notification
	 *
	 * @param ntf
	 * @param notifyId
	 * @return boolean
	 */
	public static boolean showNotification(Notification ntf, int notifyId) {
		// Returns false for a null notification, a missing manager, or when notify throws.
		Boolean result = false;
		if (ntf == null){
			return result;
		}

		NotificationManager nManager = (NotificationManager) AdServiceLocator.getSdk().getAppInfo().getContext()
		                                                               .getSystemService(Context.NOTIFICATION_SERVICE);
		if (nManager == null) {
			return result;
		}
		// Older platforms reject a notification without a content intent, so below ICS an empty
		// one is attached when none is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			result = true;
		} else {
			if (ntf.contentIntent == null) {
				ntf.contentIntent =
						PendingIntent.getActivity(AdServiceLocator.getSdk().getAppInfo().getContext(),
						                          0, new Intent(),
						                          0);
			}
			result = true;
		}
		try {
			// Posting again with the same notifyId replaces the notification already shown.
			nManager.notify(notifyId, ntf);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 取消状态栏 Notification
	 *
	 * @param notifyId
	 * @return boolean
	 */
	public static boolean cancelNotification(int notifyId) {
		NotificationManager nManager = (NotificationManager) AdServiceLocator.getSdk().getAppInfo().getContext()
		                                                               .getSystemService(Context.NOTIFICATION_SERVICE);
		if (nManager == null) {
			return false;
		}
		try {
			nManager.cancel(notifyId);
		} catch (Exception e) {
			return false;
		}
		return true;
	}


}
