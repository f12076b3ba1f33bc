package com.nornelia.stepformoney.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PermissionTest {

    @org.junit.Before
    public void setUp() {
        com.telbenex.keyboard.commonutils.AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRequestWithoutActivityGoesThroughThePermissionsTrampoline() {
        Application app = RuntimeEnvironment.getApplication();
        final Boolean[] granted = {null};
        PermissionsManager.getInstance(app).requestPermissions(new PermissionsManager.ResultCallback() {
            @Override
            public void onResult(boolean allGranted) {
                granted[0] = allGranted;
            }
        }, null, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());

        PermissionsActivity trampoline = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(trampoline).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertNull(granted[0]);
        trampoline.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, granted[0]);
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void aPermissionDeniedForGoodShowsTheSettingsGuideWithItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] result = {null};
        PermissionHelper.handleRequestResult(
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, activity,
                new PermissionHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        result[0] = isGranted;
                    }
                });
        assertEquals(Boolean.FALSE, result[0]);
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        String text = ((TextView) guide.findViewById(R.id.value)).getText().toString();
        assertEquals("因功能需要, 走多多需要你的位置信息. 请在系统设置中为走多多打开读取位置权限.", text);
        assertEquals("退出", ((TextView) guide.findViewById(R.id.dismiss)).getText().toString());
    }

    @Test
    public void separatorsAreTrimmed() {
        assertEquals("A&C", PermissionHelper.trimSeparators("&A&&&C&"));
        assertEquals("", PermissionHelper.trimSeparators("&&"));
    }
}
