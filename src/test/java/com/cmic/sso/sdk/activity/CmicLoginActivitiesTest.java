package com.cmic.sso.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthTaskManager;
import com.cmic.sso.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CmicLoginActivitiesTest {
    private final Bundle got = new Bundle();

    @Before
    public void listen() {
        AuthTaskManager.getInstance(RuntimeEnvironment.getApplication()).listener = new AuthTaskManager.ResultListener() {
            @Override
            public void onResult(String code, String desc, Bundle bundle, JSONObject response) {
                got.putString("code", code);
                got.putString("desc", desc);
                got.putString("phonebetweentimes", bundle == null ? null : bundle.getString("phonebetweentimes"));
            }
        };
    }

    private ActivityController<BufferActivity> buffer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BufferActivity.class);
        intent.putExtra("authtype", "3");
        return Robolectric.buildActivity(BufferActivity.class, intent);
    }

    @Test
    public void bufferPageLogsInAndReturnsTheSuccessCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BufferActivity activity = buffer().setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("103000", got.getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bufferPageReportsADeniedPhonePermission() {
        BufferActivity activity = buffer().setup().get();
        activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("200005", got.getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bufferPageReportsAnInterruptedPermissionRequest() {
        BufferActivity activity = buffer().setup().get();
        activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertEquals("200005", got.getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bufferPageBackKeyCancels() {
        BufferActivity activity = buffer().setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("102121", got.getString("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authPageShowsTheNumberAndLogsInOnClick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAuthActivity.class);
        intent.putExtra("resultCode", "103000");
        intent.putExtra("securityphone", "138****0000");
        LoginAuthActivity activity = Robolectric.buildActivity(LoginAuthActivity.class, intent).setup().get();
        TextView number = activity.findViewById(ResourceUtils.getId(activity, "mobile_number"));
        assertEquals("138****0000", number.getText().toString());
        activity.findViewById(ResourceUtils.getId(activity, "umcsdk_login_btn")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("103000", got.getString("code"));
        assertEquals("0", got.getString("phonebetweentimes"));
        assertTrue(activity.isFinishing());
    }
}
