package com.nornelia.stepformoney.step;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.belrofen.step.lib.ISportStepInterface;
import com.belrofen.step.lib.TodayStepService;
import com.belrofen.step.lib.StepDbHolder;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.utils.DateUtil;
import com.nornelia.stepformoney.utils.StepPlugin;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class StepCountTest {
    private Sensor counter;
    private ShadowSensorManager sensors;
    private ISportStepInterface step;
    private FlutterActivity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        FlutterMain.startInitialization(app);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        IBinder binder = service.onBind(null);
        step = ISportStepInterface.Stub.asInterface(binder);
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        StepPlugin.register(activity.getFlutterView());
        StepPlugin.Companion.setSportStepInterface(step);
    }

    private void walk(float sinceBoot) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{sinceBoot}).build());
    }

    static DartSide.Reply await(DartSide.Reply reply) throws InterruptedException {
        for (int i = 0; i < 1500 && !reply.done; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    @Test
    public void todayStepCountsTheCounterFromItsFirstValueAndThroughAReboot() throws Exception {
        walk(5000);     // the base of the day
        walk(5120);
        walk(5300);
        walk(40);       // rebooted: the counter starts again
        assertEquals(340, step.getTodayStep());
        assertEquals(340, StepDbHolder.getInstance(activity).getDayTotal(DateUtil.formatNow("yyyy-MM-dd")));
        assertEquals(1, step.getStepSource());

        DartSide.Reply reply = await(DartSide.latest().call("podemoter_step_plugin", "callTodayStep", new HashMap<>()));
        Map<?, ?> today = (Map<?, ?>) reply.value;
        assertEquals(340L, today.get("numberOfSteps"));
        assertEquals(340 * 0.7, (Double) today.get("distance"), 0.01);
    }

    @Test
    public void todayStepGivesTheDurationAndSpeedOfTheWalk() throws Exception {
        java.util.Calendar eight = java.util.Calendar.getInstance();
        eight.set(java.util.Calendar.HOUR_OF_DAY, 8);
        eight.set(java.util.Calendar.MINUTE, 0);
        // the records the service writes, in this case's own store: 100 steps at 8:00, 700 by 8:10
        com.cmcm.stimulate.RewardsTestSupport.reset(StepDbHolder.class, "sInstance");
        StepDbHolder.getInstance(activity).addRecord(eight.getTimeInMillis(), 100);
        StepDbHolder.getInstance(activity).addRecord(eight.getTimeInMillis() + 600000, 700);
        DartSide.Reply reply = await(DartSide.latest().call("podemoter_step_plugin", "callTodayStep", new HashMap<>()));
        Map<?, ?> today = (Map<?, ?>) reply.value;
        assertEquals(600L, today.get("duration"));
        assertEquals(700 * 0.0007 / (600 / 3600.0), (Double) today.get("speed"), 0.001);
    }

    @Test
    public void beforeStepGivesOneEntryADayWithThatDaysSteps() throws Exception {
        walk(100);
        walk(1100);
        long now = System.currentTimeMillis();
        Map<String, Object> args = new HashMap<>();
        args.put("fromTimestamp", now - 2 * 86400000L);
        args.put("toTimestamp", now);
        DartSide.Reply reply = await(DartSide.latest().call("podemoter_step_plugin", "callBeforeStep", args));
        List<?> days = (List<?>) reply.value;
        assertEquals(3, days.size());
        assertEquals(0L, ((Map<?, ?>) days.get(0)).get("numberOfSteps"));
        assertEquals(1000L, ((Map<?, ?>) days.get(2)).get("numberOfSteps"));
        assertEquals(86400L, ((Map<?, ?>) days.get(2)).get("duration"));
    }

    @Test
    public void stepEventSendsTodaysStepsOnceListened() throws Exception {
        walk(10);
        walk(60);
        DartSide.latest().listen("podemoter_step_event", null);
        ShadowLooper.idleMainLooper();
        boolean sent = false;
        for (DartSide.Sent s : DartSide.sent()) {
            sent |= s.channel.equals("podemoter_step_event") && s.toString().contains("[event, 50]");
        }
        assertTrue(DartSide.sent().toString(), sent);
    }

    @Test
    public void aStepCountPollerTakesTheServicesCountAfterTwentySeconds() {
        walk(1000);
        walk(1200);
        com.nornelia.stepformoney.utils.StepCountPoller poller = new com.nornelia.stepformoney.utils.StepCountPoller(
                (com.belrofen.step.lib.TodayStepCounter) step, 0, activity);
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(200, poller.getStepCount());
    }

    @Test
    public void dailySummaryRecordsTheStepsEachRecordAdded() throws Exception {
        walk(0);
        walk(100);
        walk(250);
        JSONArray records = new JSONArray(step.getDailySummary(DateUtil.formatNow("yyyy-MM-dd")));
        assertEquals(2, records.length());
        assertEquals(250, records.getJSONObject(1).getInt("allStep"));
        assertEquals(150 * 0.0007, records.getJSONObject(1).getDouble("km"), 1e-9);
    }
    @Test
    public void hourlyBucketsCountTheStepsRecordedInEachHour() throws Exception {
        walk(0);
        walk(30);
        JSONArray hours = new JSONArray(step.getStepsInRange(3600, DateUtil.formatNow("yyyy-MM-dd"),
                DateUtil.formatNow("yyyy-MM-dd"), 1));
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        assertEquals(24, hours.length());
        assertEquals(30, hours.getJSONObject(hour).getInt("stepNum"));
        int total = 0;
        for (int i = 0; i < hours.length(); i++) {
            total += hours.getJSONObject(i).getInt("stepNum");
        }
        assertEquals(30, total);
    }
}
