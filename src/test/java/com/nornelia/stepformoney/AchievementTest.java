package com.nornelia.stepformoney;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cm.coinmaster.utils.AchievementService;
import com.nornelia.stepformoney.utils.BackgroundAchievementPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AchievementTest {

    private static final String HEADLESS = "background_achievement/headless";

    private static Notification posted(int id) {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Starts the service as AchievementChecker does, with the handle Dart stored, and lets Dart say it is ready. */
    private static ServiceController<AchievementService> runService(final Object achievements, final Object goal) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(BackgroundAchievementPlugin.getSHARED_PREFERENCES_KEY(), 0).edit()
                .putLong(BackgroundAchievementPlugin.getCALLBACK_DISPATCHER_HANDLE_KEY(), 77L).commit();
        DartSide.answer(HEADLESS, (call, result) -> result.success(
                "calcAchievement".equals(call.method) ? achievements : goal));
        ServiceController<AchievementService> service = Robolectric.buildService(AchievementService.class).create()
                .startCommand(0, 1);
        DartSide.latest().call(HEADLESS, "initialized", null);
        return service;
    }

    @Test
    public void theChannelStoresTheDartHandleAndTheCheckerStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device: the app runs in its default process, and the manifest's startup provider starts WorkManager
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.nornelia.stepformoney.androidx-startup");
        Robolectric.buildActivity(MainActivity.class).setup();
        DartSide dart = DartSide.latest();
        assertEquals("success true", dart.call("cmcm/background_achievement", "initializeService",
                new ArrayList<>(Arrays.asList(4242L))).toString());
        assertEquals(4242L, app.getSharedPreferences("achievement_plugin_cache", 0)
                .getLong("callback_dispatch_handler", 0));

        assertEquals("success true", dart.call("cmcm/background_achievement", "scheduleAchievementChecker", null)
                .toString());
        dart.call("cmcm/background_achievement", "scheduleAchievementChecker", null);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AchievementChecker")
                .get(10, TimeUnit.SECONDS);
        // REPLACE under one name: one chain, however often Dart asks
        assertEquals(1, work.size());
        // the worker starts the service on its own thread, and the started-service list is no safe read while it adds:
        // wait for the worker's last log line, then read the list
        boolean ran = false;
        for (int i = 0; i < 100 && !ran; i++) {
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationUtil")) {
                ran |= "calcAchievement done".equals(item.msg);
            }
            Thread.sleep(100);
        }
        boolean started = false;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started |= AchievementService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue("the checker's first run starts the service", started);
    }

    @Test
    public void theHeadlessEngineAnswersArePostedAsNotificationsThatOpenMainActivity() {
        List<Object> badges = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            badges.add(new HashMap<>());
        }
        ServiceController<AchievementService> service = runService(badges, 0.85);

        Notification badge = posted(628021);
        assertEquals("恭喜你获得了3个新成就", title(badge));
        Intent click = shadowOf(badge.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        // the goal notification, posted after it, leaves it its own extras
        assertEquals("achievement_check", click.getStringExtra("click_action"));
        Notification goal = posted(628022);
        assertEquals("恭喜你获得了80个新成就", title(goal));
        click = shadowOf(goal.contentIntent).getSavedIntent();
        assertEquals("goal_reach", click.getStringExtra("click_action"));
        assertEquals("3", click.getStringExtra("noti_type"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void belowEightyPercentAndAnEmptyListPostNothing() {
        runService(new ArrayList<>(), 0.79);
        assertNull(posted(628021));
        assertNull(posted(628022));
    }

    @Test
    public void withoutAStoredHandleNoEngineStartsAndTheServiceStopsAfterFiveSeconds() {
        DartSide before = DartSide.latest();
        ServiceController<AchievementService> service = Robolectric.buildService(AchievementService.class).create()
                .startCommand(0, 1);
        assertEquals(before, DartSide.latest());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
