package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cmcm.ad.adhandlelogic.impls.AdDownloadTipActivityInUi;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.install.InstallApkActivity;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.setting.TrackingFlags;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An ad's APK: click, tip dialog, download from the local server, install screen, package-added. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdDownloadInstallTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = startAdSdk();
    }

    /** The app start as the ad layer sees it: the download provider, and the host's components handed to a fresh SDK. */
    static Application startAdSdk() throws Exception {
        Application app = TestStart.boot();
        for (Class<?> c : new Class<?>[]{AdSdkImpl.class, AdDataManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        return app;
    }

    /** The first ad of a position, fetched as the app does (the Picks server answers download ads, adType 8). */
    static NativeAd fetch(String posId) throws Exception {
        final List<Object> got = new ArrayList<>();
        AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                got.add(ads);
            }

            @Override
            public void onAdFetchFail(ErrorCode ec) {
                got.add(ec);
            }
        }, false);
        TestStart.await(() -> !got.isEmpty());
        assertTrue(String.valueOf(got.get(0)), got.get(0) instanceof List);
        return ((List<NativeAd>) got.get(0)).get(0);
    }

    /** Clicks the ad as its view does and answers OK in the download tip it opens. */
    private void clickAndConfirm(NativeAd ad) throws Exception {
        ad.onAdClick(null);
        final Intent[] tip = new Intent[1];
        TestStart.await(() -> (tip[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AdDownloadTipActivityInUi.class.getName(), tip[0].getComponent().getClassName());
        Robolectric.buildActivity(AdDownloadTipActivityInUi.class, tip[0]).setup().get()
                .findViewById(R.id.btn_dialog_ok).performClick();
    }

    @Test
    public void clickDownloadsTheApkStartsItsInstallAndPackageAddedCompletesIt() throws Exception {
        final TrackingFlags host = ReportManager.getInstance().getAdListener();
        final List<String> records = Collections.synchronizedList(new ArrayList<String>());
        ReportManager.getInstance().setAdListener((table, json, force) -> {
            records.add(table + " " + json);
            host.recordFlag(table, json, force);
        });
        NativeAd ad = fetch("3529100");
        final String url = ad.getPkgUrl();
        // a real package archive (the app's own resource APK): DownloadThread rejects one that is not
        put(url, Files.readAllBytes(Paths.get("target/resources.ap_")));
        ad.onAdShow(new View(app));
        clickAndConfirm(ad);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        TestStart.await(() -> AdDownloadHelper.getInstance().getDownloadProgressByKey(url).getDownloadState().getState() == 3);
        String path = AdDownloadHelper.getInstance().getDownloadProgressByKey(url).getDownloadState().getFilePath();
        assertTrue(new File(path).length() > 0);
        shadowOf(app).clearNextStartedActivities();

        // the next click on the finished ad installs it through InstallApkActivity
        clickAndConfirm(ad);
        final Intent[] install = new Intent[1];
        TestStart.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && install[0].getComponent() != null);
        assertEquals(InstallApkActivity.class.getName(), install[0].getComponent().getClassName());
        assertEquals(path, install[0].getStringExtra("filepath"));
        Activity screen = Robolectric.buildActivity(InstallApkActivity.class, install[0]).setup().get();
        Intent installer = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://" + app.getPackageName() + ".fileprovider/ad_download/" + new File(path).getName(),
                installer.getData().toString());

        // the system tells the app the package is installed: the ad layer reports the install (action 7)
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.getPkg())));
        TestStart.await(() -> {
            synchronized (records) {
                for (String r : records) {
                    if (r.contains("_app_download_mainprocess") && r.contains("\"action\":7")
                            && r.contains(ad.getPkg()) && r.contains("\"posid\":3529100")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void installerFailureIsReportedAndItsSuccessIsNot() throws Exception {
        final List<String> records = Collections.synchronizedList(new ArrayList<String>());
        ReportManager.getInstance().setAdListener((table, json, force) -> records.add(table + " " + json));
        // the installer answers RESULT_OK for the first package and its failure code for the second
        // (no file is given, so no real installer starts and no FileProvider root is cached)
        for (String pkg : new String[]{"com.example.installed", "com.example.failed"}) {
            Intent start = new Intent(app, InstallApkActivity.class)
                    .putExtra("filepath", new File(app.getCacheDir(), "none.apk").getPath()).putExtra("pkgName", pkg);
            Activity screen = Robolectric.buildActivity(InstallApkActivity.class, start).setup().get();
            ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 1),
                    ClassParameter.from(int.class, pkg.endsWith("installed") ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER),
                    ClassParameter.from(Intent.class, null));
        }
        // one background thread sends the reports in order: a report for the success would come first
        TestStart.await(() -> records.toString().contains("com.example.failed"));
        synchronized (records) {
            for (String r : records) {
                assertTrue(r, !r.contains("com.example.installed"));
                assertTrue(r, !r.contains("com.example.failed") || r.contains("\"action\":12"));
            }
        }
    }

    static void put(String url, byte[] body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }
}
