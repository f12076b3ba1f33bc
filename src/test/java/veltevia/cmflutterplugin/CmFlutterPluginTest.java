package veltevia.cmflutterplugin;

import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterPluginRegistry;
import stubserver.AnalyticsEndpoints;
import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.app;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.waitFor;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class CmFlutterPluginTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        AnalyticsEndpoints.RECORDS.clear();
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.setNetwork(true, ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void dartReportsAndConfigReadsGoThroughTheChannel() throws Exception {
        AnalyticsTestSupport.post("https://cloudconfig.example/api/setconfig?pkg=" + app().getPackageName(),
                "[{\"func_type\":1,\"section\":\"dart\",\"priority\":0,\"data\":{\"limit\":9}}]");
        AnalyticsTestSupport.initPlugin();
        // the infoc client starts on a thread of its own, then marks itself ready on the main looper
        assertTrue(AnalyticsTestSupport.waitFor(veltevia.cmflutterplugin.kinfoc.KInfocClient::isInitialized));
        DartSide dart = new DartSide();
        CmFlutterPlugin.registerWith(new FlutterPluginRegistry(dart, app()).registrarFor("CmFlutterPlugin"));

        Map<String, Object> row = new HashMap<>();
        row.put("table", "quzouzou_walk_share");
        row.put("data", "click=4");
        row.put("force", true);
        assertEquals(true, dart.call(CmFlutterPlugin.CHANNEL, "report", row).value);
        assertTrue(waitFor(() -> AnalyticsEndpoints.RECORDS.stream()
                .anyMatch(r -> "quzouzou_walk_share".equals(r.table) && "4".equals(r.fields.get("click")))));

        Map<String, Object> read = new HashMap<>();
        read.put("funcType", 1);
        read.put("section", "dart");
        read.put("key", "limit");
        read.put("defValue", 0);
        assertTrue(waitFor(() -> Integer.valueOf(9).equals(dart.call(CmFlutterPlugin.CHANNEL, "getCubeConfig", read).value)));
        read.remove("defValue");
        assertEquals("argument", dart.call(CmFlutterPlugin.CHANNEL, "getCubeConfig", read).errorCode);
        assertTrue(dart.call(CmFlutterPlugin.CHANNEL, "other", null).notImplemented);
    }
}
