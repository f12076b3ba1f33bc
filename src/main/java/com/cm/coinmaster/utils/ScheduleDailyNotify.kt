/*
 * Turns an HH:mm time from the worker's input data into one delayed ScheduleTodayNotify job. The
 * time is placed on today, rolled to tomorrow if it has already passed, and the report
 * notification is enqueued with the remaining delay. Each execution schedules exactly one run and
 * does not enqueue itself again.
 */
package com.cm.coinmaster.utils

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
        // With no targetTime in the input, nothing is scheduled, yet the worker still reports
        // success.
        targetTime?.let {
            val targetTimeInCal = parseTargetTime(targetTime)
            val now = Calendar.getInstance()
            if (targetTimeInCal.before(now)) {
                //如果当天目标时间已过，则设置到明天
                targetTimeInCal.add(Calendar.DAY_OF_MONTH, 1)
            }

            val sdf = SimpleDateFormat()
            // Example: at 21:30 with a target of "20:00", today's 20:00 has passed, so tomorrow's
            // 20:00 is used and the delay is 22.5 h, which is 81,000,000 ms.
            val delay = targetTimeInCal.timeInMillis - Calendar.getInstance().timeInMillis
            Log.d(NotificationUtil.getTag(), "ScheduleDailyNotify: $targetTime, delay:$delay, Time:" + sdf.format(targetTimeInCal.time))
            // The tag groups these requests for lookup or cancellation by name. Each run enqueues
            // a new request without replacing earlier ones.
            val townNotifyWorkRequest = OneTimeWorkRequest.Builder(ScheduleTodayNotify::class.java)
                    .addTag("ScheduleDailyNotify")
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build()
            val workManager = WorkManager.getInstance()
            workManager.enqueue(townNotifyWorkRequest)
        }
        return Result.SUCCESS
    }

    /**
     * Keeps only the hour and minute from the parse and copies them onto today's date. A string
     * that fails to parse falls back to 20:00. The millisecond field keeps the current value, so
     * the computed delay carries a sub-second offset.
     */
    private fun parseTargetTime(targetTime: String): Calendar {
        val replacedTimeString = targetTime
        // Locale.US keeps the pattern's digits fixed regardless of the device locale.
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        var result: Calendar
        try {
            val searchDate = sdf.parse(replacedTimeString)
            val searchDateCal = Calendar.getInstance()
            searchDateCal.time = searchDate
            searchDateCal.set(Calendar.SECOND, 0)

            result = Calendar.getInstance()
            result.set(Calendar.HOUR_OF_DAY, searchDateCal.get(Calendar.HOUR_OF_DAY))
            result.set(Calendar.MINUTE, searchDateCal.get(Calendar.MINUTE))
            result.set(Calendar.SECOND, 0)
        } catch (e: ParseException) {
            e.printStackTrace()
            result = Calendar.getInstance()
            result.set(Calendar.HOUR_OF_DAY, 20)
            result.set(Calendar.MINUTE, 0)
            result.set(Calendar.SECOND, 0)
        }
        return result
    }
}
