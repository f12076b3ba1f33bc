package com.cmcm.onews.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.event.report.ClickEvent;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.NewsEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class Dispatcher2Test {

    /** A card click is sent to the news report server with the article and its scenario. */
    @Test
    public void clickReachesReportServer() throws Exception {
        android.content.Context ctx = NewsTestSupport.initSdk();
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ONewsScenario health = ONewsScenario.create((byte) 1, (byte) 1, (byte) 22);
        ONews news = new ONews().contentid("c9").cpack("pk").ctype("0x01");
        int before = NewsEndpoints.REPORTS.size();

        Dispatcher2.getInstance().accept(new ClickEvent(health, news));

        for (int i = 0; i < 750 && NewsEndpoints.REPORTS.size() == before; i++) {
            Thread.sleep(20);
        }
        Map<String, String> sent = NewsEndpoints.REPORTS.get(NewsEndpoints.REPORTS.size() - 1);
        assertTrue(sent.get("data").contains("\"contentid\":\"c9\""));
        assertTrue(sent.get("data").contains(health.hexOxString()));
        assertEquals("android", sent.get("pf"));
    }
}
