package com.alterel.security.accessibilitysuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.alterel.security.accessibilitysuper.core.StepRunner;
import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.guide.GuideController;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.service.PermissionAccessibilityService;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AccessibilityWatchdogTest {

    private Application app;
    private PermissionAccessibilityService service;
    private final List<String> events = new ArrayList<>();

    private final StepRunner.StepListener listener = new StepRunner.StepListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onStepStart(ActivityStep step) {
            events.add("start " + step.getTimeout());
        }

        @Override
        public void onStepEnd(ActivityStep step, boolean success, int progress) {
            events.add("end " + step.getTimeout() + " " + success + " " + progress);
        }

        @Override
        public void onComplete(boolean success) {
            events.add("complete " + success);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
        service = Robolectric.setupService(PermissionAccessibilityService.class);
        AccessibilityServiceManager.getInstance().setService(service);
    }

    private void startGuide() {
        RuleConfig config = new RuleConfig();
        config.runCheck(3);
        new GuideController(app, config);
        OneKeyPermissionHelper.getInstance(app).start(listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An overlay settings screen: a row with the label and its switch. */
    private AccessibilityNodeInfo overlayScreen(final AccessibilityNodeInfo toggle, boolean checked) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("允许显示在其他应用的上层");
        toggle.setClassName("android.widget.Switch");
        toggle.setCheckable(true);
        toggle.setChecked(checked);
        shadowOf(toggle).setOnPerformActionListener((action, args) -> {
            toggle.setChecked(!toggle.isChecked());
            return true;
        });
        shadowOf(row).addChild(label);
        shadowOf(row).addChild(toggle);
        shadowOf(root).addChild(row);
        return root;
    }

    @Test
    public void autoClickerSwitchesTheSettingOnAndGoesBack() {
        AccessibilityNodeInfo toggle = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(overlayScreen(toggle, false));

        startGuide();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals(Arrays.asList("start 1", "end 1 true 0", "complete true"), events);
        assertTrue(toggle.isChecked());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(toggle).getPerformedActions());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    @Test
    public void switchAlreadyInItsCorrectStateIsNotClicked() {
        AccessibilityNodeInfo toggle = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(overlayScreen(toggle, true));

        startGuide();

        assertEquals(Arrays.asList("start 1", "end 1 true 0", "complete true"), events);
        assertTrue(shadowOf(toggle).getPerformedActions().isEmpty());
        assertTrue(toggle.isChecked());
    }

    @Test
    public void screenShownLaterIsHandledOnItsEvent() {
        startGuide();
        assertEquals(Arrays.asList("start 1"), events);

        AccessibilityNodeInfo toggle = AccessibilityNodeInfo.obtain();
        shadowOf(service).setRootInActiveWindow(overlayScreen(toggle, false));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));

        assertEquals(Arrays.asList("start 1", "end 1 true 0", "complete true"), events);
    }

    @Test
    public void stepsRunInOrderAndEachTimesOutAfterItsWait() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        startGuide();
        assertEquals(Arrays.asList("start 1"), events);

        // each MIUI action waits 3 s for its node
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList("start 1"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("start 1", "end 1 false 102", "start 32"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("start 1", "end 1 false 102", "start 32", "end 32 false 102",
                "start 100", "end 100 false 102", "complete false"), events);
    }

    @Test
    public void withoutServiceNothingRuns() {
        AccessibilityServiceManager.getInstance().setService(null);
        startGuide();
        assertTrue(events.isEmpty());
    }
}
