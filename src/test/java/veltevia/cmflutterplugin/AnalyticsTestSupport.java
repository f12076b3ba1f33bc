package veltevia.cmflutterplugin;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the plugin as the app does, on a fresh Robolectric application. */
public final class AnalyticsTestSupport {
    public static final String REPORT_URL = "https://help.report.example/c/v2/";
    public static final String PUBLIC_PARAMS = "xaid=0000abcd&ver=10000&model=Pixel&mcc=460&mnc=01"
            + "&installtime=1700000000&api_level=35&osver=15&brand=google&cn=200&cn2=201&language=zh_CN"
            + "&uuid=u1&country=CN&uptime=1700000100&uid=42&rom=miui&root=0&event_time=1700000200";
    public static int hostFlushes;

    private AnalyticsTestSupport() {
    }

    /** Drops the singletons an earlier test left in this sandbox. */
    public static void reset() throws Exception {
        clear("veltevia.cmflutterplugin.kinfoc.KInfocClient", "instance", null);
        clear("veltevia.cmflutterplugin.kinfoc.KInfocClient", "initialized", false);
        clear("veltevia.cmflutterplugin.kinfoc.ReportQueue", "instance", null);
        clear("com.drarivik.cloudconfig.init.DeviceInfo", "appContext", null);
        clear("com.drarivik.cloudconfig.init.DeviceInfo", "packageName", "");
        clear("com.drarivik.cloudconfig.prefs.PreferenceStore", "instance", null);
        clear("com.drarivik.cloudconfig.deepcloudconfig.ConfigManager", "instance", null);
        clear("com.drarivik.cloudconfig.deepcloudconfig.ConfigManager2", "instance", null);
        clear("com.drarivik.cloudconfig.config.CloudConfig", "provider", null);
        clear("com.drarivik.cloudconfig.config.CloudConfigCompat", "extendedProvider", null);
        com.drarivik.cloudconfig.deepcloudconfig.ConfigCache.clearAll();
        hostFlushes = 0;
    }

    private static void clear(String cls, String name, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The same call CMApplication makes, with fixed public parameters. */
    public static void initPlugin() {
        CmFlutterPlugin.initialize(false, app(), new CmAppConfig("app", "utm", 358, "quzouzou_public", REPORT_URL),
                new InfocDelegate() {
                    @Override
                    public String getDeviceId() {
                        return PUBLIC_PARAMS;
                    }

                    @Override
                    public String getSessionId() {
                        return "flutter_assets/assets/kfmt.dat";
                    }

                    @Override
                    public void flush() {
                        hostFlushes++;
                    }
                });
    }

    public static void setNetwork(boolean connected, int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("status " + c.getResponseCode());
        }
    }

    /** Waits up to 10 s (idling the main looper) until check holds. */
    public static boolean waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (check.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
