/*
 * Turns orientation sensor readings into a heading that rotates the map camera and a marker. After
 * startListening registers for the sensor, each reading is rate-limited and skipped while map
 * animations run. It is then corrected for screen rotation and applied only when it moves at least
 * 3 degrees. No heading is applied until setMarker supplies a marker, and setRotateWithMap chooses
 * whether the camera turns or only the marker does.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * Listening orientation.
 */
public class OrientationListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private Context context;
    /**
     * Time of the last applied heading; skipped readings leave it unchanged.
     */
    private long lastUpdateTime = 0;
    private AMapController map;
    private float lastAngle;
    private Marker marker;
	private boolean rotateWithMap = true;
    
    public OrientationListener(Context context, AMapController map) {
    	// The application context is kept for later display rotation lookups.
    	this.context = context.getApplicationContext();
    	this.map = map;
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if(sensorManager != null){
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * register the sensor
     */
    public void startListening() {
		if(sensorManager != null && sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
    }
    
    /**
     * unregister the sensor
     */
    public void stopListening() {
		if(sensorManager != null && sensor != null) {
			sensorManager.unregisterListener(this, sensor);
		}
    }

	/**
	 * set the marker
	 * @param marker
	 */
	public void setMarker(Marker marker){
		this.marker = marker;
	}
	
	/**
	 * if rotate with map
	 * @param rotateWithMap
	 */
	public void setRotateWithMap(boolean rotateWithMap){
		this.rotateWithMap = rotateWithMap;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		try {
			long timestamp = System.currentTimeMillis();
			// Readings within 100 ms of the last applied heading are dropped.
			if (timestamp - lastUpdateTime < 100)
				return;
			if (map.getEngine() != null && map.getEngine().getAnimateionsCount() > 0)
				return;
			
			switch (sensorEvent.sensor.getType()) {
				case Sensor.TYPE_ORIENTATION:
					// Adds the screen rotation to the heading and wraps the sum into -180 to 180.
					// A reading of 300 on an upright screen becomes -60, and 350 with a 90 degree
					// turn gives 440 % 360 = 80.
					float angle = (sensorEvent.values[0] + getDisplayRotation(context)) % 360;
					if(angle > 180.0F){
						angle = angle - 360;
					}else if(angle < -180.0F){
						angle = angle + 360;
					}
					// A NaN angle fails this check, passes on, and is stored as 0.
					if (Math.abs(lastAngle - angle) < 3.0F)
						return;
		            lastAngle = Float.isNaN(angle) ? 0 : angle;
					if(marker != null){
						try {
							// With rotateWithMap the camera takes the heading and the marker takes
							// its negative. Otherwise only the marker turns, to 360 minus the
							// heading.
							if(rotateWithMap){
								map.moveCamera(MathUtil.createRotate(lastAngle));
								marker.setRotateAngle(-lastAngle);
							}else{
								marker.setRotateAngle(360 - lastAngle);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					lastUpdateTime = System.currentTimeMillis();
					
					break;
				default:
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * get display rotation
	 * @param context
	 * @return
	 */
    public static int getDisplayRotation(Context context) {
    	if(context != null){
    		WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    		if(mgr != null){
    			switch (mgr.getDefaultDisplay().getRotation()) {
	    		    case Surface.ROTATION_90:
	    		        return 90;
	    		    case Surface.ROTATION_180:
	    		        return 180;
	    		    case Surface.ROTATION_270:
	    		        return -90;
	    		}
    		}
    	}
        return 0;
    }

}
