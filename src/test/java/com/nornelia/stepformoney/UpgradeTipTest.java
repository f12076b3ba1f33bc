package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Context;
import android.widget.PopupWindow;

import com.nornelia.stepformoney.upgrade.UpgradeChannel;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.DeviceInfoSource;
import com.telbenex.keyboard.oem.config.ConfigStore;
import com.telbenex.keyboard.oem.runtime.AppVersionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UpgradeTipTest {

    @org.junit.After
    public void dropAppContext() {
        // TestStart.boot keeps this test's application as the app context; the next test sets its own
        com.cmcm.stimulate.RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private static FlutterActivity upgradedFrom(int previous, final int current) {
        final Application app = RuntimeEnvironment.getApplication();
        com.telbenex.TestStart.boot();
        FlutterMain.startInitialization(app);
        DeviceInfoHelper.setProvider(new DeviceInfoSource() {
            public Context getContext() { return app; }
            public String getChannel() { return "test"; }
            public String getPrimaryId() { return ""; }
            public String getSecondaryId() { return ""; }
            public String getUserId() { return ""; }
            public int getVersionCode() { return current; }
            public String getDefaultTimeout() { return ""; }
            public boolean isEnabled() { return true; }
        });
        ConfigStore.getInstance().putInt("AppVerCode_current", previous);
        AppVersionTracker.trackVersion();
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class).setup().visible().get();
        UpgradeChannel.register(activity.getFlutterView());
        return activity;
    }

    @org.junit.After
    public void tearDown() {
        // the host's version source again for the tests that follow
        com.telbenex.TestStart.boot();
    }

    /** An upgrade across version 11400 shows the tip once; hiding it keeps it away. */
    @Test
    public void anUpgradeAcrossTheTipVersionShowsTheTipUntilItIsHidden() {
        upgradedFrom(11000, 11500);
        DartSide.latest().call("stepcounter/upgrade", "gotoShowUpgradeTips", null);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());

        DartSide.latest().call("stepcounter/upgrade", "gotoHideUpgradeTips", null);
        assertFalse(tip.isShowing());
        assertTrue(ConfigStore.getInstance().getBoolean("key_upgrade_tip_hided", false));
    }

    /** An upgrade between two versions above 11400 shows no tip. */
    @Test
    public void anUpgradeAboveTheTipVersionShowsNoTip() {
        upgradedFrom(11500, 11600);
        DartSide.latest().call("stepcounter/upgrade", "gotoShowUpgradeTips", null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
