package com.nornelia.stepformoney;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.upgrade.UpgradeChannel;
import com.nornelia.stepformoney.utils.net.UpdateManager;
import com.nornelia.stepformoney.utils.net.VersionUpdateDialog;
import com.telbenex.keyboard.DeviceInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;
import stubserver.AppEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app upgrade: Dart's "checkUpdate" on stepcounter/upgrade, the update dialog and the APK download. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UpgradeDownloadTest {

    private FlutterActivity activity;
    private Application app;

    @Before
    public void setUp() {
        app = AppStart.boot();
        RewardsTestSupport.newDeviceUser(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().visible().get();
        PreferenceStore.setFirstOpenApp(activity, false);
        UpgradeChannel.register(activity.getFlutterView());
    }

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    /**
     * Up to date: no dialog. A newer release: the dialog names it, its button downloads the server's APK into the app's
     * own files folder (no other app can swap it there) and hands it to the installer.
     */
    @Test
    public void aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AppEndpoints.latestVersionCode = DeviceInfoHelper.getVersionCode();
        DartSide.latest().call("stepcounter/upgrade", "checkUpdate", null);
        RewardsTestSupport.await(() -> RewardsTestSupport.requestCount("/2/api/check_update") == 1);
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);

        AppEndpoints.latestVersionCode = DeviceInfoHelper.getVersionCode() + 1;
        DartSide.latest().call("stepcounter/upgrade", "checkUpdate", null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        VersionUpdateDialog dialog = (VersionUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V " + AppEndpoints.latestVersionName, dialog.getTvVersion().getText().toString());

        Button download = dialog.getConfirmButton();
        download.performClick();
        RewardsTestSupport.await(() -> PreferenceStore.isInstalled(activity));
        File apk = new File(new File(app.getFilesDir(), UpdateManager.UPLOAD_DIR), "zouduoduo_app_" + AppEndpoints.latestVersionCode + ".apk");
        assertArrayEquals(AppEndpoints.apk(AppEndpoints.latestVersionCode), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("重新下载", download.getText().toString());
    }
}
