package com.alterel.security.accessibilitysuper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.fix.FixStateHolder;
import com.alterel.security.accessibilitysuper.fix.FixStateListener;
import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.guide.GuideController;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.guide.StepListener;
import com.alterel.security.accessibilitysuper.guide.StepTracker;
import com.alterel.security.accessibilitysuper.scan.UiMessageDispatcher;
import com.alterel.security.accessibilitysuper.service.PermissionAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyRepairTest {

    private Application app;
    private PermissionAccessibilityService service;
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> fixStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
        ShadowSettings.setCanDrawOverlays(false);
        // the screen's animations end at once, so only the repair timers move the clock
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        FixStateHolder.getInstance().setListener(new FixStateListener() {
            @Override
            public void onStart() {
                fixStates.add("start");
            }

            @Override
            public void onStop() {
                fixStates.add("stop");
            }
        });
    }

    private GuideController guide(int mode) {
        RuleConfig config = new RuleConfig();
        config.runCheck(mode);
        return new GuideController(app, config);
    }

    private void enableService() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PermissionAccessibilityService.class.getName());
        service = Robolectric.setupService(PermissionAccessibilityService.class);
        AccessibilityServiceManager.getInstance().setService(service);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startingTheGuideOpensTheOneKeyScreen() {
        guide(3).setProgressCallback(progress::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), started.getComponent().getClassName());

        // from an Activity the guide goes through open(): one step, so guide type 1 with scan
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        guide(3);
        OneKeyPermissionHelper.getInstance(app).show(host, 2, 1);
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("guide_type", 0));
        assertEquals(1, started.getIntExtra("onekey_need_scan", 0));
    }

    @Test
    public void guideWithoutMatchedStepsOnlyShowsATip() {
        guide(9).setProgressCallback(progress::add);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("当前手机暂不支持一键修复，请手动开启权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutServiceTheScreenAsksForAccessibilityFirst() {
        guide(3).setProgressCallback(progress::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(OneKeyPermissionActivity.class, intent).setup();
        idle(1100);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alterel.security.accessibilitysuper.accessibilityopen.AccessibilityFacadeActivity",
                asked.getComponent().getClassName());
    }

    @Test
    public void failedRunsAreRetriedThenTheManualStateIsReported() {
        enableService();
        guide(3).setProgressCallback(progress::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        long created = SystemClock.uptimeMillis();
        ActivityController<OneKeyPermissionActivity> controller =
                Robolectric.buildActivity(OneKeyPermissionActivity.class, intent).setup();
        OneKeyPermissionActivity activity = controller.get();
        assertEquals(Arrays.asList("start"), fixStates);
        ViewGroup items = activity.findViewById(R.id.items_layout);
        assertEquals("悬浮窗", ((TextView) items.getChildAt(0)).getText().toString());

        // the record waits 1 s before the first run
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(950 - (SystemClock.uptimeMillis() - created));
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, activity.getAttempts());

        // nothing to click: the step times out after 5 s and the run is tried once more (retry 2)
        idle(5100);
        assertEquals(2, activity.getAttempts());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        idle(5100);
        assertEquals(2, activity.getAttempts());
        assertEquals(Arrays.asList(0), progress);
        assertEquals(Arrays.asList("start", "stop"), fixStates);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successfulRunReportsProgressOne() {
        enableService();
        final AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        final AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("Allow display over other apps");
        final AccessibilityNodeInfo toggle = AccessibilityNodeInfo.obtain();
        toggle.setClassName("android.widget.Switch");
        toggle.setCheckable(true);
        shadowOf(toggle).setOnPerformActionListener((action, args) -> {
            toggle.setChecked(true);
            ShadowSettings.setCanDrawOverlays(true);
            return true;
        });
        shadowOf(row).addChild(label);
        shadowOf(row).addChild(toggle);
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);

        guide(3).setProgressCallback(progress::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        OneKeyPermissionActivity activity =
                Robolectric.buildActivity(OneKeyPermissionActivity.class, intent).setup().get();
        idle(1100);

        assertEquals(1, activity.getAttempts());
        assertEquals(Arrays.asList(1), progress);
        assertEquals(Arrays.asList("start", "stop"), fixStates);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dispatcherReportsStartedAsBeginAndFinishedAsEnd() {
        final List<String> seen = new ArrayList<>();
        UiMessageDispatcher dispatcher = new UiMessageDispatcher(OneKeyPermissionHelper.getInstance(app));
        dispatcher.setListener(new StepListener() {
            @Override
            public void onBegin() {
                seen.add("begin");
            }

            @Override
            public void onEnd() {
                seen.add("end");
            }

            @Override
            public void onStepChanged(StepTracker step, int count) {
            }

            @Override
            public void onStepFailed(StepTracker step, int count) {
            }
        });
        dispatcher.sendInt(UiMessageDispatcher.MSG_STARTED, 0);
        dispatcher.sendInt(UiMessageDispatcher.MSG_FINISHED, 0);
        idle(0);
        assertEquals(Arrays.asList("begin", "end"), seen);
    }
}
