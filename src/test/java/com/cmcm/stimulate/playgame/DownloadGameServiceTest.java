package com.cmcm.stimulate.playgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcm.download.framework.DownloadService;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Play games for coins: the game's APK is downloaded by DownloadGameService, which says so to the game pages. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DownloadGameServiceTest {

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    private Application app;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        RewardsTestSupport.newDeviceUser(0);
        // the ad SDK and its downloader helper started afresh with this test's application
        RewardsTestSupport.reset(com.cmcm.ad.downloader.AdDownloadHelper.class, "instance");
        RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        RewardsTestSupport.reset(com.cmcm.ad.data.AdDataManager.class, "instance");
        RewardsTestSupport.initAdSdk();
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(DownloadGameService.ACTION_DOWNLOAD_START);
        filter.addAction(DownloadGameService.ACTION_DOWNLOAD_FINISH);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getStringExtra(DownloadGameService.PACKAGE_NAME));
            }
        }, filter);
    }

    /** Puts a file on the download server; returns its address. */
    private static String upload(String name, byte[] data) throws Exception {
        String url = "http://download.example/files/" + name;
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        put.setDoOutput(true);
        put.setRequestMethod("PUT");
        try (java.io.OutputStream out = put.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, put.getResponseCode());
        return url;
    }

    /** Hands a game over as GameUtils.startDownload does; runs the downloader's service whenever it is started, as the system would. */
    private DownloadGameService service;

    private void download(String url, String pkg, java.util.concurrent.Callable<Boolean> until) throws Exception {
        Intent intent = new Intent(app, DownloadGameService.class)
                .putExtra("download_url", url)
                .putExtra("download_pkg_name", pkg)
                .putExtra("download_status", 0);
        service = Robolectric.buildService(DownloadGameService.class, intent).create().startCommand(0, 1).get();
        RewardsTestSupport.await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
                }
            }
            return until.call();
        });
    }

    /** The game's APK (a real package archive: the app's own resource APK) is downloaded; start and finish are announced. */
    @Test
    public void gameApkIsDownloadedAndAnnounced() throws Exception {
        String url = upload("wordquest.apk", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_")));
        download(url, "com.example.wordquest", () -> heard.contains(DownloadGameService.ACTION_DOWNLOAD_FINISH + " com.example.wordquest"));
        assertEquals(DownloadGameService.ACTION_DOWNLOAD_START + " com.example.wordquest", heard.get(0));
    }
}
