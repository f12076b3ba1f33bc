package com.alterel.security.accessibilitysuper.rules.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.config.CommonConfig;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.rules.RomMatcher;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.LocalServer;
import stubserver.PermissionEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ConfigDownloaderTest {

    private static final String ROM_INFO = "{\"version\":7,\"rom_items\":[{\"rom_id\":55,\"rom_name\":\"Any\","
            + "\"feature_items\":[{\"key\":\"SDK_INT\",\"value\":\"1\",\"condition\":\"ge\"}]}]}";
    private static final String CONFIG = "{\"rule_items\":[{\"type\":3,\"rom_id\":55,\"ids\":[16],"
            + "\"min_version\":4,\"max_version\":6,\"title\":\"svc\"}]}";
    private static final String RULES = "{\"rom_items\":[{\"rom_id\":55,\"rule_items\":[{\"id\":16,\"title\":\"t\","
            + "\"intent\":{\"action\":\"android.settings.SETTINGS\"}}]}]}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
        LocalServer.start();
        PermissionEndpoints.clear();
    }

    @After
    public void tearDown() {
        PermissionEndpoints.clear();
    }

    private void runDownload() throws Exception {
        int asked = requests("/sdk/permission_info.json");
        new ConfigDownloader().start();
        // the download runs on the AsyncTask executor; its result comes back on the main looper
        for (int i = 0; i < 750 && requests("/sdk/permission_info.json") == asked; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int requests(String path) {
        int n = 0;
        for (LocalServer.Request r : LocalServer.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void newerPackageIsDownloadedUnpackedAndUsed() throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("cm_cn_permission.json", ROM_INFO);
        files.put("rules_config.json", CONFIG);
        files.put("permission_rules.json", RULES);
        PermissionEndpoints.publish(5, files);

        runDownload();

        assertEquals(5, CommonConfig.getInstance(app).getPermissionCloudVersion());
        assertTrue(new File(SystemUtils.getPermissionDir(), "rules_config.json").exists());
        assertFalse(new File(ConfigFileUtils.getZipPath(app)).exists());
        // the reloaded rules come from the package
        assertEquals(55, RomMatcher.getInstance(app).resolveRomId(false));
        RuleConfig config = new RuleConfig();
        assertTrue(config.runCheck(3));
        assertEquals(4, config.getRetryCount());
        assertEquals(6, config.getWaitSeconds());
        assertEquals(16, config.matchedRules.get(0).getTimeout());

        // the same version again is not fetched a second time
        int fetched = requests("/sdk/cm_cn_permission.zip");
        runDownload();
        assertEquals(fetched, requests("/sdk/cm_cn_permission.zip"));
    }

    @Test
    public void withoutPublishedPackageTheBundledRulesStay() throws Exception {
        runDownload();
        assertEquals(0, CommonConfig.getInstance(app).getPermissionCloudVersion());
        assertEquals(100, RomMatcher.getInstance(app).resolveRomId(false));
    }
}
