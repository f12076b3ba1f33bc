package com.nornelia.stepformoney.run;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.activity.ResultActivity;
import com.nornelia.stepformoney.activity.SportsActivity;
import com.nornelia.stepformoney.cache.RunCacheStore;
import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.sport2.ServiceManager;
import com.nornelia.stepformoney.utils.net.RunRemoteRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class RunScreensTest {

    @Test
    public void aFinishedRunIsShownWithItsRouteAndUploaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().setService(new RunRemoteRepository());
        String tag = "screen-" + System.nanoTime();
        RunCacheStore store = RunCacheStore.getInstance();
        store.insertTrace(app.getContentResolver(), 116.40, 39.90, tag, 1L);
        store.insertTrace(app.getContentResolver(), 116.40, 39.91, tag, 2L);
        store.saveHistory(app.getContentResolver(), new RunHistory().runTag(tag).distance(1110).runTime(420)
                .status(0).endTime(System.currentTimeMillis()));
        Intent intent = new Intent(app, ResultActivity.class).putExtra("sportType", 0)
                .putExtra("fromListExtra", false).putExtra("runTagExtra", tag);
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        MapView map = screen.findViewById(com.nornelia.stepformoney.run.R.id.map_ac_result);
        assertEquals(2, map.getMap().getPolylines().get(0).getPoints().size());
        TextView success = screen.findViewById(com.nornelia.stepformoney.run.R.id.tv_ac_result_upload_success);
        for (int i = 0; i < 750 && success.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, success.getVisibility());
    }

    @Test
    public void withoutTheLocationPermissionTheRunScreenAsksFirstAndLeavesOnCancel() {
        SportsActivity screen = Robolectric.buildActivity(SportsActivity.class).setup().get();
        assertTrue(SportsActivity.showLocationPermissionDialog());
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof com.nornelia.stepformoney.view.PermissionDialog);
        ask.findViewById(com.nornelia.stepformoney.run.R.id.tv_dialog_permission_cancle).performClick();
        assertFalse(SportsActivity.showLocationPermissionDialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withThePermissionTheRunScreenCountsDown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SportsActivity screen = Robolectric.buildActivity(SportsActivity.class).setup().get();
        TextView countdown = screen.findViewById(com.nornelia.stepformoney.run.R.id.tv_ac_sports_countdown);
        for (int i = 0; i < 100 && !"3".contentEquals(countdown.getText()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", countdown.getText().toString());
        assertFalse(SportsActivity.showLocationPermissionDialog());
    }
    @Test
    public void screenOffDuringARunShowsTheRunLockScreenWhichBackDoesNotClose() {
        Application app = RuntimeEnvironment.getApplication();
        new com.nornelia.stepformoney.receiver.LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(com.nornelia.stepformoney.activity.LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        com.nornelia.stepformoney.activity.LockScreenActivity lock =
                Robolectric.buildActivity(com.nornelia.stepformoney.activity.LockScreenActivity.class, shown).setup().get();
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(com.nornelia.stepformoney.run.R.id.tv_ac_lock_distance).getVisibility());
    }

    /** A hold on the finish button that the system cancels (a parent takes the gesture) does not end the run. */
    @Test
    public void aCancelledHoldOnTheFinishButtonDoesNotEndTheRun() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.nornelia.stepformoney.view.LongPressToFinishButton finish = new com.nornelia.stepformoney.view.LongPressToFinishButton(host);
        host.setContentView(finish);
        boolean[] finished = {false};
        finish.setOnFinishListener(() -> finished[0] = true);
        finish.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        finish.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(finished[0]);
    }
}
