package veltevia.cmflutterplugin.kinfoc;

import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.AnalyticsEndpoints;
import stubserver.LocalServer;
import veltevia.cmflutterplugin.AnalyticsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.app;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.waitFor;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class KInfocClientTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        AnalyticsEndpoints.RECORDS.clear();
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.setNetwork(true, ConnectivityManager.TYPE_MOBILE);
    }

    private static AnalyticsEndpoints.Record lastRecord(String table) {
        synchronized (AnalyticsEndpoints.RECORDS) {
            for (int i = AnalyticsEndpoints.RECORDS.size() - 1; i >= 0; i--) {
                if (table.equals(AnalyticsEndpoints.RECORDS.get(i).table)) {
                    return AnalyticsEndpoints.RECORDS.get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void sendEncodesRecordAndCollectorStoresIt() throws Exception {
        AnalyticsTestSupport.initPlugin();
        // the client starts on a thread of its own, then marks itself ready on the main looper
        assertTrue(waitFor(KInfocClient::isInitialized));

        assertTrue(KInfocClient.getInstance().send("quzouzou_steps_exchange", "action=2&coins=300", true));

        assertTrue(waitFor(() -> lastRecord("quzouzou_steps_exchange") != null));
        AnalyticsEndpoints.Record r = lastRecord("quzouzou_steps_exchange");
        assertEquals(358, r.product);
        assertEquals("quzouzou_public", r.publicTable);
        assertEquals("2", r.fields.get("action"));
        assertEquals("300", r.fields.get("coins"));
        assertEquals("0000abcd", r.publicFields.get("xaid"));
        assertEquals("zh_CN", r.publicFields.get("language"));
        // the periodic upload job is scheduled at start
        JobScheduler js = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(js.getPendingJob(InfocReporter.JOB_ID));
    }

    @Test
    public void unknownTableIsNotSent() throws Exception {
        AnalyticsTestSupport.initPlugin();
        // the client starts on a thread of its own, then marks itself ready on the main looper
        assertTrue(waitFor(KInfocClient::isInitialized));

        assertFalse(KInfocClient.getInstance().send("no_such_table", "a=1", true));
        assertFalse(KInfocClient.getInstance().send("quzouzou_steps_exchange", "", true));
    }

    @Test
    public void reportsMadeBeforeInitAreQueuedAndSentWhenInitDone() throws Exception {
        AnalyticsTestSupport.setNetwork(true, ConnectivityManager.TYPE_WIFI);
        AnalyticsTestSupport.initPlugin();
        // init is marked on the main looper, which has not run yet
        assertFalse(KInfocClient.getInstance().send("quzouzou_logout", "action=3", true));
        Thread.sleep(300);
        assertEquals(null, lastRecord("quzouzou_logout"));

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(waitFor(() -> lastRecord("quzouzou_logout") != null));
        assertEquals("3", lastRecord("quzouzou_logout").fields.get("action"));
    }

    @Test
    public void offlineReportIsCachedAndTheScheduledJobUploadsIt() throws Exception {
        AnalyticsTestSupport.initPlugin();
        // the client starts on a thread of its own, then marks itself ready on the main looper
        assertTrue(waitFor(KInfocClient::isInitialized));
        AnalyticsTestSupport.setNetwork(false, 0);

        assertTrue(KInfocClient.getInstance().send("quzouzou_wechat_phone", "action=5", true));
        File dir = new File(app().getFilesDir(), InfocReporter.FORCE_DIR_NAME);
        assertEquals(1, dir.listFiles().length);

        AnalyticsTestSupport.setNetwork(true, ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(ScheduledReportJobService.class).create().get().onStartJob(null);

        assertTrue(waitFor(() -> lastRecord("quzouzou_wechat_phone") != null));
        assertEquals("5", lastRecord("quzouzou_wechat_phone").fields.get("action"));
        assertTrue(waitFor(() -> dir.listFiles().length == 0));
        assertEquals(1, AnalyticsTestSupport.hostFlushes);
    }

    @Test
    public void pendingSizeIsTheSizeOfTheCachedReports() throws Exception {
        AnalyticsTestSupport.initPlugin();
        assertTrue(waitFor(KInfocClient::isInitialized));
        AnalyticsTestSupport.setNetwork(false, 0);

        KInfocClient.getInstance().send("quzouzou_wechat_phone", "action=5", true);
        File[] cached = new File(app().getFilesDir(), InfocReporter.FORCE_DIR_NAME).listFiles();
        assertEquals(1, cached.length);
        assertEquals(cached[0].length(), KInfocClient.getInstance().getPendingSize());
    }

    @Test
    public void nonImmediateReportWaitsForWifi() throws Exception {
        AnalyticsTestSupport.initPlugin();
        // the client starts on a thread of its own, then marks itself ready on the main looper
        assertTrue(waitFor(KInfocClient::isInitialized));

        assertTrue(KInfocClient.getInstance().send("pacer_noti_type", "action=1&noti_type=2&table_ver=1", false));
        File dir = new File(app().getFilesDir(), InfocReporter.DIR_NAME);
        assertEquals(1, dir.listFiles().length);

        KInfocClient.getInstance().flush();
        assertEquals(1, dir.listFiles().length);

        AnalyticsTestSupport.setNetwork(true, ConnectivityManager.TYPE_WIFI);
        KInfocClient.getInstance().flush();
        assertTrue(waitFor(() -> lastRecord("pacer_noti_type") != null));
        assertEquals("2", lastRecord("pacer_noti_type").fields.get("noti_type"));
    }
}
