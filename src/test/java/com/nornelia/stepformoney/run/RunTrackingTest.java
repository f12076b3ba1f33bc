package com.nornelia.stepformoney.run;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.cache.RunCacheStore;
import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.event.SportEvent;
import com.nornelia.stepformoney.location.SportInfo;
import com.nornelia.stepformoney.receiver.LocationChangBroadcastReceiver;
import com.nornelia.stepformoney.service.BackgroundSportService;
import com.nornelia.stepformoney.sport.NetCallback;
import com.nornelia.stepformoney.sport.NetDataHelper;
import com.nornelia.stepformoney.sport2.ServiceManager;
import com.nornelia.stepformoney.utils.net.RunRemoteRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RunTrackingTest {
    private Context app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(l);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void aRunCountsItsValidFixesAndIsSavedWithItsRouteWhenStopped() throws Exception {
        BackgroundSportService.SportBinder run = (BackgroundSportService.SportBinder)
                Robolectric.setupService(BackgroundSportService.class).onBind(null);
        run.start(app);
        assertTrue(run.isActive());
        fix(39.90000, 116.40000, 10);
        fix(39.90015, 116.40000, 10);   // about 17 m north
        fix(39.90030, 116.40000, 80);   // too inaccurate: dropped
        fix(39.90200, 116.40000, 10);   // a 200 m jump: drift, adds nothing
        Thread.sleep(1500);             // the run's figures are refreshed once a second
        double distance = run.getSportInfo(app).getDistance();
        assertTrue("distance " + distance, distance > 10 && distance < 25);

        String tag = run.stop(app, 0);
        assertFalse(run.isActive());
        List<RunHistory> saved = RunCacheStore.getInstance().queryHistoryByTag(app.getContentResolver(), tag);
        assertEquals(1, saved.size());
        assertEquals(distance, saved.get(0).getDistance(), 0.01);
        List<LatLng> route = RunCacheStore.getInstance().loadTrace(app.getContentResolver(), tag);
        assertEquals(3, route.size());
        assertEquals(SportInfo.STATE_IDLE, run.getSportInfo(app).getSportType());
    }

    /** Collects what NetDataHelper reports. */
    static class Outcome implements NetCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int error = Integer.MIN_VALUE;
        boolean uploaded;
        RunHistory history;
        List<LatLng> route;

        @Override public void onUploadSuccess() { uploaded = true; done.countDown(); }
        @Override public void onUploadError(int errorCode) { error = errorCode; done.countDown(); }
        @Override public void onHistoryReceived(RunHistory h) { history = h; }
        @Override public void onRouteReceived(List<LatLng> r) { route = r; done.countDown(); }
        @Override public void onFetchError(int errorCode) { error = errorCode; done.countDown(); }
    }

    @Test
    public void anUploadedRunComesBackFromTheServerWithItsRoute() throws Exception {
        ServiceManager.getInstance().setService(new RunRemoteRepository());
        List<LatLng> route = java.util.Arrays.asList(new LatLng(39.9, 116.4), new LatLng(39.901, 116.4));
        String tag = "run-" + System.nanoTime();
        RunHistory history = new RunHistory().runTag(tag).distance(1500).runTime(600).status(0)
                .endTime(System.currentTimeMillis());
        Outcome up = new Outcome();
        new NetDataHelper(up).uploadRun(tag, history, route);
        assertTrue(up.done.await(10, TimeUnit.SECONDS));
        assertTrue("error " + up.error, up.uploaded);

        Outcome back = new Outcome();
        new NetDataHelper(back).fetchRemoteRuns(app, 0, tag);
        assertTrue(back.done.await(10, TimeUnit.SECONDS));
        assertEquals(1500, back.history.getDistance(), 0.01);
        assertEquals(600, back.history.getRunTime());
        assertEquals(route, back.route);
        // the route is stored for the result screen after the listener hears of it, on the request's thread
        List<LatLng> stored = null;
        for (int i = 0; i < 750 && (stored == null || stored.size() < route.size()); i++) {
            Thread.sleep(20);
            stored = RunCacheStore.getInstance().loadTrace(app.getContentResolver(), "remote_" + tag);
        }
        assertEquals(route, stored);
    }

    @Test
    public void aRunShorterThanAMinuteIsRefused() throws Exception {
        ServiceManager.getInstance().setService(new RunRemoteRepository());
        Outcome up = new Outcome();
        new NetDataHelper(up).uploadRun("short-" + System.nanoTime(),
                new RunHistory().runTag("x").distance(50).runTime(20), java.util.Collections.<LatLng>emptyList());
        assertTrue(up.done.await(10, TimeUnit.SECONDS));
        assertEquals(-44, up.error);
    }
    @Test
    public void theRunScreensReceiveEachKeptFixAndTheRunFiguresByBroadcast() throws Exception {
        final List<SportEvent> events = new java.util.ArrayList<>();
        LocationChangBroadcastReceiver receiver = new LocationChangBroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, android.content.Intent intent) {
                        // on a phone the broadcast reaches the receiver written to a Parcel and read back
                        super.onReceive(context, com.telbenex.TestStart.throughParcel(intent, context.getClassLoader()));
                    }
                }.setListener(new LocationChangBroadcastReceiver.SportListener() {
                    @Override
                    public void onSportEvent(SportEvent event) {
                        events.add(event);
                    }
                });
        receiver.register(app);
        BackgroundSportService.SportBinder run = (BackgroundSportService.SportBinder)
                Robolectric.setupService(BackgroundSportService.class).onBind(null);
        run.start(app);
        fix(39.91000, 116.41000, 10);
        fix(39.91000, 116.41000, 90);   // rejected: still broadcast, without a location
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        run.pause(app);
        assertTrue(run.isPaused());
        assertEquals(1, events.get(0).type);
        assertEquals(39.91, events.get(0).location.getLatitude(), 1e-6);
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, events.get(0).location.getLocationType());
        assertEquals(null, events.get(1).location);
        boolean figures = false;
        for (SportEvent e : events) {
            figures |= e.type == 2 && e.sportInfo.getSteps() >= 1;
        }
        assertTrue("no figures among " + events.size() + " events", figures);
        receiver.unregister(app);
    }
    @Test
    public void anInvalidStopEndsTheRunWithoutSavingIt() {
        BackgroundSportService.SportBinder run = (BackgroundSportService.SportBinder)
                Robolectric.setupService(BackgroundSportService.class).onBind(null);
        int before = RunCacheStore.getInstance().queryHistoryByTag(app.getContentResolver(), null).size();
        run.start(app);
        fix(39.92000, 116.42000, 10);
        assertEquals("", run.stop(app, com.nornelia.stepformoney.location.SportManager.STATUS_INVALID));
        assertFalse(run.isActive());
        assertEquals(before, RunCacheStore.getInstance().queryHistoryByTag(app.getContentResolver(), null).size());
    }
}
