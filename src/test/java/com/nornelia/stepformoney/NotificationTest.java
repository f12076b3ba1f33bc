package com.nornelia.stepformoney;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.nornelia.stepformoney.utils.ScheduleTodayNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NotificationTest {

    private static final String CHANNEL = "cmcm/notification_plugin";

    private static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device: the app runs in its default process, and the manifest's startup provider starts WorkManager
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.nornelia.stepformoney.androidx-startup");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean sentToDart(String prefix) {
        for (DartSide.Sent sent : DartSide.sent()) {
            if (sent.toString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static List<WorkInfo> tagged() throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("ScheduleDailyNotify")
                .get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aTappedGoalNotificationReachesDartAndItsExtrasAreReadBack() {
        ActivityController<MainActivity> main = launch();
        Intent tap = new Intent(main.get(), MainActivity.class).putExtra("click_action", "goal_reach")
                .putExtra("date", "1765843200000").putExtra("noti_type", "4");
        main.newIntent(tap);
        assertTrue(sentToDart(CHANNEL + ": goal_reach {"));
        Map<?, ?> read = (Map<?, ?>) DartSide.latest().call(CHANNEL, "getNotificationClickAction", null).value;
        assertEquals("goal_reach", read.get("click_action"));
        assertEquals("1765843200000", read.get("date"));
        assertEquals("4", read.get("noti_type"));
    }

    @Test
    public void anIntentWithAnotherClickActionIsNotForwarded() {
        ActivityController<MainActivity> main = launch();
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("click_action", "something_else"));
        assertFalse(sentToDart(CHANNEL + ": something_else"));
    }

    /** Turning the daily report off also stops the daily job that queues it. */
    @Test
    public void cancellingTheDailyReportStopsItsDailyJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        DartSide dart = DartSide.latest();
        assertEquals("success true", dart.call(CHANNEL, "scheduleDailyNotify", "08:00").toString());
        assertEquals("success true", dart.call(CHANNEL, "cancelDailyNotify", null).toString());
        List<WorkInfo> daily = Collections.emptyList();
        for (int i = 0; i < 50 && (daily.isEmpty() || daily.get(0).getState() != WorkInfo.State.CANCELLED); i++) {
            daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DailyNotifyWork").get(10, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertEquals(WorkInfo.State.CANCELLED, daily.get(0).getState());
    }

    @Test
    public void theDailyReportIsScheduledForTheNextTimeThenPostedAndItsTapOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = launch();
        DartSide dart = DartSide.latest();
        // an hour ago: already past today, so the report waits for tomorrow
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - 3600_000L));
        assertEquals("success true", dart.call(CHANNEL, "scheduleDailyNotify", time).toString());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("DailyNotifyWork")
                .get(10, TimeUnit.SECONDS).size());
        // the daily job runs at once and queues today's (here: tomorrow's) report
        for (int i = 0; i < 100 && tagged().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, tagged().size());
        String id = tagged().get(0).getId().toString();
        long delay = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app).getWorkDatabase()
                .workSpecDao().getWorkSpec(id).initialDelay).get();
        assertTrue("delay " + delay, Math.abs(delay - 23 * 3600_000L) < 120_000L);

        new ScheduleTodayNotify(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification report = shadowOf(nm).getNotification(5);
        assertNotNull(report);
        assertEquals("今日运动报告已生成", String.valueOf(report.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("general_notification", report.getChannelId());
        Intent tap = shadowOf(report.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        main.newIntent(tap);
        assertTrue(sentToDart(CHANNEL + ": onMessage {"));
        assertEquals("record_today", ((Map<?, ?>) dart.call(CHANNEL, "getNotificationClickAction", null).value)
                .get("click_action"));

        assertEquals("success true", dart.call(CHANNEL, "cancelDailyNotify", null).toString());
        assertNull(shadowOf(nm).getNotification(5));
        for (int i = 0; i < 50 && tagged().get(0).getState() != WorkInfo.State.CANCELLED; i++) {
            Thread.sleep(100);
        }
        assertEquals(WorkInfo.State.CANCELLED, tagged().get(0).getState());
    }
}
