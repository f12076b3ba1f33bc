/*
 * Listens to the pressure, rotation-vector and accelerometer sensors and keeps running readings
 * for callers to poll: altitude from pressure, a compass bearing from rotation, and a windowed
 * average of motion with gravity removed. The constructor looks up the sensors once. register and
 * unregister attach or detach this listener for whichever sensors exist, guarded by the registered
 * flag, and destroy detaches and drops everything. onSensorChanged is the only writer of the
 * readings.
 */
package com.brivono;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public final class SensorReader implements SensorEventListener {

    private Context context = null;

    SensorManager sensorManager = null;

    Sensor pressureSensor = null;

    Sensor rotationSensor = null;

    Sensor accelerometer = null;
    
    public boolean registered = false;

    /**
     * Metres derived from pressure; stays 0 until a pressure event arrives, and so on a device
     * without a barometer.
     */
    public double altitude = 0D;

    /**
     * Latest raw barometer value in hPa.
     */
    public float pressure = 0f;

    /**
     * The standard atmosphere (1013.25 hPa) is the sea-level reference, so altitude is not
     * corrected for local weather.
     */
    private float seaLevelPressure = SensorManager.PRESSURE_STANDARD_ATMOSPHERE;

    private float bearing = 0;

    /**
     * Created without arguments, so it binds to the looper of the constructing thread, and sensor
     * callbacks are delivered there.
     */
    Handler handler = new Handler() {
    };

    double deltaX = 0;

    double deltaY = 0;

    double deltaZ = 0;

    double averageAcceleration = 0D;

    /**
     * Low-pass gravity estimate per axis; it starts at zero, so early deltas are large until the
     * filter settles.
     */
    double[] gravity = new double[3];

    /**
     * Sums magnitudes in the current window; cleared together with sampleCount when the window
     * closes.
     */
    volatile double accelerationSum = 0D;

    long lastSampleTime = 0;

    long sampleCount = 0;

    /**
     * A sample is taken at most every 100 ms and 30 samples make one window, so each average spans
     * at least about three seconds.
     */
    final int sampleIntervalMs = 100;

    final int minSamples = 30;

    /**
     * If the SensorManager lookup throws, the error is reported and the constructor returns with
     * every sensor null, making register and unregister do nothing; a missing individual sensor is
     * ignored silently.
     */
    public SensorReader(Context context) {
        try {
            this.context = context;
            if (sensorManager == null) {
                sensorManager = (SensorManager) this.context
                        .getSystemService(Context.SENSOR_SERVICE);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapSensorManager", "<init>");
            return;
        }
        try {
            pressureSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PRESSURE);
        } catch (Throwable e) {
        }
        try {
            rotationSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        } catch (Throwable e) {
        }
        try {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Throwable e) {
        }
    }

    /**
     * 注册监听
     */
    public final void register() {
        if (sensorManager == null) {
            return;
        }
        if (registered == true) {
            return;
        }
        // The flag is set before the attempts, so it stays true even if every registration throws,
        // and a second call does nothing.
        registered = true;
        try {
            if (pressureSensor != null) {
                sensorManager.registerListener(this, pressureSensor,
                        SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapSensorManager", "registerListener mPressure");
        }
        try {
            if (rotationSensor != null) {
                sensorManager.registerListener(this, rotationSensor,
                        SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapSensorManager", "registerListener mRotationVector");
        }
        try {
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL, handler);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapSensorManager", "registerListener mAcceleroMeterVector");
        }
    }

    /**
     * 获取高度
     */
    public final double getAltitude() {
        return altitude;
    }

    /**
     * 取消监听
     */
    public final void unregister() {
        if (sensorManager == null) {
            return;
        }
        if (registered == false) {
            return;
        }
        // Cleared before detaching; failures while detaching are swallowed without reporting.
        registered = false;
        try {
            if (pressureSensor != null) {
                sensorManager.unregisterListener(this, pressureSensor);
            }
        } catch (Throwable e) {
        }
        try {
            if (rotationSensor != null) {
                sensorManager.unregisterListener(this, rotationSensor);
            }
        } catch (Throwable e) {
        }
        try {
            if (accelerometer != null) {
                sensorManager.unregisterListener(this, accelerometer);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取朝向
     */
    public final float getBearing() {
        return bearing;
    }

    public final double getAverageAcceleration() {
        return averageAcceleration;
    }

    /**
     * 精度变化
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 监听变化
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        try {
            if (event != null) {
                switch (event.sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    if (pressureSensor == null) {
                        break;
                    }
                    // values[0] is pressure in hPa; SensorManager.getAltitude turns it into metres
                    // against seaLevelPressure, and CoreUtil.round is then applied.
                    float[] values = event.values.clone();
                    if (values != null) {
                        pressure = values[0];
                    }
                    if (values != null) {
                        altitude = CoreUtil
                                .round(SensorManager.getAltitude(seaLevelPressure,
                                        values[0]));
                    }
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    if (rotationSensor == null) {
                        break;
                    }
                    float[] rotationVector = event.values.clone();

                    if (rotationVector != null) {

                        float[] R = new float[9];
                        SensorManager.getRotationMatrixFromVector(R, rotationVector);
                        float[] orientation = new float[3];
                        // orientation[0] is the azimuth in radians, between -π and π.
                        SensorManager.getOrientation(R, orientation);

                        // 方位角由弧度转换为度 0 ~ 360
                        bearing = (float) Math.toDegrees(orientation[0]);
                        // Non-positive degrees are shifted up by 360 and the result is floored:
                        // -90.4 becomes 269.6 and then 269.
                        bearing = bearing > 0 ? bearing : bearing + 360;
                        bearing = (float) Math.floor(bearing);
                    }
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    if (accelerometer == null) {
                        break;
                    }
                    float[] accelerometerValues = event.values.clone();
                    // 低通滤波器 α取0.8
                    gravity[0] = 0.8f * gravity[0] + 0.19999999f * accelerometerValues[0];
                    gravity[1] = 0.8f * gravity[1] + 0.19999999f * accelerometerValues[1];
                    gravity[2] = 0.8f * gravity[2] + 0.19999999f * accelerometerValues[2];
                    // 计算真实加速度
                    deltaX = accelerometerValues[0] - gravity[0];
                    deltaY = accelerometerValues[1] - gravity[1];
                    deltaZ = accelerometerValues[2] - gravity[2];
                    long currentTime = System.currentTimeMillis();
                    // Events closer than 100 ms to the last sample still update the filter but add
                    // no magnitude.
                    if (currentTime - lastSampleTime >= sampleIntervalMs) {
                        double acceleration = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                        sampleCount++;
                        lastSampleTime = currentTime;
                        accelerationSum += acceleration;
                        // After 30 samples the mean replaces averageAcceleration, e.g. a sum of
                        // 4.5 gives 0.15. Between windows the previous mean is kept, and it is 0
                        // before the first window closes.
                        if (sampleCount >= minSamples) {
                            // 计算平均加速度并重置累加器
                            averageAcceleration = accelerationSum / (double) sampleCount;
                            accelerationSum = 0D;
                            sampleCount = 0;
                        }
                    }
                }
            }

        } catch (Throwable e) {
        }
    }

    /**
     * 销毁
     */
    public final void destroy() {
        try {
            unregister();

            // After destroy sensorManager is null, so register returns at once and this object
            // cannot listen again.
            pressureSensor = null;
            rotationSensor = null;
            sensorManager = null;
            accelerometer = null;
            registered = false;
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapSensorManager", "destroy");
        }
    }
}
