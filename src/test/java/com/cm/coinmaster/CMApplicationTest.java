package com.cm.coinmaster;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.keyboard.KeyboardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.LocalServer;
import veltevia.cmflutterplugin.CmFlutterPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start: CMApplication.onCreate as Robolectric runs it from the manifest. */
@RunWith(AppTestRunner.class)
public class CMApplicationTest {

    private static boolean requested(String path) {
        for (LocalServer.Request request : LocalServer.requests()) {
            if (path.equals(request.path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onCreateRunsEveryInitAndSavesTheDeviceToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CMApplication);
        assertSame(app, KeyboardConfig.getContext());
        assertEquals("com.nornelia.stepformoney", KeyboardConfig.getChannel());
        assertSame(app, CmFlutterPlugin.getAppContext());
        boolean crashReportStarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
            crashReportStarted |= item.msg.startsWith("init channel=10 ");
        }
        assertTrue(crashReportStarted);

        long end = System.currentTimeMillis() + 30000;
        while (TextUtils.isEmpty(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(TextUtils.isEmpty(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app)));
        assertTrue(requested("/4/cgi/device_register") || requested("/4/cgi/device_login"));
    }

    @Test
    public void reportParametersAreRebuiltUntilAUidIsKnownThenCached() {
        Application app = RuntimeEnvironment.getApplication();
        String first = CmFlutterPlugin.fetcher.getCommonParams();
        assertTrue(first.startsWith("xaid="));
        assertTrue(first.contains("&cn=10&") && first.contains("&event_time="));
        String second = CmFlutterPlugin.fetcher.getCommonParams();
        // no uid yet: a new uuid on every call
        assertNotEquals(uuid(first), uuid(second));

        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.firebaseuid", "u1").commit();
        String cached = CmFlutterPlugin.fetcher.getCommonParams();
        assertEquals(uuid(cached), uuid(CmFlutterPlugin.fetcher.getCommonParams()));
    }

    private static String uuid(String params) {
        return params.replaceAll(".*&uuid=([^&]*)&.*", "$1");
    }
}
