package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.health.HealthReportWebViewActivity;
import com.nornelia.stepformoney.report.ApkListReportTask;
import com.nornelia.stepformoney.report.FirstOpenReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.AnalyticsEndpoints;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's analytics reports: installed apps, first open, the health page's stay time, the install referrer. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ReportsTest {

    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void setUp() {
        app = com.telbenex.TestStart.boot();
        RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        com.cmcm.ad.AdServiceLocator.getSdk().setComponents(new com.cmcm.stepformoney.business.ad.sdk.AdFactory());
        final com.cmcm.ad.model.setting.TrackingFlags host = com.cmcm.ad.report.ReportManager.getInstance().getAdListener();
        com.cmcm.ad.report.ReportManager.getInstance().setAdListener((table, json, force) -> {
            reports.add(table + " " + json);
            host.recordFlag(table, json, force);
        });
    }

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private List<String> reportsOf(String table) {
        List<String> found = new ArrayList<>();
        synchronized (reports) {
            for (String r : reports) {
                if (r.startsWith(table + " ")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The app list (MainActivity's timer runs ApkListReportTask): the user's apps once a day. */
    @Test
    public void theInstalledAppsAreReportedOnceADay() throws Exception {
        PackageInfo user = new PackageInfo();
        user.packageName = "com.example.userapp";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        shadowOf(app.getPackageManager()).installPackage(user);

        new ApkListReportTask(app).run();
        RewardsTestSupport.await(() -> reportsOf("quzouzou_active_apps").size() == 1
                && reportsOf("quzouzou_stepcount_app").size() == 1);
        assertTrue(reportsOf("quzouzou_active_apps").get(0), reportsOf("quzouzou_active_apps").get(0).contains("com.example.userapp"));

        // the same day again: nothing more
        new ApkListReportTask(app).run();
        Thread.sleep(300);
        assertEquals(1, reportsOf("quzouzou_active_apps").size());
        assertEquals(1, reportsOf("quzouzou_stepcount_app").size());
    }

    /** The first-open report (MainActivity sends it on a new user's start). */
    @Test
    public void theFirstOpenReportGoesToItsTable() throws Exception {
        new FirstOpenReport().setAction(FirstOpenReport.ACTION_ONE).reportInBackground();
        RewardsTestSupport.await(() -> reportsOf("quzouzou_firstopen").size() == 1);
        assertTrue(reportsOf("quzouzou_firstopen").get(0).contains("\"action\":1"));
    }

    /** Leaving the health report page sends its stay time to the collector (quzouzou_fitreport_h5, action 3). */
    @Test
    public void theHealthPagesStayTimeReachesTheCollector() throws Exception {
        // the infoc client as CMApplication starts it
        veltevia.cmflutterplugin.AnalyticsTestSupport.reset();
        veltevia.cmflutterplugin.AnalyticsTestSupport.setNetwork(true, android.net.ConnectivityManager.TYPE_WIFI);
        veltevia.cmflutterplugin.AnalyticsTestSupport.initPlugin();
        Intent intent = new Intent(app, HealthReportWebViewActivity.class).putExtra("from", 2).putExtra("birthday", "1990-01-01")
                .putExtra("finance_navigate_url", "https://h5.example/health/index.html");
        HealthReportWebViewActivity page = Robolectric.buildActivity(HealthReportWebViewActivity.class, intent).setup().get();
        page.onBackPressed();
        RewardsTestSupport.await(KInfocClient::isInitialized);
        RewardsTestSupport.await(() -> record("quzouzou_fitreport_h5", "3") != null);
        assertEquals("2", record("quzouzou_fitreport_h5", "3").fields.get("source"));
    }

    /** The ad layer's reports (an APK gone before its install, action 10) and the app's (the active-value screen opened) reach the collector decoded. */
    @Test
    public void adLayerAndAppReportsReachTheCollector() throws Exception {
        AnalyticsEndpoints.RECORDS.clear();
        veltevia.cmflutterplugin.AnalyticsTestSupport.reset();
        veltevia.cmflutterplugin.AnalyticsTestSupport.setNetwork(true, android.net.ConnectivityManager.TYPE_WIFI);
        veltevia.cmflutterplugin.AnalyticsTestSupport.initPlugin();
        RewardsTestSupport.await(KInfocClient::isInitialized);
        com.cmcm.ad.downloader.AppDownloadHandler.getInstance().installApp(app, "/gone/game.apk", "com.example.game");
        Robolectric.buildActivity(com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity.class,
                new Intent().putExtra("source", (byte) 3)).setup();
        RewardsTestSupport.await(() -> record("quzouzou_app_download_mainprocess", "10") != null
                && record("quzouzou_active_sys", "1") != null);
        assertEquals("com.example.game", record("quzouzou_app_download_mainprocess", "10").fields.get("package_name"));
        assertEquals("3", record("quzouzou_active_sys", "1").fields.get("source"));
    }

    private static AnalyticsEndpoints.Record record(String table, String action) {
        synchronized (AnalyticsEndpoints.RECORDS) {
            for (AnalyticsEndpoints.Record r : AnalyticsEndpoints.RECORDS) {
                if (table.equals(r.table) && action.equals(r.fields.get("action"))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The store's install referrer sets the utm source and content the reports carry (the stored "10" is replaced). */
    @Test
    public void theInstallReferrerSetsTheUtmSource() throws Exception {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3D77%26utm_content%3Dspring");
        app.sendBroadcast(referrer);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        RewardsTestSupport.await(() -> "77".equals(prefs.getString("flutter.utm_source", null)));
        assertEquals("spring", prefs.getString("flutter.utm_content", null));
    }
}
