package com.cmcm.stimulate.playgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcm.ad.install.InstallApkActivity;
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

    /** The game's APK, at the address cpl/download answers, is downloaded (start and finish announced) and its install starts. */
    @Test
    public void gameApkIsDownloadedAndAnnounced() throws Exception {
        download("https://download.example/cpl/com.example.wordquest.apk", "com.example.wordquest",
                () -> heard.contains(DownloadGameService.ACTION_DOWNLOAD_FINISH + " com.example.wordquest"));
        assertEquals(DownloadGameService.ACTION_DOWNLOAD_START + " com.example.wordquest", heard.get(0));
        // the game's install screen (the downloader's own open-file intent comes first) hands the file to the system installer
        Intent[] install = new Intent[1];
        RewardsTestSupport.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && install[0].getComponent() != null);
        assertEquals("com.example.wordquest", install[0].getStringExtra("pkgName"));
        // the archive handed over is the game's own
        assertEquals("com.example.wordquest", app.getPackageManager().getPackageArchiveInfo(install[0].getStringExtra("filepath"), 0).packageName);
        Activity screen = Robolectric.buildActivity(InstallApkActivity.class, install[0]).setup().get();
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivityForResult().intent.getType());
    }

    /** A game with no download address yet, given a status with no case of its own, is let be (not dispatched again and again). */
    @Test
    public void unlistedStatusWithoutAnAddressIsLetBe() {
        GameInfo info = new GameInfo();
        info.setPkgName("com.example.unknown");
        new PlayGameDownloadHelper().startDownload(info, -1, null);
        assertEquals(null, info.getRealDownloadUrl());
    }
}
