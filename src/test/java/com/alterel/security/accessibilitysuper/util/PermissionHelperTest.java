package com.alterel.security.accessibilitysuper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    @Test
    public void floatWindowStateFollowsTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(2, PermissionHelper.checkPermission(app, 1, 3));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(3, PermissionHelper.checkPermission(app, 1, 3));
        // an item nothing checks keeps the default
        assertEquals(7, PermissionHelper.checkPermission(app, 99, 7));
    }

    @Test
    public void xiaomiReadsLockScreenDisplayFromItsOwnOp() throws Exception {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(10020, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // a stock device reads op 46, which stays allowed
        assertEquals(3, PermissionHelper.checkPermission(app, 32, 3));

        ShadowBuild.setManufacturer("Xiaomi");
        PermissionTestSupport.reset(app);
        assertEquals(2, PermissionHelper.checkPermission(app, 32, 3));
        assertEquals(3, PermissionHelper.checkPermission(app, 100, 3));
    }

    @Test
    public void lockerGuideChecksTheMatchedSteps() {
        ShadowSettings.setCanDrawOverlays(false);
        // stock ROM: of the locker's ids 1, 32 and 100 only the float window has a rule
        assertEquals(Collections.singletonList(1), PermissionHelper.getPermissionIds(app, 3));
        assertFalse(PermissionHelper.openAndCheckEmpty(app, 3));
        assertTrue(PermissionHelper.openAndCheckSetting(app, 3));

        ShadowSettings.setCanDrawOverlays(true);
        assertFalse(PermissionHelper.openAndCheckSetting(app, 3));
        // a mode without a guide record matches nothing
        assertTrue(PermissionHelper.openAndCheckEmpty(app, 9));
    }

    @Test
    public void startPermissionActivityOpensTheAppPermissionPage() {
        assertTrue(PermissionHelper.startPermissionActivity(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
