/*
 * Receives location updates, keeps the latest fix in the package-visible location field, and
 * passes it to the AMapController only while my-location is enabled; errors are reported and
 * printed, not thrown.
 */
package com.amap.api.mapcore.util;

import android.location.Location;

import com.amap.api.maps.LocationSource;

class MyLocationListener implements LocationSource.OnLocationChangedListener {
	Location location;
	private AMapController mapController;

	MyLocationListener(AMapController ac) {
		this.mapController = ac;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		try {
			if (mapController.isMyLocationEnabled())
				mapController.setLocation(location);
		} catch (Throwable e) {
			ErrorReporter.reportError(e, "AMapOnLocationChangedListener",
					"onLocationChanged");
			e.printStackTrace();
		}
	}
}
