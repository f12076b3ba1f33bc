/*
 * Posts and cancels download notifications through the system NotificationManager and builds the
 * PendingIntent that opens the download manager screen. Every call takes its context from the
 * SDK's app info. Notification ids are fixed constants, so posting again with the same id replaces
 * the notification already shown.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmcm.ad.AdServiceLocator;

public class DownloadNotificationUtil {
    public static final int FINISHED_NOTIFICATION_ID = 4444;
    // 下载中的进度条
    public static final int DOWNLOADING_NOTIFICATION_ID = 3333;
    private static final String DOWNLOAD_ACTIVITY_CLASS = "com.alterel.adplugin.download.ui.AppDownloadManagerActivity";

    /**
     * Targets the activity by class name inside the SDK context's package and adds a from extra.
     * SINGLE_TOP with CLEAR_TOP reuses a running instance and clears the activities above it.
     * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls share one PendingIntent whose
     * extras are refreshed.
     */
    public static PendingIntent createPendingIntent() {
        Context cxt = AdServiceLocator.getSdk().getAppInfo().getContext();
        Intent intent = new Intent();
        intent.setClassName(cxt, DOWNLOAD_ACTIVITY_CLASS);
        intent.putExtra("from", "DownloadingNotification");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(cxt, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }

    public static boolean notifyDownload(Notification notification, int notificationId) {
        if (notification == null) {
            return false;
        }
        NotificationManager nm = (NotificationManager) AdServiceLocator.getSdk().getAppInfo().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        // Before Ice Cream Sandwich the platform rejects a notification with no content intent, so
        // an empty intent is attached on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                notification.contentIntent == null) {
            notification.contentIntent = PendingIntent.getActivity(AdServiceLocator
                            .getSdk()
                            .getAppInfo()
                            .getContext(), 0, new Intent(),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Returns false when notify throws, or when the notification or the manager is null.
        try {
            nm.notify(notificationId, notification);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean cancelNotification(int notificationId) {
        NotificationManager nm = (NotificationManager) AdServiceLocator
                .getSdk()
                .getAppInfo()
                .getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }

        // As in notifyDownload, a failed cancel returns false.
        try {
            nm.cancel(notificationId);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
