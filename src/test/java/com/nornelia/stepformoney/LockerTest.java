package com.nornelia.stepformoney;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.fix.FixStateHolder;
import com.nornelia.stepformoney.locker.LockerManager;
import com.nornelia.stepformoney.locker.LockerService;
import com.nornelia.stepformoney.permission.guide.AccessibilityGuide;
import com.nornelia.stepformoney.locker.guide.LockerOpenGuideActivity;
import com.nornelia.stepformoney.locker.lockerscreen.DefaultLockerScreenActivity;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LockerTest {

    /** The cloud config's lock-screen switch (zouduoduo_locker_all/zouduoduo_locker_switch); null: no reader. */
    private static void cloudLockerSwitch(Boolean on) throws Exception {
        Class<?> reader = Class.forName("com.telbenex.keyboard.CloudValues$Reader");
        Object values = on == null ? null : Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader},
                (proxy, method, args) -> "zouduoduo_locker_switch".equals(args[2]) ? on : args[3]);
        Method set = Class.forName("com.telbenex.keyboard.CloudValues").getDeclaredMethod("setReader", reader);
        set.setAccessible(true);
        set.invoke(null, values);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The permission rules the app fetches at start are in: the lock screen has its float-window step. */
    private static void awaitRules() throws InterruptedException {
        await(() -> !AccessibilityGuide.isEnabled(RuntimeEnvironment.getApplication(), LockerManager.PERMISSION_TYPE));
    }

    private static Intent screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() throws Exception {
        cloudLockerSwitch(null);
    }

    @Test
    public void theLockerServiceTheAppStartsShowsTheLockScreenWhenTheScreenGoesOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean started = false;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started |= LockerService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue("CMApplication starts the locker service", started);
        cloudLockerSwitch(true);
        // the lock screen's one rule on this device is the float window
        ShadowSettings.setCanDrawOverlays(true);
        LockerManager.getInstance().enableSwitch(app);
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();

        Intent shown = screenOff();
        assertEquals(DefaultLockerScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        service.destroy();
        assertNull(screenOff());
    }

    @Test
    public void withoutTheFloatWindowPermissionTheSwitchGoesOffAndNoLockScreenShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloudLockerSwitch(true);
        awaitRules();
        ShadowSettings.setCanDrawOverlays(false);
        LockerManager.getInstance().enableSwitch(app);
        Robolectric.buildService(LockerService.class).create();
        assertNull(screenOff());
        assertFalse(SharedPreferencesUtil.getInstance(app).getBoolean(LockerManager.SWITCH_KEY));
    }

    @Test
    public void theLockScreenShowsTodayAndTheServersTasksAndATaskTapOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DefaultLockerScreenActivity.launch(app);
        DefaultLockerScreenActivity locker = Robolectric.buildActivity(DefaultLockerScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Button first = locker.findViewById(R.id.btn_ac_default_first_btn);
        TextView firstCount = locker.findViewById(R.id.tv_ac_default_first_count);
        TextView target = locker.findViewById(R.id.tv_ac_default_target);
        // today's figures come from a background thread, the tasks from the server
        await(() -> firstCount.getText().length() > 0 && target.getText().length() > 0);
        assertEquals("立即抽奖", first.getText().toString());
        assertEquals("今日还剩10次", firstCount.getText().toString());
        assertEquals("点我进入", ((Button) locker.findViewById(R.id.btn_ac_default_second_btn)).getText().toString());
        assertEquals("目标步数 7000", target.getText().toString());
        TextView firstTitle = locker.findViewById(R.id.tv_ac_default_first_title);
        assertEquals("大转盘，赢金币", firstTitle.getText().toString());
        assertEquals("种红包，得现金", ((TextView) locker.findViewById(R.id.tv_ac_default_second_title)).getText().toString());
        // the progress ring above the tasks leaves them room
        assertTrue(firstTitle.getHeight() > 0);

        first.performClick();
        Intent main = shadowOf(locker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(107, main.getIntExtra("lock_from_type", -1));
        assertEquals("2", main.getStringExtra("taskId"));
    }

    @Test
    public void theGuideForCoinsTurnsTheLockScreenOnAndPaysAfterTheServerCredits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitRules();
        ShadowSettings.setCanDrawOverlays(false);
        LockerManager.getInstance().disableSwitch(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LockerOpenGuideActivity.launchForCoins(caller, 100);
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<LockerOpenGuideActivity> guide = Robolectric.buildActivity(LockerOpenGuideActivity.class, start)
                .setup();
        Button open = guide.get().findViewById(R.id.btn_ac_locker_open_glide_open);
        assertEquals("开启领100金币", open.getText().toString());

        // the one-key repair screen opens over the guide, the float window gets granted, and the repair reports its end
        guide.pause().stop().restart().start().resume();
        ShadowSettings.setCanDrawOverlays(true);
        FixStateHolder.getInstance().notifyStop();
        assertTrue(SharedPreferencesUtil.getInstance(app).getBoolean(LockerManager.SWITCH_KEY));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("继续开启领100金币", open.getText().toString());
        assertFalse(open.isClickable());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_locker_permission_done_ok).performClick();
        assertEquals(LockerOpenGuideActivity.RESULT_UNLOCKED, shadowOf(guide.get()).getResultCode());
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void theMeTabsGuideListsItsStepsAndTurnsTheLockScreenOnWhenTheRepairGrantedThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitRules();
        ShadowSettings.setCanDrawOverlays(false);
        LockerManager.getInstance().disableSwitch(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] guided = new boolean[1];
        LockerManager.getInstance().onLockerClicked(caller, manual -> guided[0] = manual, 1);
        assertTrue(guided[0]);
        ActivityController<LockerOpenGuideActivity> guide = Robolectric.buildActivity(LockerOpenGuideActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ShadowLooper.idleMainLooper();
        // a step row asks its list for the height of its content, not the list's
        View row = ((ViewGroup) guide.get().findViewById(R.id.ac_locker_open_glide_list)).getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);

        // the one-key repair screen opens over the guide and grants every step; back on the guide, the steps are judged afresh
        ShadowSettings.setCanDrawOverlays(true);
        guide.pause().stop().restart().start().resume();
        assertTrue(SharedPreferencesUtil.getInstance(app).getBoolean(LockerManager.SWITCH_KEY));
        assertEquals("继续开启", ((Button) guide.get().findViewById(R.id.btn_ac_locker_open_glide_open)).getText().toString());
    }
}
