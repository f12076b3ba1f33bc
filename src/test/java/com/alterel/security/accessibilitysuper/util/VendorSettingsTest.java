package com.alterel.security.accessibilitysuper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.ui.KPermissionGuideActivity;
import com.alterel.security.accessibilitysuper.ui.MIUIGuideActivity;
import com.alterel.security.accessibilitysuper.util.permission.RomPermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorSettingsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    @Test
    public void floatWindowRequestOpensOverlaySettingsThenTheHint() {
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(overlay, info);

        RomPermissionUtil.scheduleGuideActivity(app, false, new Handler(Looper.getMainLooper()));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(MIUIGuideActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals(0, hint.getIntExtra("guide_type", -1));
    }

    @Test
    public void funtouchRomOpensTheLauncherPurviewThenItsHint() {
        ShadowBuild.setBrand("vivo");
        ShadowSystemProperties.override("ro.vivo.os.build.display.id", "Funtouch OS_3.1");
        PermissionGuideManager manager = PermissionGuideManager.getInstance();
        assertEquals(PermissionGuideManager.RomType.VIVO_V3X, manager.detectRom());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.tryOpenGuide(host, manager.detectRom(), null));
        Intent purview = shadowOf(host).getNextStartedActivity();
        assertEquals("com.bbk.launcher2.installshortcut.PurviewActivity", purview.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(KPermissionGuideActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
