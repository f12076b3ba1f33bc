package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.nornelia.stepformoney.AppTestRunner;
import com.us.api.AdSdkManager;
import com.us.imp.init.DownloadService;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.loader.AdDatabase;
import com.us.imp.internal.loader.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PickServiceDownloadTest {

    @Test
    public void anApkAskedOfTheDownloadServiceIsRecordedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field db = AdDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AdSdkManager.initSdk(app, "1234", "", true, false);
        String name = "pick" + System.nanoTime() + ".apk";
        byte[] apk = new byte[40000];
        new java.util.Random(7).nextBytes(apk);
        HttpURLConnection c = (HttpURLConnection) new URL("http://download.example/files/" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(apk);
        }
        c.getResponseCode();

        com.us.imp.down.DownLoadHelper.getInstance(app);
        long ready = System.currentTimeMillis() + 5000;
        while (!com.us.imp.down.manager.DownloadManager2.initialized && System.currentTimeMillis() < ready) {
            Thread.sleep(20);
        }
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        IBinder binder = service.onBind(new android.content.Intent(app, DownloadService.class));
        AdItem item = new AdItem("Pick", "com.example.pick", "http://download.example/files/" + name, null, 0, null, 8, null);
        Bundle data = new Bundle();
        data.putString("posid", "901");
        data.putSerializable("ad", item);
        Message msg = Message.obtain(null, 3);
        msg.setData(data);
        new Messenger(binder).send(msg);

        File dir = new File(app.getFilesDir(), "PICKDOWN");
        boolean recorded = false;
        boolean downloaded = false;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(recorded && downloaded)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            for (AdInfo t : AdDatabase.getInstance().queryAll()) {
                recorded |= "com.example.pick".equals(t.getPkg());
            }
            downloaded = count(dir) >= apk.length;
        }
        assertTrue(recorded);
        assertTrue(downloaded);
        // the download shows in a notification (progress, then "tap to install")
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        long until = System.currentTimeMillis() + 5000;
        while (org.robolectric.Shadows.shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(!org.robolectric.Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** A download status broadcast hands its status to the receiver's listener with the rest. */
    @Test
    public void aDownloadStatusBroadcastReachesTheListenerWithItsStatus() {
        com.us.imp.down.model.DownloadInfo[] got = new com.us.imp.down.model.DownloadInfo[1];
        com.us.imp.down.broadcast.DownloadAppReceiver receiver = new com.us.imp.down.broadcast.DownloadAppReceiver();
        receiver.setListener(new com.cmcm.report.listener.AdListener() {
            @Override
            public void onDownloadUpdate(com.us.imp.down.model.DownloadInfo info, boolean isPause) {
                got[0] = info;
            }
        });
        android.content.Intent intent = new android.content.Intent("download.app.SDK.DOWNLOAD_APP");
        intent.putExtra("id", 27);
        intent.putExtra("progress", 100);
        intent.putExtra("download_status", 2);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals(27, got[0].getAppId());
        assertEquals(2, got[0].getDownloadState());
    }

    /** A download over 2 GB keeps the total length that its Content-Range gives. */
    @Test
    public void aDownloadOverTwoGigabytesKeepsItsLength() throws Exception {
        HttpURLConnection conn = new HttpURLConnection(new URL("http://download.example/files/big.apk")) {
            @Override
            public String getHeaderField(String name) {
                return "Content-Range".equals(name) ? "bytes 0-1023999/3000000000" : null;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
        assertEquals(3000000000L, com.us.imp.down.storage.DownloadFiles.getTotalLength(conn));
    }

    private static long count(File dir) {
        long max = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                max = Math.max(max, f.isDirectory() ? count(f) : f.length());
            }
        }
        return max;
    }

    private static String list(File dir) {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                sb.append(f.getName()).append(':').append(f.isDirectory() ? list(f) : String.valueOf(f.length())).append(' ');
            }
        }
        return sb.toString();
    }
}
