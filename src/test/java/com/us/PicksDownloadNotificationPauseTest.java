package com.us;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A running APK download paused from its notification, whose pause button names the package. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PicksDownloadNotificationPauseTest {

    @Test
    public void aRunningDownloadPausedFromItsNotificationIsPaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(com.us.imp.init.DownloadService.class).create();
        String url = PicksDownloadPauseTest.startRunningDownload(app, "com.example.notified", "Notified");
        int id = "com.example.notified".length() + url.length();

        int sent = Shadows.shadowOf(app).getBroadcastIntents().size();
        // what the notification's pause button sends
        app.sendBroadcast(new Intent("download_pause").putExtra("pauseData", "com.example.notified"));
        assertTrue(PicksDownloadPauseTest.statusSent(app, sent, id, 1));
    }
}
