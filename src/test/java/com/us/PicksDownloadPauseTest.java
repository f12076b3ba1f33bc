package com.us;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.nornelia.stepformoney.AppTestRunner;
import com.us.api.AdSdkManager;
import com.us.imp.down.DownLoadHelper;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.loader.AdDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** A running APK download paused and then removed by its URL, as the download service asks. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PicksDownloadPauseTest {

    @Test
    public void aRunningDownloadPausedByItsUrlIsPausedAndThenRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = startRunningDownload(app, "com.example.pause", "Pause");
        int id = "com.example.pause".length() + url.length();
        DownLoadHelper helper = DownLoadHelper.getInstance(app);

        int sent = Shadows.shadowOf(app).getBroadcastIntents().size();
        helper.pauseTask(url);
        assertTrue(statusSent(app, sent, id, 1));

        sent = Shadows.shadowOf(app).getBroadcastIntents().size();
        helper.removeTask(url, false);
        assertTrue(statusSent(app, sent, id, -2));
    }

    /** Starts a 20 MB APK download of pkg from the download server and waits until it runs; answers its URL. */
    static String startRunningDownload(Application app, String pkg, String title) throws Exception {
        Field db = AdDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AdSdkManager.initSdk(app, "1234", "", true, false);
        String url = "http://download.example/files/" + title.toLowerCase() + System.nanoTime() + ".apk";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[20 * 1024 * 1024]);
        }
        c.getResponseCode();
        DownLoadHelper helper = DownLoadHelper.getInstance(app);
        long ready = System.currentTimeMillis() + 5000;
        while (!com.us.imp.down.manager.DownloadManager2.initialized && System.currentTimeMillis() < ready) {
            Thread.sleep(20);
        }
        helper.startDownload(new AdItem(title, pkg, url, null, 0, null, 8, null), "901", true, true, null);
        // the download has started: its status went out as running (0)
        assertTrue(statusSent(app, 0, pkg.length() + url.length(), 0));
        return url;
    }

    /** Whether a download status broadcast for id with that status went out after the first `from` broadcasts. */
    static boolean statusSent(Application app, int from, int id, int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
            for (int i = from; i < sent.size(); i++) {
                Intent intent = sent.get(i);
                if ("download.app.SDK.DOWNLOAD_APP".equals(intent.getAction()) && intent.getIntExtra("id", 0) == id
                        && intent.getIntExtra("download_status", 9) == status) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
