/*
 * Connects a Flutter method channel and event channel to a StepCounter so Dart code can check and
 * request fitness permissions, query step data and listen for step changes. A permission request
 * stores its Result, and onActivityResult answers it later. Today's query and history queries each
 * read a Task<DataReadResponse> from stepCountMgr. Today's totals are summed in place here, while
 * history results go to HistoryCallback. registerWith creates one instance and registers it as
 * method handler, stream handler and activity-result listener, so all three paths share the same
 * stepCountMgr and pendingResult.
 */
package com.veltevia.dartstepcount

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.text.DateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

/** DartStepCountPlugin */
class DartStepCountPlugin(private val registrar: Registrar) : EventChannel.StreamHandler, MethodCallHandler, PluginRegistry.ActivityResultListener {

    private val logTag: String = "DartStepCountPlugin"

    /**
     * Passed to requestPermissions and compared in onActivityResult, so results for any other
     * request code are ignored.
     */
    private val requestCode = 1431724289

    /**
     * Holds the Result of the latest requestPermissions call until onActivityResult answers it; a
     * newer request replaces the stored one.
     */
    private var pendingResult: Result? = null

    /**
     * One StepCounter built from the registrar context and shared by the method calls and the
     * event stream.
     */
    private val stepCountMgr = StepCounter(registrar.context())

