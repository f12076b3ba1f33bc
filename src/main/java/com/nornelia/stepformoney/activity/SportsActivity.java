package com.nornelia.stepformoney.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolylineOptions;
import com.nornelia.stepformoney.location.SportManager;
import com.nornelia.stepformoney.receiver.LocationChangBroadcastReceiver;
import com.nornelia.stepformoney.run.R;
import com.nornelia.stepformoney.sport.SportCallback;
import com.nornelia.stepformoney.sport.SportsHelper;
import com.nornelia.stepformoney.view.GpsView;
import com.nornelia.stepformoney.view.LongPressToFinishButton;
import com.nornelia.stepformoney.view.PermissionDialog;

/**
 * The outdoor run screen: asks for the location permission, counts down, runs the sport through
 * BackgroundSportService, shows the route and the figures, pauses and resumes, and on a long press stops
 * the run and opens its result.
 */
public class SportsActivity extends DataActivity implements SportCallback {
    private static final int REQUEST_LOCATION = 301;
    private static final String LINE_COLOR = "#FF4FA4FF";

    /** True while the location permission prompt is up (the locker screen waits for it). */
    private static boolean sLocationPermissionDialogShowing;

    private final SportsHelper presenter;
    private int sportType;
    private AMap aMap;
    private MapView mapView;
    private GpsView gpsView;
    private TextView countdownText, timeText, speedText, distanceText, calText, pauseButton, resumeButton;
    private PermissionDialog permissionDialog;

    public SportsActivity() {
        presenter = new SportsHelper(this);
    }

    public static boolean showLocationPermissionDialog() {
        return sLocationPermissionDialogShowing;
    }

    public static void start(Activity from, int sportType) {
        Intent intent = new Intent(from, SportsActivity.class);
        intent.putExtra(SportManager.KEY_SPORT_TYPE, sportType);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        sportType = getIntent().getIntExtra(SportManager.KEY_SPORT_TYPE, SportManager.TYPE_NONE);
        mapView = (MapView) findViewById(R.id.map_ac_sports);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        gpsView = (GpsView) findViewById(R.id.v_ac_sports_gps);
        countdownText = (TextView) findViewById(R.id.tv_ac_sports_countdown);
        timeText = (TextView) findViewById(R.id.tv_ac_sports_time);
        speedText = (TextView) findViewById(R.id.tv_ac_sports_speed);
        distanceText = (TextView) findViewById(R.id.tv_ac_sports_distance);
        calText = (TextView) findViewById(R.id.tv_ac_sports_cal);
        pauseButton = (TextView) findViewById(R.id.tv_ac_sports_pause);
        resumeButton = (TextView) findViewById(R.id.tv_ac_sports_resume);
        LongPressToFinishButton finishButton = (LongPressToFinishButton) findViewById(R.id.btn_ac_sports_finish);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause(SportsActivity.this);
                showPaused(true);
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SportsActivity.this);
                showPaused(false);
            }
        });
        finishButton.setOnFinishListener(new LongPressToFinishButton.OnFinishListener() {
            @Override
            public void onFinish() {
                finishRun();
            }
        });
        showPaused(false);

        if (hasLocationPermission()) {
            presenter.startCountdown();
        } else {
            askLocationPermission();
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void askLocationPermission() {
        sLocationPermissionDialogShowing = true;
        permissionDialog = new PermissionDialog(this, null);
        permissionDialog.show();
        permissionDialog.setTitle(getString(R.string.run_location_permission_title))
                .setContent(getString(R.string.run_location_permission_content))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePermissionDialog();
                        finish();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePermissionDialog();
                        ActivityCompat.requestPermissions(SportsActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }
                });
    }

    private void closePermissionDialog() {
        sLocationPermissionDialogShowing = false;
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (hasLocationPermission()) {
                presenter.startCountdown();
            } else {
                finish();
            }
        }
    }

    private void showPaused(boolean paused) {
        pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
        resumeButton.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    /** Stops the run, saving it under the sport type, and opens its result. */
    private void finishRun() {
        String runTag = stop(this, sportType);
        if (!TextUtils.isEmpty(runTag)) {
            ResultActivity.startResult(this, sportType, false, runTag);
        }
        finish();
    }

    @Override
    public LocationChangBroadcastReceiver.SportListener getSportListener() {
        return presenter;
    }

    @Override
    public boolean skipFirstLocation() {
        return false;
    }

    @Override
    public void onFirstLocation(AMapLocation location) {
        gpsView.setState(location.getGpsAccuracyStatus());
    }

    @Override
    public void onPolylineUpdated(final PolylineOptions polyline) {
        final PolylineOptions segment = new PolylineOptions().addAll(polyline.getPoints())
                .color(Color.parseColor(LINE_COLOR));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aMap.addPolyline(segment);
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(presenter.calcBounds(segment.getPoints()), 16));
            }
        });
    }

    @Override
    public void onCountdown(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    countdownText.setVisibility(View.GONE);
                    start(SportsActivity.this);
                } else {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(text);
                }
            }
        });
    }

    @Override
    public void onSportInfoUpdated(final String time, final String speed, final String distance, final String calories) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeText.setText(time);
                speedText.setText(speed);
                distanceText.setText(distance);
                calText.setText(calories);
            }
        });
    }

    @Override
    public void onLocationUpdated(final AMapLocation location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpsView.setState(location.getGpsAccuracyStatus());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        closePermissionDialog();
        mapView.onDestroy();
        super.onDestroy();
    }
}
