/*
 * Runs as a WorkManager job that does no checking itself: it starts AchievementService and reports
 * success at once, so the achievement work runs in the service, not inside this worker.
 */
package com.cm.coinmaster.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters
import com.nornelia.stepformoney.utils.NotificationUtil

class AchievementChecker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        Log.d(NotificationUtil.TAG, "calcAchievement")
        val intent = Intent(applicationContext, AchievementService::class.java)
        // From Android O on, the service must be started with startForegroundService, which
        // obliges it to call startForeground soon; AchievementService does this first in
        // runBackgroundCheck.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.startForegroundService(intent)

        } else {
            applicationContext.startService(intent)

        }
        Log.d(NotificationUtil.TAG, "calcAchievement done")
        return Result.success()
    }

}
