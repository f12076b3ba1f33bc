/*
 * Exposes step data from a bound ISportStepInterface to Flutter. A method channel answers one-off
 * queries for today's summary and for a date range, and an event channel pushes today's step count
 * on a timer. Queries run on BackgroundHandlerThread and turn the service's JSON array into maps
 * of steps, distance, calories, duration and speed. The reply then goes back through the
 * activity's UI thread. Every instance reads the one static interface set through
 * setSportStepInterface, and until it is set, queries answer with an empty map or list.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.os.RemoteException
import com.cmcm.download.file.BackgroundHandlerThread
import com.belrofen.step.lib.ISportStepInterface
import com.belrofen.step.lib.StepUtils
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import org.json.JSONArray

class StepPlugin(private val activity: Activity?) : Handler.Callback, EventChannel.StreamHandler,
    MethodChannel.MethodCallHandler {

    /**
     * Message code used by onListen's first send and by handleMessage's rescheduling; other codes
     * are ignored.
     */
    val stepRefreshWhat = 0
    var tag = "PodemoterPlugin"
    /**
     * Polling period in milliseconds, so one push of today's steps every 20 seconds.
     */
    private val refreshInterval = 20000L
    private var delayHandler: Handler? = null
    private var eventSink: EventChannel.EventSink? = null

    companion object {
        /**
         * Kept in the companion, so every StepPlugin instance shares the same binder; null means
         * queries answer empty.
         */
        private var sportStepInterface: ISportStepInterface? = null

        @JvmStatic
        fun register(view: FlutterView) {
            // The method channel and event channel have separate names but dispatch to the same
            // plugin instance.
            val registrar = view.pluginRegistry.registrarFor("podemoter_step_plugin")
            val channel = MethodChannel(registrar.messenger(), "podemoter_step_plugin")
            val eventChannel = EventChannel(registrar.messenger(), "podemoter_step_event")
            val plugin = StepPlugin(registrar.activity())
            channel.setMethodCallHandler(plugin)
            eventChannel.setStreamHandler(plugin)
        }

        fun setSportStepInterface(soprtStepInterface: ISportStepInterface?) {
            sportStepInterface = soprtStepInterface
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The cast runs before dispatch, so every call, callTodayStep included, must send a map of
        // arguments.
        val args = call.arguments as HashMap<String, Any>

        when (call.method) {
            "callTodayStep" -> {
                // Binder calls block, so each query runs off the calling thread and posts its own
                // reply back to the UI thread.
                BackgroundHandlerThread.post(Runnable { queryTodaySummary(result) })
            }
            "callBeforeStep" -> {
                BackgroundHandlerThread.post(Runnable { queryStepsRange(args, result) })
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Only the first listen starts the loop; later listens just swap the sink, so at most one
        // refresh message is pending.
        if (delayHandler == null) {
            // Handler(this) binds to the calling thread's looper, so handleMessage and the sink
            // calls run on that thread.
            delayHandler = Handler(this)
            delayHandler?.sendEmptyMessage(stepRefreshWhat)
        }
        eventSink = events
    }

    /**
     * Cancel leaves the handler and sink in place, so the refresh loop keeps ticking.
     */
    override fun onCancel(arguments: Any?) = Unit

    override fun handleMessage(msg: Message): Boolean {
        if (msg?.what == stepRefreshWhat) {
            // Without an interface the tick sends nothing but still reschedules, so pushes begin
            // once one is set.
            if (sportStepInterface != null) {
                try {
                    val step = sportStepInterface?.getTodayStep()
                    eventSink?.success(step)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            delayHandler?.sendEmptyMessageDelayed(stepRefreshWhat, refreshInterval)
        }
        return false
    }

    /**
     * 取到今天的步数汇总.
     */
    private fun queryTodaySummary(result: MethodChannel.Result) {

        val jsonData = HashMap<String, Any>()
        // A null or dead binder answers at once with an empty map.
        if (sportStepInterface == null || sportStepInterface?.asBinder()?.isBinderAlive != true) {
            activity?.runOnUiThread(StepPlugin.TodayStepsRunnable(result, jsonData))
            return
        }

        var jsonArrayData: JSONArray? = null
        try {
            // A throwing service call or malformed JSON is swallowed and leaves the array null,
            // which also yields the empty-map reply.
            jsonArrayData = JSONArray(sportStepInterface?.getDailySummary(DateUtil.formatNow("yyyy-MM-dd")))
        } catch (ignore: Exception) {

        }
        if (jsonArrayData != null && jsonArrayData.length() > 0) {
            var totalTime: Long = 0
            var totalDistance = 0.0
            var totalCalories = 0.0
            var totalSpeed = 0.0
            var totalSteps: Long = 0
            var bucketTime: Long = 0
            var bucket: Long = 0
            var i = 0
            val length = jsonArrayData.length()
            while (i < length) {
                val summary = jsonArrayData.getJSONObject(i)
                // sportDate (the time walked up to the entry) is summed, so bucket = (sum - previous
                // sum) / 1000 = this entry's sportDate / 1000. For example, sportDate values 0 and
                // 5000 give bucket 0 after the first entry and 5 after the second.
                totalTime += summary.getLong("sportDate")
                // Distance and calories are summed over entries, while steps keep only the last
                // entry's allStep.
                totalDistance += summary.getDouble("km")
                totalCalories += summary.getDouble("kaluli")
                totalSpeed += 0.0
                totalSteps = summary.getLong("allStep")
                // The first entry has no previous sum, so its bucket stays 0.
                if (i > 0) {
                    bucket = (totalTime - bucketTime) / 1000
                }
                if (bucket >= 0) {
                    // Speed is overwritten each pass, so only the last entry's speed, from the
                    // running distance total, is reported.
                    val speed = StepUtils.calculateSpeed(totalDistance, bucket)
                    totalSpeed = speed

                } else {
                    // A negative gap is clamped to 0 and keeps the previous speed.
                    bucket = 0
                }
                i++
                bucketTime = totalTime
            }



            jsonData["numberOfSteps"] = totalSteps
            // The km total is scaled by 1000; entries of 1.2 and 0.8 km give 2000.0.
            jsonData["distance"] = totalDistance * 1000
            jsonData["calories"] = totalCalories
            // Duration is the last entry's bucket, not a sum over entries.
            jsonData["duration"] = bucket
            jsonData["speed"] = totalSpeed

        }

        activity?.runOnUiThread(StepPlugin.TodayStepsRunnable(result, jsonData))
    }

    /**
     * 取到指定时间段的步数
     */
    private fun queryStepsRange(arguments: HashMap<String, Any>, result: MethodChannel.Result) {

        // toString().toLong() accepts Int, Long or numeric-string values; a missing key becomes
        // "null" and throws NumberFormatException.
        val startTimestamp = arguments["fromTimestamp"].toString().toLong()
        val endTimestamp = arguments["toTimestamp"].toString().toLong()
        var bucketUnit = 0
        if (arguments.containsKey("bucketTime")) {
            // A supplied bucketTime must be an Int; otherwise 86400 is passed.
            bucketUnit = arguments["bucketTime"] as Int
        } else {
            bucketUnit = 86400
        }

        var bucketSize = DateUtil.daysBetween(startTimestamp, endTimestamp)
        // Timestamps on the same day give zero days, so at least one bucket is requested.
        if (bucketSize == 0) {
            bucketSize = 1
        }

        val mapList = ArrayList<HashMap<String, Any>>();
        if (sportStepInterface == null || sportStepInterface!!.asBinder()?.isBinderAlive != true) {
            activity?.runOnUiThread(RangeStepsRunnable(result, mapList))
            return
        }
        var jsonArray: JSONArray? = null
        try {
            // Both timestamps are cut to yyyy-MM-dd, dropping their time of day before the query.
            jsonArray = JSONArray(
                sportStepInterface?.getStepsInRange(
                    bucketUnit,
                    DateUtil.formatMillis(startTimestamp, "yyyy-MM-dd"),
                    DateUtil.formatMillis(endTimestamp, "yyyy-MM-dd"), bucketSize
                )
            )
        } catch (ignore: Exception) {
        }

        if (jsonArray != null && jsonArray.length() > 0) {

            var totalSteps: Long = 0
            var totalTime: Long = 0
            var totalDistance = 0.0
            var totalCalories = 0.0
            var totalSpeed = 0.0
            var bucketTime: Long = 0
            var bucket: Long = 0
            var i = 0
            val length = jsonArray.length()
            while (i < length) {
                val summary = jsonArray.getJSONObject(i)
                val jsonDataTemp = HashMap<String, Any>()
                // Unlike the today summary, each entry is reported on its own: values are
                // replaced, not summed.
                totalTime = summary.getLong("sportDate")
                totalSteps = summary.getLong("stepNum")
                totalDistance = summary.getDouble("km")
                totalCalories = summary.getDouble("kaluli")
                totalSpeed = 0.0
                // Duration is the gap in seconds to the previous entry's sportDate; sportDate 1000
                // then 61000 gives 0 for the first entry and 60 for the second.
                if (bucketTime != 0L) {
                    bucket = (totalTime - bucketTime) / 1000
                }
                if (bucket >= 0) {
                    val speed = StepUtils.calculateSpeed(totalDistance, bucket)
                    totalSpeed = speed
                } else {
                    // Because speed was reset to 0.0 above, a clamped negative gap reports a speed
                    // of 0.0.
                    bucket = 0
                }
                jsonDataTemp["numberOfSteps"] = totalSteps
                jsonDataTemp["distance"] = totalDistance * 1000
                jsonDataTemp["calories"] = totalCalories
                jsonDataTemp["duration"] = bucket
                jsonDataTemp["speed"] = totalSpeed
                bucketTime = totalTime
                mapList.add(jsonDataTemp)
                i++
            }

        }

        activity?.runOnUiThread(RangeStepsRunnable(result, mapList))
    }

    /**
     * Reply runnables carry the result to the UI thread, where a MethodChannel.Result is answered.
     */
    private class TodayStepsRunnable constructor(internal val result: MethodChannel.Result, internal val map: HashMap<String, Any>) : Runnable {
        override fun run() = result.success(map)
    }

    private class RangeStepsRunnable constructor(internal val result: MethodChannel.Result, internal val list: ArrayList<HashMap<String, Any>>) : Runnable {
        override fun run() = result.success(list)
    }
}
