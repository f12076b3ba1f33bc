package com.belrofen.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts today's steps from the step-counter sensor (or, without one, the step-detector sensor), keeps the
 * day's total across restarts and reboots, records it in the step store and serves it through
 * ISportStepInterface.
 */
public class TodayStepService extends Service implements SensorEventListener {
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_COUNTER = 1;
    public static final int SOURCE_DETECTOR = 2;

    private static final String PREFS = "today_step_service";
    private static final String KEY_DAY = "day";
    private static final String KEY_STEPS = "steps";
    private static final String KEY_LAST_SENSOR = "last_sensor";

    private SensorManager sensorManager;
    private SharedPreferences prefs;
    private int source = SOURCE_NONE;

    private final Binder binder = new Binder();

    private class Binder extends ISportStepInterface.Stub implements TodayStepCounter {
        @Override
        public int getTodayStep() {
            return currentSteps();
        }

        @Override
        public String getDailySummary(String date) {
            return StepDbHolder.getInstance(TodayStepService.this).getDailySummary(date);
        }

        @Override
        public String getStepsInRange(int bucketUnit, String startDate, String endDate, int bucketSize) {
            return StepDbHolder.getInstance(TodayStepService.this).getStepsInRange(bucketUnit, startDate, endDate);
        }

        @Override
        public int getStepSource() {
            return source;
        }

        @Override
        public int getCurrentStep() {
            return currentSteps();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (counter != null) {
                source = SOURCE_COUNTER;
                sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_UI);
            } else if (detector != null) {
                source = SOURCE_DETECTOR;
                sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    /** Today's total; 0 once the day has changed since the last step. */
    private synchronized int currentSteps() {
        String today = StepDbHelper.day(System.currentTimeMillis());
        return today.equals(prefs.getString(KEY_DAY, null)) ? prefs.getInt(KEY_STEPS, 0) : 0;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        String today = StepDbHelper.day(now);
        int steps = currentSteps();
        int added;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // the counter counts since boot: the first value of a day is its base, a smaller value means a reboot
            int value = (int) event.values[0];
            int last = prefs.getInt(KEY_LAST_SENSOR, -1);
            if (last < 0 || !today.equals(prefs.getString(KEY_DAY, null))) {
                added = 0;
            } else {
                added = value < last ? value : value - last;
            }
            prefs.edit().putInt(KEY_LAST_SENSOR, value).apply();
        } else {
            added = 1;
        }
        steps += added;
        prefs.edit().putString(KEY_DAY, today).putInt(KEY_STEPS, steps).apply();
        if (added > 0) {
            StepDbHolder.getInstance(this).addRecord(now, steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
