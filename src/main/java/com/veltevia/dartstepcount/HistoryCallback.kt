/*
 * Turns a finished history read into a list with one map per bucket, in bucket order, and sends it
 * through the stored MethodChannel Result. Each map has steps, distance, calories, duration and
 * speed, and duration and calories count only for buckets whose activity is "walking". A failed
 * task is reported as an UNAVAILABLE error instead.
 */
package com.veltevia.dartstepcount

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel
import java.text.DateFormat
import java.util.HashMap
import java.util.concurrent.TimeUnit

internal class HistoryCallback(private val result: MethodChannel.Result) : OnCompleteListener<DataReadResponse> {

    override fun onComplete(task: Task<DataReadResponse>) {
        if (task.do__5()) {
            val dataReadResponse = task.result!!
            val list = arrayListOf<HashMap<String, Any>>()
            // With no buckets an empty list is still returned as success.
            if (dataReadResponse.buckets.size > 0) {
                for (bucket in dataReadResponse.buckets) {
                    DateFormat.getDateTimeInstance()
                    // step count
                    var stepCount = 0

                    // distance
                    var distance = 0.0

                    // count of calories
                    var calories = 0.0

                    // speed
                    var speed = 0.0

                    // count of duration seconds, only for walking buckets
                    var duration: Int

                    val start: Long = bucket.do_(TimeUnit.MILLISECONDS)
                    val end: Long = bucket.if_(TimeUnit.MILLISECONDS)

                    // Whole seconds of the bucket span: a span from 0 to 3600000 ms gives 3600,
                    // which is then reset to 0 when the activity is not "walking".
                    duration = ((end - start) / 1000).toInt()
                    if ("walking" != bucket.activity) {
                        duration = 0

                    }
                    val estimatedSteps = bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA)?.dataPoints
                            ?: arrayListOf()

                    val distances = bucket.getDataSet(DataType.AGGREGATE_DISTANCE_DELTA)
                            ?.dataPoints ?: arrayListOf()

                    val caloriesCount = bucket.getDataSet(DataType.TYPE_CALORIES_EXPENDED)?.dataPoints ?: arrayListOf()

                    val speedCount = bucket.getDataSet(DataType.AGGREGATE_SPEED_SUMMARY)?.dataPoints ?: arrayListOf()

                    val stepCountOfBucket = estimatedSteps.sumBy { p -> p.getValue(Field.FIELD_STEPS).asInt() }
                    stepCount += stepCountOfBucket

                    val distance1 = distances.sumByDouble { dataPoint ->
                        val meters = dataPoint.getValue(Field.FIELD_DISTANCE).asFloat().toDouble()
                        return@sumByDouble meters
                    }
                    distance += distance1

                    // Calories count only for walking buckets; any other bucket reports 0.0.
                    val calories1 = if ("walking" == bucket.activity) caloriesCount.sumByDouble { dataPoint -> dataPoint.getValue(Field.FIELD_CALORIES).asFloat().toDouble() } else 0.0
                    calories += calories1
                    // Sums FIELD_AVERAGE over the speed-summary points, so a bucket with several
                    // points reports their sum, not their mean.
                    val speeds = speedCount.sumByDouble { dataPoint -> dataPoint.getValue(Field.FIELD_AVERAGE).asFloat().toDouble() }
                    speed += speeds
                    val map = hashMapOf<String, Any>(
                            "numberOfSteps" to stepCount,
                            "distance" to distance,
                            "calories" to calories,
                            "duration" to duration,
                            "speed" to speed
                    )
                    list.add(map)
                }
            }
            result.success(list)
        } else {
            val exception = task.exception
            result.error("UNAVAILABLE", exception?.message, null)
        }
    }
}
