package com.nornelia.stepformoney.step;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.nornelia.stepformoney.AppTestRunner;
import com.veltevia.dartstepcount.StepCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GoogleFitAndCrashChannelTest {
    private FlutterActivity activity;

    @Before
    public void setUp() {
        FlutterMain.startInitialization(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        GeneratedPluginRegistrant.registerWith(activity);
    }

    private static void insert(DataType type, Field field, float value, long start, long end) {
        DataSource source = new DataSource.Builder().setDataType(type).build();
        DataPoint.Builder point = DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        if (field == Field.FIELD_ACTIVITY) {
            point.setActivityField(field, "walking");
        } else if (field == Field.FIELD_STEPS) {
            point.setField(field, (int) value);
        } else {
            point.setField(field, value);
        }
        Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), null)
                .insertData(DataSet.builder(source).add(point.build()).build());
    }

    @Test
    public void permissionsAreAskedThenTodayAddsUpTheWalkingSegments() {
        DartSide dart = DartSide.latest();
        assertEquals(false, dart.call("dart_step_count", "hasPermissions", null).value);
        DartSide.Reply asked = dart.call("dart_step_count", "requestPermissions", null);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(true, asked.value);
        assertEquals(true, dart.call("dart_step_count", "hasPermissions", null).value);

        long now = System.currentTimeMillis();
        insert(DataType.TYPE_ACTIVITY_SEGMENT, Field.FIELD_ACTIVITY, 0, now - 120_000, now - 60_000);
        insert(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 90, now - 110_000, now - 100_000);
        insert(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 30, now - 90_000, now - 80_000);
        insert(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, 80f, now - 100_000, now - 90_000);
        Map<?, ?> today = (Map<?, ?>) dart.call("dart_step_count", "getTodayPedometerData", null).value;
        assertEquals(120, today.get("numberOfSteps"));
        assertEquals(60, today.get("duration"));
        assertEquals(80.0, (Double) today.get("distance"), 0.001);
    }

    @Test
    public void listeningAgainCountsEachStepOnce() {
        StepCounter counter = new StepCounter(RuntimeEnvironment.getApplication());
        final int[] shown = {0};
        counter.setOnStepChangeListener(stepCount -> shown[0] = stepCount);
        counter.subscribeToSteps(null);
        counter.subscribeToSteps(null);

        // two days back, so today's totals in the other tests stay as they are
        long then = System.currentTimeMillis() - 2 * 86_400_000L;
        insert(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 12, then, then + 10_000);
        assertEquals(12, shown[0]);
    }

    @Test
    public void historyWithoutTimestampsIsAnError() {
        Map<String, Object> args = new HashMap<>();
        args.put("fromTimestamp", 1L);
        DartSide.Reply reply = DartSide.latest().call("dart_step_count", "getHistoryPedometerData", args);
        assertEquals("arguments required", reply.errorCode);
    }

    @Test
    public void crashChannelReportsTheDartErrorWithItsTrace() {
        Map<String, Object> frame = new HashMap<>();
        frame.put("class", "HomePage");
        frame.put("method", "build");
        frame.put("library", "home.dart");
        frame.put("line", 42);
        List<Object> trace = new ArrayList<>();
        trace.add(frame);
        Map<String, Object> error = new HashMap<>();
        error.put("message", "Null check operator");
        error.put("trace", trace);
        DartSide.Reply reply = DartSide.latest().call("com.nornelia.flutterbugly", "reportCrash", error);
        assertTrue(reply.toString(), reply.done && reply.errorCode == null && !reply.notImplemented);
        Throwable reported = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
            reported = item.throwable;
        }
        assertEquals("Null check operator", reported.getMessage());
        assertEquals("HomePage.build(home.dart:42)", reported.getStackTrace()[0].toString());
    }
}
