/*
 * Bridges location updates: each AMapLocation delivered to onLocationChanged is copied field by
 * field into a fresh Inner_3dMap_location and handed to the inner listener set through
 * setListener. Updates that arrive while no listener is set are still converted, then dropped.
 */
package com.amap.api.mapcore.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;

public final class LocationListenerAdapter implements AMapLocationListener {

	/**
	 * Any Throwable thrown while copying, including one from a null source, is caught and logged
	 * here, so the caller carries on with whatever fields were already set.
	 */
	private static void convertLocation(Inner_3dMap_location mapLocation, AMapLocation aMapLocation) {
		try {
			mapLocation.setLatitude(aMapLocation.getLatitude());
			mapLocation.setLongitude(aMapLocation.getLongitude());
			mapLocation.setAccuracy(aMapLocation.getAccuracy());
			mapLocation.setBearing(aMapLocation.getBearing());
			mapLocation.setAltitude(aMapLocation.getAltitude());
			mapLocation.setProvider(aMapLocation.getProvider());
			mapLocation.setSpeed(aMapLocation.getSpeed());
			mapLocation.setTime(aMapLocation.getTime());
			mapLocation.setErrorCode(aMapLocation.getErrorCode());
			mapLocation.setErrorInfo(aMapLocation.getErrorInfo());
			mapLocation.setLocationType(aMapLocation.getLocationType());
			mapLocation.setLocationDetail(aMapLocation.getLocationDetail());
			mapLocation.setProvince(aMapLocation.getProvince());
			mapLocation.setCity(aMapLocation.getCity());
			mapLocation.setCityCode(aMapLocation.getCityCode());
			mapLocation.setCountry(aMapLocation.getCountry());
			mapLocation.setDistrict(aMapLocation.getDistrict());
			mapLocation.setAddress(aMapLocation.getAddress());
			mapLocation.setAdCode(aMapLocation.getAdCode());
			mapLocation.setExtras(aMapLocation.getExtras());
			mapLocation.setRoad(aMapLocation.getRoad());
		} catch (Throwable e) {
			ErrorLogger2.log(e, "LocationListener", "converterLocation");
		}
	}
	public Inner_3dMap_locationListener listener = null;

	public void setListener(Inner_3dMap_locationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(final AMapLocation aMapLocation) {
		try {
			// A new object per update, so a listener that keeps a reference does not see it
			// overwritten by a later fix.
			final Inner_3dMap_location mapLocation = new Inner_3dMap_location("");
			convertLocation(mapLocation, aMapLocation);
			// Because conversion errors are swallowed inside convertLocation, a partly filled
			// location can still reach the listener.
			if (null != listener) {
				listener.onLocationChanged(mapLocation);
			}
		} catch (Throwable e) {
			ErrorLogger2.log(e, "LocationListener", "onLocationChanged");
		}
	}
}
