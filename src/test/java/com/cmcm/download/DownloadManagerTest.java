package com.cmcm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.cmcm.download.file.BackgroundHandlerThread;
import com.cmcm.download.file.DownloadFiles;
import com.cmcm.download.file.PackageUtils;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.download.retry.DownloadCacheManager;
import com.cmcm.download.retry.RetryEntry;
import com.cmcm.download.task.DownloadState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import stubserver.LocalServer;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private Application app;
    private DownloadManager2 dm;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Field f = DownloadManager2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        dm = DownloadManager2.getInstance();
        assertTrue(dm.init(app, app.getPackageName()));
        // FileProvider keeps the roots it read, which lie in each test's own folder
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    static byte[] upload(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return upload(name, data);
    }

    static byte[] upload(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://download.example/files/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());
        return data;
    }

    private DownloadState waitForState(Uri uri, int state) throws Exception {
        DownloadState s = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            s = DownloadDBProxy.queryItem(app, uri, false);
            if (s != null && s.getState() == state) {
                return s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("state " + (s == null ? null : s.getState() + " code " + s.attempts));
    }

    private void runService() {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    @Test
    public void enqueuedFileDownloadsToDisk() throws Exception {
        byte[] data = upload("game.zip", 300_000);
        Uri uri = dm.addDownload(new DownloadRequest("http://download.example/files/game.zip")
                .setHint("game.zip").setOnlyWifi(false).setVisibleInNotification(true), null);
        assertNotNull(uri);
        runService();
        DownloadState done = waitForState(uri, 3);
        assertEquals(200, done.attempts);
        assertArrayEquals(data, Files.readAllBytes(new File(done.getPath()).toPath()));
        assertEquals(data.length, done.getTotalSize());

        // the finished row shows a notification whose tap opens the file through DownloadReceiver
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        int id = (int) android.content.ContentUris.parseId(uri);
        for (int i = 0; i < 300 && shadowOf(nm).getNotification(id) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(nm).getNotification(id));
        new com.cmcm.download.framework.DownloadReceiver().onReceive(app,
                new android.content.Intent("android.intent.action.cm_DOWNLOAD_OPEN", uri));
        android.content.Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        // the file goes out as the app's FileProvider URI with a read grant, not as file://
        assertEquals(app.getPackageName() + ".usfileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(data, app.getContentResolver().openInputStream(view.getData()).readAllBytes());

        // a running download's notification opens the app's own download list
        new com.cmcm.download.framework.DownloadReceiver().onReceive(app,
                new android.content.Intent("android.intent.action.cm_DOWNLOAD_LIST", uri));
        android.content.Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("com.us.ad.downloader.ui.AppDownloadManagerActivity",
                app.getPackageManager().resolveActivity(list, 0).activityInfo.name);

        // pause and resume go through control and status of the row
        dm.pauseDownload(uri, true);
        Cursor c = app.getContentResolver().query(uri, new String[]{"control"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        dm.resumeDownload(uri, false, true);
        c = app.getContentResolver().query(uri, new String[]{"control", "status"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        assertEquals(190, c.getInt(1));
        c.close();
    }

    @Test
    public void dismissedFinishedNotificationIsNotPostedAgain() throws Exception {
        upload("once.zip", 50_000);
        Uri uri = dm.addDownload(new DownloadRequest("http://download.example/files/once.zip")
                .setHint("once.zip").setOnlyWifi(false).setVisibleInNotification(true), null);
        runService();
        waitForState(uri, 3);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = (int) android.content.ContentUris.parseId(uri);
        Looper background = BackgroundHandlerThread.getInstance().getLooper();
        // the service's pass over the finished row posts its notification once
        runService();
        shadowOf(background).idle();
        assertTrue((shadowOf(nm).getNotification(id).flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0);
        // the user swipes it away; the next pass over the rows leaves it away
        nm.cancel(id);
        runService();
        shadowOf(background).idle();
        assertEquals(null, shadowOf(nm).getNotification(id));
    }

    @Test
    public void retryTappedInTheNotificationMayUseMobileDataAndOpensTheInstaller() throws Exception {
        // a minimal apk (manifest only): the download checks that it parses
        byte[] data = upload("retry.apk", Files.readAllBytes(new File(getClass().getResource("/com/us/clickgame.apk").toURI()).toPath()));
        String url = "http://download.example/files/retry.apk";
        Uri uri = dm.addDownload(new DownloadRequest(url).setHint("retry.apk")
                .setExtra("{\"pkg_name\":\"com.example.retry\",\"icon_url\":\"http://download.example/files/icon.png\"}"), null);
        new com.cmcm.download.framework.DownloadReceiver().onReceive(app,
                new android.content.Intent("android.intent.action.cm_DOWNLOAD_RETRY", uri));
        DownloadState again = DownloadDBProxy.queryItemByUrl(app, url);
        assertTrue(!uri.equals(again.getUri()));
        // enabled carries only_wifi: the user's retry does not wait for Wi-Fi
        assertTrue(!again.enabled);

        // the retried apk, once downloaded, goes to the installer as the app's FileProvider URI with a read grant
        runService();
        waitForState(again.getUri(), 3);
        android.content.Intent view = null;
        for (int i = 0; i < 100 && (view = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(String.valueOf(view), app.getPackageName() + ".usfileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(data, app.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void installedPackageCompletesItsDownload() throws Exception {
        upload("pkg.zip", 5000);
        final String[] done = new String[1];
        dm.setDownloadCallback(new com.cmcm.download.framework.StringCallback() {
            @Override
            public void onValue(String value) {
                done[0] = value;
            }
        });
        Uri uri = dm.addDownload(new DownloadRequest("http://download.example/files/pkg.zip").setHint("pkg.zip")
                .setOnlyWifi(false).setExtra("{\"pkg_name\":\"com.example.game\",\"title\":\"Game\"}"), null);
        runService();
        waitForState(uri, 3);
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.game")));
        for (int i = 0; i < 300 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("com.example.game", done[0]);
        assertEquals(null, DownloadDBProxy.queryItem(app, uri, false));
    }

    @Test
    public void downloadQueuedWithoutNetworkStartsWhenItComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        byte[] data = upload("offline.zip", 150_000);
        Uri uri = dm.addDownload(new DownloadRequest("http://download.example/files/offline.zip")
                .setHint("offline.zip").setOnlyWifi(false), null);
        runService();
        // the service's pass has run and left the row waiting for the network
        Looper background = BackgroundHandlerThread.getInstance().getLooper();
        shadowOf(background).idle();
        DownloadState waiting = DownloadDBProxy.queryItem(app, uri, false);
        assertEquals(190, waiting.attempts);
        assertEquals(0, waiting.getLoadedSize());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the receiver tells DownloadService of the change from the background handler; the phone would start it
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(background).idle();
        Intent told = null;
        for (Intent next; told == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
            told = next.hasExtra("network_state") ? next : null;
        }
        assertNotNull("DownloadService heard of no network change", told);
        Robolectric.buildService(DownloadService.class, told).create().startCommand(0, 2);
        DownloadState done = waitForState(uri, 3);
        assertArrayEquals(data, Files.readAllBytes(new File(done.getPath()).toPath()));
    }

    @Test
    public void partialFileResumesWithRange() throws Exception {
        byte[] data = upload("part.zip", 200_000);
        int have = 70_000;
        File dir = DownloadFiles.getDownloadDir(app);
        File partial = new File(dir, "part.zip");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(data, 0, have);
        }
        // the per-thread cache file records how far the body was written
        Files.write(new File(dir, "thread0_part.zip.cache").toPath(), String.valueOf(have).getBytes("UTF-8"));
        HttpURLConnection head = (HttpURLConnection) new URL("http://download.example/files/part.zip").openConnection();
        String etag = head.getHeaderField("ETag");
        String modified = head.getHeaderField("Last-Modified");
        head.disconnect();

        Uri uri = dm.addDownload(new DownloadRequest("http://download.example/files/part.zip")
                .setHint("part.zip").setOnlyWifi(false), null);
        ContentValues v = new ContentValues();
        v.put("_data", partial.getAbsolutePath());
        v.put("etag", etag);
        v.put("referer", modified);
        v.put("total_bytes", data.length);
        v.put("current_bytes", have);
        DownloadDBProxy.updateItem(app, uri, v);
        int before = LocalServer.requests().size();
        runService();
        DownloadState done = waitForState(uri, 3);
        assertArrayEquals(data, Files.readAllBytes(new File(done.getPath()).toPath()));
        boolean ranged = false;
        for (LocalServer.Request r : LocalServer.requests().subList(before, LocalServer.requests().size())) {
            if (r.path.equals("/files/part.zip")) {
                assertEquals("bytes=" + have + "-", r.header("Range"));
                ranged = true;
            }
        }
        assertTrue(ranged);
    }

    @Test
    public void failedDownloadIsRetriedOnceAndThrottled() throws Exception {
        String url = "http://download.example/files/late.zip";
        Uri uri = dm.addDownload(new DownloadRequest(url).setHint("late.zip").setOnlyWifi(false), null);
        runService();
        // the error state (404) queues the URL for a retry, which replaces the row by a new one; on a
        // loaded machine the retry may replace it before the failed row is seen
        DownloadState again = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadState failed = DownloadDBProxy.queryItem(app, uri, false);
            if (failed != null && failed.getState() == 5) {
                assertEquals(404, failed.getCode());
            }
            again = DownloadDBProxy.queryItemByUrl(app, url);
            if (again != null && !uri.equals(again.getUri())) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(again);
        assertTrue(!uri.equals(again.getUri()));
        // within 30 s the same URL may not be queued again
        assertTrue(!DownloadCacheManager.getInstance().addEntry(new RetryEntry(url)));
        assertTrue(new com.cmcm.download.retry.RetryThrottle().isRetryAllowed(url));
    }

    @Test
    public void appTypeIsSystemForASystemAppAndUserForAStoppedUserApp() {
        for (int flags : new int[] {ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.FLAG_STOPPED}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.type" + flags;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.flags = flags;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        assertEquals(PackageUtils.APP_TYPE_SYSTEM, PackageUtils.getAppType(app, "com.example.type" + ApplicationInfo.FLAG_SYSTEM));
        assertEquals(PackageUtils.APP_TYPE_USER, PackageUtils.getAppType(app, "com.example.type" + ApplicationInfo.FLAG_STOPPED));
    }
}
