/*
 * Posts the daily report notification when ScheduleDailyNotify's delayed request fires. Tapping it
 * opens MainActivity with click_action record_today, and the worker then saves a pacer_noti_type
 * analytics record with noti_type 1.
 */
package com.cm.coinmaster.utils

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import androidx.work.Worker
import androidx.work.WorkerParameters

import veltevia.cmflutterplugin.kinfoc.InfocClient
import com.cm.coinmaster.MainActivity
import com.cm.coinmaster.R

import android.content.Context

class ScheduleTodayNotify(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        NotificationUtil.createNotificationChannel2(applicationContext)

        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("click_action", "record_today")
        // Request code 0 with FLAG_UPDATE_CURRENT means a later run reuses the same PendingIntent
        // and refreshes its extras.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle(applicationContext.getString(R.string.daily_report_noti_title))
                .setContentText(applicationContext.getString(R.string.daily_report_noti_des))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build()
        // The fixed id 5 makes a newer daily notification replace one that is still showing.
        NotificationManagerCompat.from(applicationContext).notify(5, builder)

        //infoc
        val `val` = "action=" + 1 + "&noti_type=" + 1 + "&table_ver=1"
        // The record uses the same key=value layout as the service's notifications, with noti_type
        // 1 marking this daily report.
        InfocClient.getInstance().saveData("pacer_noti_type", `val`, false)
        return Result.SUCCESS
    }
}
