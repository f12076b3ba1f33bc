/*
 * Wraps the WorkManager scheduling and NotificationManager calls used by the plugin. The daily job
 * is a 24-hour periodic request enqueued under the unique name "DailyNotifyWork" with the REPLACE
 * policy, so each new schedule supersedes the last. cancelAll removes it by that same unique name.
 * gotoNotificationSetting picks a settings intent by API level, and createNotificationChannel does
 * nothing below Android 8.0.
 */
package com.nornelia.stepformoney.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.nornelia.stepformoney.R
import com.cm.coinmaster.utils.AchievementChecker
import java.util.concurrent.TimeUnit

class NotificationUtil {
    companion object {
        val TAG = "NotificationUtil"
        val REPEAT_INTERVAL_MINUTES = 1L

        fun scheduleDailyNotifyWorkJob(applicationContext: Context, targetTime: String) {
            // The time string goes unchanged into input data under the key "targetTime".
            val data = Data.Builder().putString("targetTime", targetTime).build()

            // This request sets no initial delay, so its first run is not lined up with targetTime
            // here.
            val saveRequest = PeriodicWorkRequest.Builder(ScheduleDailyNotify::class.java, 24, TimeUnit.HOURS)
                    .setInputData(data).build()

            WorkManager.getInstance().cancelAllWorkByTag("ScheduleDailyNotify")
            // REPLACE cancels any work already under "DailyNotifyWork"; calling with "21:30" after
            // "08:00" leaves only the 21:30 request.
            WorkManager.getInstance().enqueueUniquePeriodicWork("DailyNotifyWork", ExistingPeriodicWorkPolicy.REPLACE, saveRequest)
        }


        fun scheduleAchievementChecker() {
            val saveRequest = PeriodicWorkRequest.Builder(AchievementChecker::class.java, REPEAT_INTERVAL_MINUTES, TimeUnit.MINUTES).build()
            // Same unique-name REPLACE pattern, so each call restarts the checker's period.
            WorkManager.getInstance().enqueueUniquePeriodicWork("AchievementChecker", ExistingPeriodicWorkPolicy.REPLACE, saveRequest)
        }

        fun cancelAll() {
            WorkManager.getInstance().cancelAllWorkByTag("ScheduleDailyNotify")
            // Cancelling by the unique name is what removes the request enqueued in
            // scheduleDailyNotifyWorkJob.
            WorkManager.getInstance().cancelUniqueWork("DailyNotifyWork")
        }


        fun removeNotify(context: Context) {
            // Only a notification posted with id 5 and no tag is removed.
            NotificationManagerCompat.from(context).cancel(5)
        }

        fun hasNotificationPermission(context: Context): Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        fun gotoNotificationSetting(context: Context): Boolean {
            // The three SDK ranges do not overlap, so exactly one branch sets the action and its
            // extras.
            var intent = Intent()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0以上
                intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context?.packageName)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //Android 5.0-7.1
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context?.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //4.4
                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context?.packageName, null)
            }

            try {
                // Any exception, for example when no activity handles the intent, becomes false
                // instead of reaching the channel.
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                return false
            }
        }

        fun createNotificationChannel(context: Context) {
            // Notification channels exist only from API 26, so older devices skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.noti_android_type_title)
                val descriptionText = context.getString(R.string.noti_android_type_des)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("general_notification", name, importance).apply {
                    description = descriptionText
                }
                // Register the channel with the system
                val notificationManager: NotificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Repeating this with the same id creates no duplicate; the existing channel is
                // reused.
                notificationManager.createNotificationChannel(channel)
            }
        }

    }
}
