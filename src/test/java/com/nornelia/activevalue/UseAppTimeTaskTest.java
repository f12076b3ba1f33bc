package com.nornelia.activevalue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.activevalue.usetime.UseAppTimeTask;
import com.nornelia.activevalue.util.ActiveValuePrefs;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UseAppTimeTaskTest {

    private static void topActivity(Application app, String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), className);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Minutes count only while the app is on top; at 30 the use-time task (169) is reported and the count starts over. */
    @Test
    public void thirtyForegroundMinutesReportTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(0);
        ActiveValuePrefs.setTotalUseAppTime(app, 0);
        UseAppTimeTask task = new UseAppTimeTask(app);

        topActivity(app, "com.other.Browser");
        task.onTick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, ActiveValuePrefs.getTotalUseAppTime(app));

        topActivity(app, "com.nornelia.stepformoney.MainActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(29, ActiveValuePrefs.getTotalUseAppTime(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        RewardsTestSupport.await(() -> account.activeValue == 20);
        assertEquals(0, ActiveValuePrefs.getTotalUseAppTime(app));
        assertEquals(Integer.valueOf(1), account.tasksDone.get("169"));
    }
}
