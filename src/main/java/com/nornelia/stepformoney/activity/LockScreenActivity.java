/*
 * Shows the current workout above the lock screen and keeps it updated. A SportsHelper presenter
 * is given to DataActivity as the location listener and calls back into the SportCallback methods
 * here. Those callbacks refresh the time, speed, distance and calorie text and the GPS indicator.
 * Half a second after creation, the running workout's SportInfo is read from the bound service and
 * sent to the presenter, so values appear without waiting for a broadcast. Back does nothing, and
 * the slide layout's finish listener closes the screen. A LockScreenReport is sent on open and
 * another on close; the close report carries the last values shown.
 */
package com.nornelia.stepformoney.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.PolylineOptions;
import com.nornelia.stepformoney.event.SportEvent;
import com.nornelia.stepformoney.exercise.LockScreenReport;
import com.nornelia.stepformoney.location.SportInfo;
import com.nornelia.stepformoney.receiver.LocationChangBroadcastReceiver;
import com.nornelia.stepformoney.run.R;
import com.nornelia.stepformoney.sport.SportCallback;
import com.nornelia.stepformoney.sport.SportsHelper;
import com.nornelia.stepformoney.view.BottomToTopSlideLayout;
import com.nornelia.stepformoney.view.GpsView;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;

public class LockScreenActivity extends DataActivity implements SportCallback {
	private static final String TAG = "LockScreenActivity";
	private GpsView gpsView;
	private BottomToTopSlideLayout slideLayout;
	private TextView timeText, unlockText, speedText, distanceText, calText;
	private SportsHelper presenter;
	private long startTime = 0;

	public LockScreenActivity() {
		// Created in the constructor, not in onCreate, because DataActivity.onCreate asks
		// getSportListener for this presenter during super.onCreate.
		presenter = new SportsHelper(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate: ");
		// SHOW_WHEN_LOCKED draws the window above the keyguard, and DISMISS_KEYGUARD dismisses a
		// non-secure keyguard while this activity is shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		StatusBarUtil.setTransparent(this);
		setContentView(R.layout.activity_lock_screen);

		initViews();
		new LockScreenReport().setAction((byte) 1)
				.reportAsync();
		// Start of the on-screen period; onDestroy subtracts it to report the duration in seconds.
		startTime = System.currentTimeMillis();

		// The delay gives the asynchronous service binding time to deliver its binder. If it has
		// not arrived after 500 ms, isActive returns false and nothing is posted.
		unlockText.postDelayed(new Runnable() {
			@Override
			public void run() {
				postCurrentSport();
			}
		}, 500);
	}

	private void postCurrentSport() {
		if (isActive()) {
			SportInfo sportInfo = getSportInfo(this);
			if (sportInfo != null) {
				SportEvent event = new SportEvent();
				event.type = 2;
				event.sportInfo = sportInfo;
				presenter.onSportEvent(event);
			}
		}
	}

	private void initViews() {
		gpsView = (GpsView) findViewById(R.id.v_ac_lock_gps);
		unlockText = (TextView) findViewById(R.id.tv_ac_lock_unlock);
		speedText = (TextView) findViewById(R.id.tv_ac_lock_speed);
		distanceText = (TextView) findViewById(R.id.tv_ac_lock_distance);
		timeText = (TextView) findViewById(R.id.tv_ac_lock_time);
		calText = (TextView) findViewById(R.id.tv_ac_lock_cal);
		slideLayout = (BottomToTopSlideLayout) findViewById(R.id.slide_ac_lock);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Roboto-BoldCondensed-webfont.woff.ttf");

		distanceText.setTypeface(tf);
		speedText.setTypeface(tf);
		timeText.setTypeface(tf);
		calText.setTypeface(tf);

		slideLayout.setOnFinishListener(new BottomToTopSlideLayout.OnFinishListener() {
			@Override
			public void onFinish() {
				finish();
			}
		});
	}

	@Override
	public void onFirstLocation(AMapLocation location) {
		Log.i(TAG, "onFirstLocation: " + location);
	}

	@Override
	public boolean skipFirstLocation() {
		// Always true, so no one-shot fix is requested and onFirstLocation is never reached from
		// DataActivity.
		return true;
	}

	@Override
	public LocationChangBroadcastReceiver.SportListener getSportListener() {
		return presenter;
	}

	@Override
	public void onLocationUpdated(AMapLocation location) {
		if (location != null) {
			// The GPS accuracy status drives the indicator; a null location leaves the indicator's
			// previous state.
			int gpsState = location.getGpsAccuracyStatus();
			gpsView.setState(gpsState);
		}
	}

	@Override
	public void onPolylineUpdated(PolylineOptions options) {

	}

	@Override
	public void onSportInfoUpdated(String time, String speed,
								   String distance, String calories) {
		// Empty or null values leave the previous text in place, so a partial update never blanks
		// a field.
		if (!TextUtils.isEmpty(time)) {
			timeText.setText(time);
		}
		if (!TextUtils.isEmpty(speed)) {
			speedText.setText(speed);
		}
		if (!TextUtils.isEmpty(distance)) {
			distanceText.setText(distance);
		}
		if (!TextUtils.isEmpty(calories)) {
			calText.setText(calories);
		}
	}

	@Override
	public void onCountdown(String time) {
	}

	public static void launch(Context context) {
		// The application context and FLAG_ACTIVITY_NEW_TASK allow launching from a context that
		// is not an activity; EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
		Intent intent = new Intent(context.getApplicationContext(),
				LockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The values are read back from the text views, so the report holds the strings last
		// displayed. Integer division gives whole seconds, for example 95,400 ms becomes 95.
		new LockScreenReport().setAction((byte) 2)
				.setGpsAccuracy((byte) gpsView.getState())
				.setDistance(distanceText.getText().toString())
				.setExerciseTime(timeText.getText().toString())
				.setPace(speedText.getText().toString())
				.setCalorie(calText.getText().toString())
				.setDuration((System.currentTimeMillis() - startTime) / 1000)
				.reportAsync();
	}
}
