/*
 * A WorkManager worker that posts a high-priority notification using the daily report title and
 * description strings, then sends a tracking event through KInfocClient. Tapping the notification
 * opens MainActivity with a click_action extra of record_today. The notification channel is
 * created before the notification is built on general_notification.
 */
package com.nornelia.stepformoney.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import com.nornelia.stepformoney.MainActivity
import com.nornelia.stepformoney.R

class ScheduleTodayNotify(context: Context, params: WorkerParameters) :
        Worker(context, params) {
    override fun doWork(): Result {
        // On Android 8 and later, notify drops a notification whose channel does not exist, so the
        // channel is created first.
        NotificationUtil.createNotificationChannel(applicationContext)
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("click_action", "record_today")
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each run.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            applicationContext, 0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val builder: NotificationCompat.Builder =
        NotificationCompat.Builder(applicationContext, "general_notification")
            .setContentTitle(applicationContext.getString(R.string.daily_report_noti_title))
            .setContentText(applicationContext.getString(R.string.daily_report_noti_des))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        with(NotificationManagerCompat.from(applicationContext)) {
            // notificationId is a unique int for each notification that you must define
            notify(5, builder.build())
        }

        KInfocClient.getInstance().send("pacer_noti_type", "action=1&noti_type=1&table_ver=1", false)

        // The worker reports success unconditionally, so WorkManager never retries it.
        return Result.success()
    }
}
