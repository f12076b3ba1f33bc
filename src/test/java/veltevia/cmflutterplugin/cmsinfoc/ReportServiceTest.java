package veltevia.cmflutterplugin.cmsinfoc;

import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import veltevia.cmflutterplugin.AnalyticsTestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportServiceTest {

    @Before
    public void setUp() throws Exception {
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.setNetwork(false, ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void flushesOnlyOnceTheClientIsInitialized() {
        ReportService service = Robolectric.buildService(ReportService.class).create().get();

        service.onHandleIntent(null);
        assertEquals(0, AnalyticsTestSupport.hostFlushes);

        AnalyticsTestSupport.initPlugin();
        shadowOf(Looper.getMainLooper()).idle();
        service.onHandleIntent(null);
        assertEquals(1, AnalyticsTestSupport.hostFlushes);
    }
}