    fun getLogTag(): String {
        return logTag
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Method names not listed here are answered with notImplemented.
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "hasPermissions" -> {
                result.success(stepCountMgr.hasPermissions())
            }
            "requestPermissions" -> {
                val activity = registrar.activity()
                stepCountMgr.requestPermissions(activity, requestCode)
                // The Result is not answered here; it stays open until onActivityResult completes
                // it.
                this.pendingResult = result
            }
            "getTodayPedometerData" -> queryTodaySteps(result)
            "getHistoryPedometerData" -> queryHistory(call.arguments, result)
            else -> result.notImplemented()
        }
    }

    /**
     * The arguments must be a HashMap holding Long values for fromTimestamp and toTimestamp, where
     * -1 marks a value that is missing or arrives as an Int. An Int bucketTime selects a bucketed
     * read; without it, a plain read is made. For example, {fromTimestamp: 1000L, toTimestamp:
     * 5000L} with no bucketTime calls readHistory(1000, 5000), and HistoryCallback then answers
     * the Result.
     */
    private fun queryHistory(arguments: Any, result: Result) {
        if (arguments is HashMap<*, *>) {
            val fromTimestamp = arguments["fromTimestamp"] as? Long ?: -1L
            val toTimestamp = arguments["toTimestamp"] as? Long ?: -1L
            val timeBucketInSecond = arguments["bucketTime"] as? Int ?: -1
            if (fromTimestamp != -1L && toTimestamp != -1L) {
                val historyCallback = HistoryCallback(result)
                if (timeBucketInSecond != -1) {
                    val response: Task<DataReadResponse> = stepCountMgr.readHistoryBuckets(fromTimestamp, toTimestamp, timeBucketInSecond)
                    response.addOnCompleteListener(historyCallback)
                } else {
                    val response: Task<DataReadResponse> = stepCountMgr.readHistory(fromTimestamp, toTimestamp)
                    response.addOnCompleteListener(historyCallback)
                }
                return
            }
        }
        // Reached when the arguments are not a HashMap or either timestamp is missing.
        result.error("arguments required", "you need pass start and to to query data", null)
    }

    /**
     * Reads from local midnight to now and totals steps, distance, calories and duration over
     * buckets whose activity is "walking"; other buckets add nothing.
     */
    private fun queryTodaySteps(result: Result) {
        val response: Task<DataReadResponse> = stepCountMgr.readHistory(todayStartMillis, currentTimeMillis)
        response
                .addOnCompleteListener { task ->
                    if (task.do__5()) {
                        val dataReadResponse = task.result!!

                        // step count
                        var stepCount = 0

                        // duration in seconds
                        var duration = 0

                        // distance
                        var distance = 0.0

                        // speed, not measured here
                        val speed = 0.0

                        // count of calories
                        var calories = 0.0
                        // With no buckets, every total stays 0 and a map of zeros is still
                        // returned.
                        if (dataReadResponse.buckets.size > 0) {
                            for (bucket in dataReadResponse.buckets) {
                                when (bucket.activity) {
                                    "walking" -> {
                                        DateFormat.getDateTimeInstance()

                                        val start: Long = bucket.do_(TimeUnit.MILLISECONDS)
                                        val end: Long = bucket.if_(TimeUnit.MILLISECONDS)

                                        // Whole seconds, truncated: a bucket from 0 to 90500 ms
                                        // adds 90.
                                        duration += ((end - start) / 1000).toInt()
                                        // A data set that is absent yields an empty list, so that
                                        // bucket adds 0 to steps, distance or calories.
                                        val estimatedSteps = bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA)
                                                ?.dataPoints ?: arrayListOf()
                                        val dataDistances = bucket.getDataSet(DataType.AGGREGATE_DISTANCE_DELTA)
                                                ?.dataPoints ?: arrayListOf()
                                        val caloriesCount = bucket.getDataSet(DataType.TYPE_CALORIES_EXPENDED)
                                                ?.dataPoints ?: arrayListOf()

                                        val stepCountOfBucket = estimatedSteps.sumBy { p -> p.getValue(Field.FIELD_STEPS).asInt() }
                                        stepCount += stepCountOfBucket

                                        for (dataPoint in dataDistances) {
                                            distance += dataPoint.getValue(Field.FIELD_DISTANCE).asFloat().toDouble()
                                        }

                                        for (dataPoint in caloriesCount) {
                                            calories += dataPoint.getValue(Field.FIELD_CALORIES).asFloat().toDouble()
                                        }
                                    }
                                }
                            }
                        }
                        Log.i(logTag, "step:$stepCount,distance:$distance,speed:$speed")
                        // Speed is only logged and is not put into the returned map.
                        val map = hashMapOf<String, Any>(
                                "numberOfSteps" to stepCount,
                                "distance" to distance,
                                "calories" to calories,
                                "duration" to duration
                        )
                        result.success(map)
                    } else {
                        val exception = task.exception
                        // On failure the message may be null when the task has no exception.
                        result.error("UNAVAILABLE", exception?.message, null)
                    }
                }
    }

    override fun onListen(arguments: Any?, sink: EventSink?) {
        // Without permission the stream gets an error and nothing is subscribed.
        if (!stepCountMgr.hasPermissions()) {
            sink?.error("You need get permission first", null, null)
            return
        }
        stepCountMgr.setOnStepChangeListener(StepSinkListener(sink))
        // The argument is passed only when it is a Long; any other value is passed as null.
        stepCountMgr.subscribeToSteps(arguments as? Long)
    }

    override fun onCancel(arguments: Any?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // After the user accepts, the pending Result receives the value of task.do__5()
                // from the recording-client task and is then cleared.
                stepCountMgr.getRecordingClient()
                        .addOnCompleteListener { task -> this.pendingResult?.success(task.do__5()) ; this.pendingResult = null}
            } else {
                this.pendingResult?.success(false)
                this.pendingResult = null
            }
        }
        // Always returns false, so the activity result is also offered to other registered
        // listeners.
        return false
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "dart_step_count")
            val eventChannel = EventChannel(registrar.messenger(), "dart_step_count_event")
            val plugin = DartStepCountPlugin(registrar)
            channel.setMethodCallHandler(plugin)
            eventChannel.setStreamHandler(plugin)
            registrar.addActivityResultListener(plugin)
        }
    }

    /**
     * Local midnight in the default time zone: at 14:35:12.250 it gives 00:00:00.000 of the same
     * day.
     */
    private val todayStartMillis: Long
        get() {
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            return cal.timeInMillis
        }

    /**
     * Recomputed on each read, so each query ends at the moment it is made.
     */
    private val currentTimeMillis: Long
        get() = Calendar.getInstance().timeInMillis


}
