/*
 * Worker that schedules the next daily reminder. It turns an HH:mm "targetTime" input into that
 * time's next future occurrence and enqueues a one-time ScheduleTodayNotify job delayed until
 * then. Without that input it schedules nothing but still reports success.
 */
package com.nornelia.stepformoney.utils

import android.content.Context
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class ScheduleDailyNotify(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val targetTime = inputData.getString("targetTime")
        if (targetTime != null) {
            val targetCal = parseTime(targetTime)
            // A time already past today moves to tomorrow: at 21:30 with "20:00", the target
            // becomes tomorrow at 20:00 and the delay about 22.5 hours.
            if (targetCal.before(Calendar.getInstance())) {
                targetCal.add(Calendar.DATE, 1)
            }
            // Default-pattern formatter used only to print the target time in the log line.
            val sdf = SimpleDateFormat()
            val delay = targetCal.timeInMillis - Calendar.getInstance().timeInMillis
            Log.d(NotificationUtil.TAG, "ScheduleDailyNotify: $targetTime, delay:$delay, Time:${sdf.format(targetCal.time)}")
            val nextNotify = OneTimeWorkRequest.Builder(ScheduleTodayNotify::class.java).addTag("ScheduleDailyNotify").
                setInitialDelay(delay, TimeUnit.MILLISECONDS).build()
            WorkManager.getInstance().enqueue(nextNotify)
        }
        return Result.success()
    }

    private fun parseTime(targetTime: String): Calendar {
        // Parsing HH:mm alone yields a date on the epoch day, so only the hour and minute are
        // copied onto today's date, with seconds zeroed.
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        val calendar = try {
            val parsedDate = sdf.parse(targetTime)
            val targetCal = Calendar.getInstance()
            targetCal.time = parsedDate
            targetCal.set(Calendar.SECOND, 0)
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, targetCal.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, targetCal.get(Calendar.MINUTE))
                set(Calendar.SECOND, 0)
            }
        } catch (e: ParseException) {
            // An unparseable string falls back to 20:00 today rather than failing the work.
            e.printStackTrace()
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 20)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
        }
        return calendar
    }
}
