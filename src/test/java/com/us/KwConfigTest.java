package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.nornelia.stepformoney.AppTestRunner;
import com.us.ads.KWConfigManager;
import com.us.ads.StatusRecord;
import com.us.api.AdSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class KwConfigTest {

    /** The saved kw file is split by source bits; a keyword listed twice is kept once. */
    @Test
    public void savedKeywordsAreSplitBySourceBitsWithoutDuplicates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkManager.initSdk(app, "1234", "", true, false);
        File dir = new File(app.getFilesDir(), "us_kw_config");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "kw_native_ads_config"))) {
            out.write(("[{\"source\":3,\"keyword\":\"cam\"},{\"source\":3,\"keyword\":\"cam\"},"
                    + "{\"source\":4,\"keyword\":\"tv\"}]").getBytes(StandardCharsets.UTF_8));
        }
        KWConfigManager.instance = null;
        KWConfigManager kw = KWConfigManager.getInstance();
        kw.getKwConfigs(1);
        long end = System.currentTimeMillis() + 5000;
        // read the field: each getKwConfigs call before the parse ends would start another parse
        java.lang.reflect.Field four = KWConfigManager.class.getDeclaredField("sourceFourConfigs");
        four.setAccessible(true);
        while (four.get(kw) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<StatusRecord> one = kw.getKwConfigs(1);
        assertEquals(1, one.size());
        assertEquals("cam", one.get(0).getLabel());
        assertEquals(1, kw.getKwConfigs(2).size());
        assertEquals("tv", kw.getKwConfigs(4).get(0).getLabel());
        assertNull(kw.getKwConfigs(8));
        KWConfigManager.instance = null;
    }
}
