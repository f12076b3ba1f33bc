package com.nornelia.stepformoney;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.nornelia.stepformoney.report.OcpaReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class OcpaRetentionTest {

    @org.junit.After
    public void dropAppContext() {
        // TestStart.boot keeps this test's application as the app context; the next test sets its own
        com.cmcm.stimulate.RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private static void installedDaysAgo(Application app, int days) throws Exception {
        com.telbenex.TestStart.boot();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    private static void await(Application app) throws Exception {
        for (int i = 0; i < 1500 && !PreferenceStore.isNewOcpxReportFlag(app); i++) {
            Thread.sleep(10);
        }
    }

    /** On the day after the install the retention is sent once; the server's match is remembered. */
    @Test
    public void theDayAfterInstallTheRetentionIsSentAndRemembered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installedDaysAgo(app, 1);
        OcpaReporter.reportRetention(app);
        await(app);
        assertTrue(PreferenceStore.isNewOcpxReportFlag(app));
    }

    /** On the install day itself nothing is sent. */
    @Test
    public void onTheInstallDayNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installedDaysAgo(app, 0);
        OcpaReporter.reportRetention(app);
        Thread.sleep(300);
        assertFalse(PreferenceStore.isNewOcpxReportFlag(app));
    }
}
