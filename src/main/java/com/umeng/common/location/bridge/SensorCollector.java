/*
 * Records two short bursts of gyroscope readings (accelerometer if there is no gyroscope), builds
 * them into a JSON report and sends it through Dispatcher2; it also lists the device's sensors and
 * its camera pixel-array sizes. start registers the listener for the first burst and posts a task
 * 4 to 6 seconds later for the second burst. The listener and flushIfFull share the static
 * counters and the samples list. flushIfFull calls saveSamples only once 40 readings exist, then
 * tears down the thread and clears running.
 */
package com.umeng.common.location.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.common.location.LocationManager2;
import com.umeng.common.location.trace.ErrorReporter;
import com.umeng.core.Dispatcher2;
import com.umeng.core.ProcessUtils;
import com.umeng.logging.LogUtil;
import com.umeng.logging.PermissionChecker;

public class SensorCollector {

	private static final String PREFS_NAME = "info";
	private static final String KEY_STAT = "stat";
	/**
	 * Requested sampling period in microseconds (50 ms, about 20 events per second); the system
	 * may deliver events at a different rate.
	 */
	private static final int SENSOR_DELAY_US = 50000;
	private static final int MIN_SAMPLES = 40;

	private static SensorManager sensorManager;
	private static Context appContext;
	/**
	 * Counts readings in the current burst; it stops at 21 so later events in that burst are
	 * ignored, and the delayed task resets it to 0.
	 */
	private static int sampleCount = 0;
	/**
	 * Never reset, so the 15 discarded warm-up events apply only to the first burst.
	 */
	private static int warmupCount = 0;
	private static int sensorType = 0;
	/**
	 * 1 while the first burst runs, 2 during the second; it picks which timestamp field the
	 * completed burst fills.
	 */
	private static int phase = 1;
	private static long firstTimestamp = 0L;
	private static long secondTimestamp = 0L;
	/**
	 * Holds both bursts in order: indexes 0 to 19 are the first, 20 to 39 the second; saveSamples
	 * relies on that split.
	 */
	private static ArrayList<float[]> samples = new ArrayList<>();
	private static boolean running = false;
	private static HandlerThread sensorThread;

	public static class PixelArraySize {
		public long timestamp;
		public int width;
		public int height;
	}

