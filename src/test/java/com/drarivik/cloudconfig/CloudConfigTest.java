package com.drarivik.cloudconfig;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.EnvChangeReceiver;
import com.drarivik.cloudconfig.ipc.CloudConfigClient;
import com.drarivik.cloudconfig.ipc.CloudConfigConnector;
import com.drarivik.cloudconfig.ipc.CloudConfigService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.AnalyticsEndpoints;
import stubserver.LocalServer;
import veltevia.cmflutterplugin.AnalyticsTestSupport;
import veltevia.cmflutterplugin.config.ConfigReader;
import veltevia.cmflutterplugin.cubeconfig.ConfigProvider;
import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.app;
import static veltevia.cmflutterplugin.AnalyticsTestSupport.waitFor;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "en-rUS")
public class CloudConfigTest {
    private static final String SERVER = "https://cloudconfig.example/api/setconfig?pkg=";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        AnalyticsEndpoints.CONFIGS.clear();
        AnalyticsTestSupport.reset();
    }

    private static String item(int funcType, String section, int priority, String data) {
        return "{\"func_type\":" + funcType + ",\"section\":\"" + section + "\",\"priority\":" + priority
                + ",\"data\":" + data + "}";
    }

    private static void startAndWait(int funcType, String section) throws Exception {
        AnalyticsTestSupport.initPlugin();
        assertTrue(waitFor(() -> ConfigManager.getInstance().getConfigInfos(funcType, section) != null));
    }

    @Test
    public void fetchedConfigIsReadThroughCacheAndReader() throws Exception {
        AnalyticsTestSupport.post(SERVER + app().getPackageName(),
                "[" + item(1, "zouduoudo_video_switch", 0, "{\"new_switch\":1,\"name\":\"v\"}") + "]");

        startAndWait(1, "zouduoudo_video_switch");

        assertEquals(1, (int) CubeConfigWrapper.INSTANCE.getCubeConfig(1, "zouduoudo_video_switch", "new_switch", 0));
        assertEquals("v", CubeConfigWrapper.INSTANCE.getCubeConfig(1, "zouduoudo_video_switch", "name", "d"));
        assertEquals(7, (int) CubeConfigWrapper.INSTANCE.getCubeConfig(1, "zouduoudo_video_switch", "absent", 7));
        assertEquals(1, (int) ConfigReader.INSTANCE.getValue(1, "zouduoudo_video_switch", "new_switch", 0));
        assertEquals("d", ConfigReader.INSTANCE.getValue(2, "zouduoudo_video_switch", "name", "d"));
        assertTrue(LocalServer.requests().stream().anyMatch(r -> "/api/getversions".equals(r.path)
                && app().getPackageName().equals(r.query.get("pkg"))));
    }

    @Test
    public void lookupIsByFuncTypeAndSectionLowestPriorityFirst() throws Exception {
        AnalyticsTestSupport.post(SERVER + app().getPackageName(), "["
                + item(1, "a", 5, "{\"k\":\"late\",\"only\":\"x\"}") + ","
                + item(1, "a", 1, "{\"k\":\"early\"}") + ","
                + item(2, "a", 0, "{\"k\":\"type2\"}") + ","
                + item(1, "b", 0, "{\"k\":\"b\"}") + "]");

        startAndWait(1, "a");

        List<ConfigInfo> infos = ConfigManager.getInstance().getConfigInfos(1, "a");
        assertEquals(2, infos.size());
        assertEquals(1, infos.get(0).getPriority());
        assertEquals("early", CubeConfigWrapper.INSTANCE.getCubeConfig(1, "a", "k", ""));
        assertEquals("type2", CubeConfigWrapper.INSTANCE.getCubeConfig(2, "a", "k", ""));
        assertEquals("b", CubeConfigWrapper.INSTANCE.getCubeConfig(1, "b", "k", ""));
        // ConfigReader takes the first item that has the key
        assertEquals("x", ConfigReader.INSTANCE.getValue(1, "a", "only", ""));
        assertNull(ConfigManager.getInstance().getConfigInfos(3, "a"));
    }

    @Test
    public void serviceAnswersOtherProcessesThroughTheClient() throws Exception {
        AnalyticsTestSupport.post(SERVER + app().getPackageName(),
                "[" + item(4, "svc", 0, "{\"n\":42,\"s\":\"remote\"}") + "]");
        startAndWait(4, "svc");
        IBinder binder = Robolectric.buildService(CloudConfigService.class).create().get().onBind(new Intent());
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CloudConfigService.class), binder);

        assertEquals(5, CloudConfigClient.getIntValue(4, "svc", "n", 5));
        CloudConfigConnector.bind(app());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42, CloudConfigClient.getIntValue(4, "svc", "n", 5));
        assertEquals("remote", ConfigProvider.INSTANCE.getString(4, "svc", "s", ""));
        assertEquals("{\"n\":42,\"s\":\"remote\"}", CloudConfigClient.getConfigValue(4, "svc"));
        CloudConfigConnector.unbind(app());
    }

    @Test
    public void localeChangeRefreshesTheConfig() throws Exception {
        String pkg = app().getPackageName();
        AnalyticsTestSupport.post(SERVER + pkg, "[" + item(1, "lang", 0, "{\"greeting\":\"hello\"}") + "]");
        AnalyticsTestSupport.post(SERVER + pkg + "&lan=zh_CN", "[" + item(1, "lang", 0, "{\"greeting\":\"nihao\"}") + "]");
        startAndWait(1, "lang");
        assertEquals("hello", CubeConfigWrapper.INSTANCE.getCubeConfig(1, "lang", "greeting", ""));

        RuntimeEnvironment.setQualifiers("zh-rCN");
        new EnvChangeReceiver().onReceive(app(), new Intent(Intent.ACTION_LOCALE_CHANGED));

        assertTrue(waitFor(() -> "nihao".equals(CubeConfigWrapper.INSTANCE.getCubeConfig(1, "lang", "greeting", ""))));
    }
}
