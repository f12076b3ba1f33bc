/*
 * Adds location handling to the service-bound base activity. When a subclass does not skip it, one
 * AMap fix is requested on creation and a successful result goes to onFirstLocation. A
 * LocationChangBroadcastReceiver forwards location broadcasts to the listener the subclass
 * supplies. onDestroy unregisters the receiver and destroys the fix client.
 */
package com.nornelia.stepformoney.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nornelia.stepformoney.receiver.LocationChangBroadcastReceiver;

public abstract class DataActivity extends ControllerActivity {
	private static final String TAG = "DataActivity";

	private LocationChangBroadcastReceiver locationReceiver;

	private AMapLocationClient firstLocationClient;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!skipFirstLocation()) {
			startLocation();
		}

		locationReceiver = new LocationChangBroadcastReceiver();
		// getSportListener is called during onCreate, so a subclass must have its listener ready
		// before super.onCreate returns, for example by creating it in its constructor.
		locationReceiver.setListener(getSportListener());
		locationReceiver.register(this);
	}

	private void startLocation() {
		final AMapLocationClient locationClient = new AMapLocationClient(this);
		// Kept in a field so onDestroy can release the client even if no fix ever arrived.
		firstLocationClient = locationClient;
		AMapLocationClientOption locOptions = new AMapLocationClientOption();
		locOptions.setOnceLocation(true);
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Stops after the first callback whether or not it succeeded, so the client
				// delivers at most one result; only error code 0 with a non-null location reaches
				// onFirstLocation.
				locationClient.stopLocation();
				if (location != null && location.getErrorCode() == 0) {
					onFirstLocation(location);
				}
			}
		});
		locationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationReceiver.unregister(this);
		if (firstLocationClient != null) {
			firstLocationClient.onDestroy();
			firstLocationClient = null;
		}
	}

	public abstract LocationChangBroadcastReceiver.SportListener
	getSportListener();

	public abstract boolean skipFirstLocation();

	public abstract void onFirstLocation(AMapLocation location);
}
