package com.alterel.security.accessibilitysuper.dangerouspermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimePermissionTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Application app;
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    private DangerousPermissionOpenActivity launch() {
        PermissionLauncher.getInstance().launchPermissionActivity(app, CAMERA, progress::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DangerousPermissionOpenActivity.class, intent).setup().get();
    }

    @Test
    public void grantedRequestReportsOne() {
        DangerousPermissionOpenActivity activity = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(asked.requestedPermissions));
        assertTrue(progress.isEmpty());

        shadowOf(app).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(1), progress);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedRequestReportsZero() {
        DangerousPermissionOpenActivity activity = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(0), progress);
    }

    @Test
    public void alreadyGrantedAsksNothing() {
        shadowOf(app).grantPermissions(CAMERA);
        DangerousPermissionOpenActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList(1), progress);
    }
}