	private static SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (warmupCount < 15) {
				warmupCount++;
				return;
			}
			// Each burst keeps 20 readings, copying the values array rather than holding the
			// event's array.
			if (sampleCount < 20) {
				sampleCount++;
				samples.add(event.values.clone());
			}
			// This runs in the same event that added the 20th reading, so the burst closes at
			// once. The count moves to 21 and the timestamp records when the burst finished.
			if (sampleCount == 20) {
				sampleCount++;
				if (phase == 1) {
					firstTimestamp = System.currentTimeMillis();
				}
				if (phase == 2) {
					secondTimestamp = System.currentTimeMillis();
				}
				phase++;
				flushIfFull();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Returns early for a null context or while a collection is already under way. Sampling only
	 * happens in the process whose name equals the package name.
	 */
	public static void start(Context context) {
		if (context == null || isRunning()) {
			return;
		}
		running = true;
		appContext = context.getApplicationContext();
		String processName = ProcessUtils.getProcessName(context);
		String packageName = context.getPackageName();
		if(processName != null && processName.equals(packageName)){
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			if (sensorManager != null) {
				final Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

				// The gyroscope is preferred; without either sensor nothing registers and no
				// delayed task is posted.
				if (gyroscope != null) {
					sensorType = Sensor.TYPE_GYROSCOPE;
					sensorManager.registerListener(sensorListener, gyroscope, SENSOR_DELAY_US);
				} else if (accelerometer != null) {
					sensorType = Sensor.TYPE_ACCELEROMETER;
					sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US);
				} else {
					return;
				}

				// nextInt(3) yields 0, 1 or 2, so the second burst starts 4000, 5000 or 6000 ms
				// after the first registration.
				int delayMs = 4000 + new Random().nextInt(3) * 1000;//随机延时
				sensorThread = new HandlerThread("sensor_thread");
				sensorThread.start();
				new Handler(sensorThread.getLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Reopening the burst counter lets the listener collect readings 21 to
							// 40 after flushIfFull unregistered it at the end of the first burst.
							sampleCount = 0;
							if (gyroscope != null) {
								sensorManager.registerListener(sensorListener, gyroscope, SENSOR_DELAY_US);
							} else if (accelerometer != null) {
								sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US);
							}
						} catch (Exception e) {
							LogUtil.info("sensor exception");
						}
					}
				}, delayMs);
			}
		}
	}

	/**
	 * Unregisters after every burst. After the first burst the list holds 20 readings and nothing
	 * else happens; after the second it holds 40, so the report is sent and state is reset.
	 */
	private static void flushIfFull() {
		if (sensorManager != null){
			sensorManager.unregisterListener(sensorListener);
		}
		if (samples.size() == MIN_SAMPLES) {
			saveSamples(appContext);

			// 清理资源
			if (null != samples) {
				samples.clear();
			}
			if (null != sensorThread) {
				sensorThread.quit();
				sensorThread = null;
			}
			appContext = null;
			running = false;
		}
	}

	public static List<Sensor> getSensorList(Context context) {
		if (context == null) {
			return null;
		}
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager == null ? null : sensorManager.getSensorList(Sensor.TYPE_ALL);
	}

	/**
	 * Deletes the stored "stat" entry; commit writes it synchronously.
	 */
	public static void clearStats(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().remove(KEY_STAT).commit();
	}

	/**
	 * Returns null when the entry is missing or is not valid JSON array text.
	 */
	public static JSONArray loadStats(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs == null) {
			return null;
		}
		String statsJson = prefs.getString(KEY_STAT, null);
		if (statsJson == null) {
			return null;
		}
		try {
			return new JSONArray(statsJson);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Builds two objects, one per burst. Each has a "g" or "a" array of 20 {x, y, z} readings and
	 * a "ts" holding that burst's finishing time. Any exception goes to ErrorReporter instead of
	 * propagating.
	 */
	private static void saveSamples(Context context) {
		if (context == null) {
			return;
		}

		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < 2; i++) {
				JSONObject jsonObject = new JSONObject();
				JSONArray jsonArray2 = new JSONArray();

				int start;
				int end;

				if (i == 1) {
					start = 20;
					end = 40;
				} else {
					start = 0;
					end = 20;
				}

				for (int j = start; j < end; j++) {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("x", samples.get(j)[0]);
					jsonObject2.put("y", samples.get(j)[1]);
					jsonObject2.put("z", samples.get(j)[2]);
					jsonArray2.put(jsonObject2);
				}
				// The key follows the sensor chosen in start, so a report never mixes the two
				// types.
				if (sensorType == Sensor.TYPE_GYROSCOPE) {
					jsonObject.put("g", jsonArray2);
				} else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
					jsonObject.put("a", jsonArray2);
				}

				if (i == 0) {
					jsonObject.put("ts", firstTimestamp);
				} else {
					jsonObject.put("ts", secondTimestamp);
				}
				jsonArray.put(jsonObject);
			}
			// The JSON is sent as a string along with the provider from LocationManager2.
			Dispatcher2.dispatch(context, 32776, LocationManager2.getInstance(context).getProvider(), jsonArray.toString());
		} catch (Exception e) {
			ErrorReporter.report(context, e);
		}
	}

	/**
	 * Returns null for a null context or without CAMERA permission. Otherwise it returns a list,
	 * which is empty below Lollipop or without a camera service. An exception partway through
	 * keeps the cameras already read.
	 */
	public static List<PixelArraySize> getCameraSizes(Context context) {
		if (context == null) {
			return null;
		}
		List<PixelArraySize> pixelArraySizeList = null;
		// 检查相机权限, 检查不通过返回null
		boolean checkPermission = PermissionChecker.checkPermission(context, "android.permission.CAMERA");
		if (checkPermission) {
			pixelArraySizeList = new ArrayList<PixelArraySize>();
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
					if (null != manager) {
						String[] cameraIds = manager.getCameraIdList();
						for (int i = 0; i < cameraIds.length; i++) {
							String id = cameraIds[i];
							CameraCharacteristics cc = manager.getCameraCharacteristics(id);
							Size size = cc.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
							if (null != size) {
								PixelArraySize pixelArraySize = new PixelArraySize();
								pixelArraySize.width = size.getWidth();
								pixelArraySize.height = size.getHeight();
								// Each entry records the time its camera was read, not a shared
								// time for the whole list.
								pixelArraySize.timestamp = System.currentTimeMillis();
								pixelArraySizeList.add(pixelArraySize);
							}
						}
					}
				}

			} catch (Exception e) {
				LogUtil.info("camera access exception");
			}
		}
		return pixelArraySizeList;
	}
}
