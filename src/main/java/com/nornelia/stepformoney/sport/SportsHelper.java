/*
 * Turns sport events into UI callbacks and runs a start countdown. onSportEvent sends type 1
 * events to location handling and type 2 events to the formatting of sport info, and it ignores
 * any other type. Location fixes are gathered into a polyline that is handed out one segment at a
 * time. The constructor starts a HandlerThread that backs post(). The countdown runs on a
 * java.util.Timer thread, so its callbacks do not arrive on the caller's thread.
 */
package com.nornelia.stepformoney.sport;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.nornelia.stepformoney.event.SportEvent;
import com.nornelia.stepformoney.location.SportInfo;
import com.nornelia.stepformoney.receiver.LocationChangBroadcastReceiver;
import com.nornelia.stepformoney.utils.FormatUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportsHelper implements LocationChangBroadcastReceiver.SportListener {
    private static final String TAG = "SportsHelper";
    private final SportCallback callback;
    private int countdown = 3;
    HandlerThread handlerThread;
    Handler handler;
    /**
     * The most recent fix. It becomes the first point of the next segment.
     */
    private LatLng lastLatLng;
    private static final int COUNTDOWN_END = -99;
    private Timer countdownTimer;
    private PolylineOptions polyline;

    public SportsHelper(SportCallback callback) {
        this.callback = callback;

        handlerThread = new HandlerThread("sportChildThread");
        handlerThread.start();
        polyline = new PolylineOptions();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * A null list returns a builder built with no points included.
     */
    public LatLngBounds calcBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (points == null) {
            return builder.build();
        }
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onSportEvent(SportEvent event) {
        switch (event.type) {
            case 1:
                onLocationChanged(event.location);
                break;
            case 2:
                reportSportInfo(event.sportInfo);
                break;
            default:
        }
    }

    private void onLocationChanged(final AMapLocation value) {
        if (value != null) {
            Log.i(TAG, "onLocationChange: " + Thread.currentThread().getName());
            callback.onLocationUpdated(value);
            lastLatLng = new LatLng(value.getLatitude(), value.getLongitude());
            polyline.add(lastLatLng);
            // Once two points are held, they are sent as a segment, and the polyline is then reset
            // to hold only the last point. Fixes A, B, C therefore produce the callbacks [A,B] and
            // then [B,C]. The same PolylineOptions object is cleared right after the callback, so
            // a receiver that keeps it must copy the points first.
            if (polyline.getPoints().size() > 1) {
                callback.onPolylineUpdated(polyline);
                polyline.getPoints().clear();
                polyline.add(lastLatLng);
            }
        }
    }

    private void reportSportInfo(SportInfo info) {
        // The time text is built from the step count, and the speed text is the end time string
        // passed through as it is.
        String time = FormatUtils.formatDuration(info.getSteps());
        String speed = info.getEndTime();
        String distance = FormatUtils.formatKilometers(info.getDistance());
        String calories = FormatUtils.calcCalories(info.getDistance());
        callback.onSportInfoUpdated(time, speed, distance, calories);
    }

    /**
     * Fires at 0 ms and then every 1000 ms. countdown starts at 3, so the ticks send "3", "2",
     * "1", "GO" and then null. On that last tick countdown equals COUNTDOWN_END, and the timer is
     * cancelled and cleared.
     */
    public void startCountdown() {
        countdown = 3;
        TimerTask countTask = new TimerTask() {

            @Override
            public void run() {
                if (countdown == COUNTDOWN_END) {
                    callback.onCountdown(null);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                } else if (countdown > 0) {
                    callback.onCountdown("" + countdown);
                    countdown--;
                } else {
                    callback.onCountdown("GO");
                    countdown = COUNTDOWN_END;
                }
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countTask, 0, 1000);
    }

}
