/*
 * Wraps Google Fit for the Dart step counter. Permissions are checked and requested against one
 * shared FitnessOptions set. subscribeToSteps finds derived step-delta sources and registers a
 * Sensors API listener on each. Each listener adds incoming step deltas to stepCount and passes
 * the running total to StepChangeListener. readHistory and readHistoryBuckets return History API
 * tasks of aggregated data over a millisecond range. Every Fitness call uses GoogleSignIn's last
 * signed-in account with !!, so calling any of them before sign-in throws NullPointerException.
 */
package com.veltevia.dartstepcount

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.DataSourcesRequest
import com.google.android.gms.fitness.request.OnDataPointListener
import com.google.android.gms.fitness.request.SensorRequest
import com.google.android.gms.tasks.OnSuccessListener
import java.util.concurrent.TimeUnit

class StepCounter(private val context: Context) {
    private val TAG = "StepCounter"
    /**
     * Google Play services' derived estimated-steps stream, used as the step source for both
     * history reads.
     */
    private val stepsSource = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()
    /**
     * Used only by readHistory for the activity summary.
     */
    private val activitySource = DataSource.Builder()
            .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_activity_segment")
            .setAppPackageName("com.google.android.gms")
            .build()

    /**
     * The same set is passed to hasPermissions and requestPermissions, so both check exactly these
     * data types.
     */
    private val fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .addDataType(DataType.TYPE_DISTANCE_DELTA)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED)
            .addDataType(DataType.TYPE_SPEED)
            .build()
    /**
     * Running total since the last subscribeToSteps call, which resets it to 0.
     */
    private var stepCount = 0

    /**
     * Kept so that the next subscribeToSteps call can detach every earlier listener from the
     * sensors client.
     */
    private val dataPointListeners = mutableListOf<OnDataPointListener>()

    var listener: StepChangeListener? = null
        private set

    fun setOnStepChangeListener(listener: StepChangeListener?) {
        this.listener = listener
    }

    fun hasPermissions() = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)

    fun requestPermissions(activity: Activity, requestCode: Int) {
        GoogleSignIn.requestPermissions(activity, requestCode, GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)
    }

    /**
     * Removing the old listeners and zeroing the count first means a repeated call restarts the
     * total instead of adding a second set of listeners to it.
     */
    fun subscribeToSteps(startTime: Long?) {
        val sensorsClient = Fitness.getSensorsClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
        for (oldListener in dataPointListeners) {
            sensorsClient.remove(oldListener)
        }
        dataPointListeners.clear()
        stepCount = 0

        val request = DataSourcesRequest.Builder()
                .setDataTypes(DataType.TYPE_STEP_COUNT_DELTA)
                .setDataSourceTypes(DataSource.TYPE_DERIVED)
                .build()

        Fitness.getSensorsClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
                .findDataSources(request)
                .addOnSuccessListener(object : OnSuccessListener<List<DataSource>> {
                    override fun onSuccess(dataSources: List<DataSource>) {
                        for (dataSource in dataSources) {
                            // Every matching source gets its own listener, so two derived
                            // step-delta sources would both add to the same stepCount.
                            if (dataSource.dataType == DataType.TYPE_STEP_COUNT_DELTA) {
                                Log.i(TAG, "Register Fitness Listener: " + dataSource.dataType)
                                registerListener(dataSource, dataSource.dataType)
                            }
                        }
                    }
                })


    }

    /**
     * Subscribes the recording client to activity segments and returns the resulting Task, not a
     * client.
     */
    fun getRecordingClient() = Fitness.getRecordingClient(context, GoogleSignIn.getLastSignedInAccount(context)!!).subscribe(DataType.TYPE_ACTIVITY_SEGMENT)

    /**
     * Aggregates activity, steps, distance and calories between startTime and endTime, which are
     * interpreted as milliseconds.
     */
    fun readHistory(startTime: Long, endTime: Long) = Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
            .readData(DataReadRequest.Builder()
                    .aggregate(activitySource, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .aggregate(stepsSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .if_(1, TimeUnit.MINUTES)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            )

    /**
     * The bucket size is given in seconds, while the time range is in milliseconds.
     */
    fun readHistoryBuckets(startTime: Long, endTime: Long, bucketTimeInSeconds: Int) = Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
            .readData(DataReadRequest.Builder()
                    .aggregate(stepsSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .aggregate(DataType.TYPE_SPEED, DataType.AGGREGATE_SPEED_SUMMARY)
                    .do__3(bucketTimeInSeconds, TimeUnit.SECONDS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            )

    /**
     * Each data point's "steps" field is added to stepCount, and the new total is reported. Points
     * of 12 and then 5 steps notify 12 and then 17. Other fields are only logged.
     */
    private fun registerListener(dataSource: DataSource, dataType: DataType) {
        val listener = object : OnDataPointListener {
            override fun onDataPoint(dataPoint: DataPoint) {
                for (field in dataPoint.dataType.fields) {
                    val value = dataPoint.getValue(field)
                    Log.i(TAG, "Detected DataPoint field: ${field.name}")
                    Log.i(TAG, "Detected DataPoint value: $value")

                    if ("steps" == field.name) {
                        stepCount += value.asInt()

                        this@StepCounter.listener?.onStepChanged(stepCount)
                    }
                }
            }
        }

        // Stored before registration completes, so the listener can still be removed later even if
        // the add fails.
        dataPointListeners.add(listener)
        Fitness.getSensorsClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
                .add(SensorRequest.Builder()
                        .setDataSource(dataSource)
                        .setDataType(dataType)
                        .do__3(500, TimeUnit.MILLISECONDS)
                        .build(),
                        listener)
                .addOnCompleteListener { task ->
                    if (task.do__5()) {
                        Log.i(TAG, "Listener registered!")
                    } else {
                        Log.e(TAG, "Listener not registered.", task.exception)
                    }
                }
    }

    /**
     * Receives the cumulative count since the last subscription, not the latest delta.
     */
    interface StepChangeListener {
        fun onStepChanged(stepCount: Int)
    }
}
