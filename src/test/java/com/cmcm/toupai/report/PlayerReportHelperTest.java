package com.cmcm.toupai.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cm.gags.common.AppContext;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.google.gson.Gson;
import com.nornelia.stepformoney.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.NewsEndpoints;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerReportHelperTest {

    /** A video played in a list row reports its start and, when stopped, how far it got; the batch reaches video/report. */
    @Test
    public void playbackIsReportedOnce() throws Exception {
        NewsTestSupport.initSdk();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        com.cm.gags.common.log.Logger.getInstance().start(RuntimeEnvironment.getApplication().getPackageName());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ChannelVideoInfo video = new Gson().fromJson("{\"vid\":\"pv1\",\"cpack\":\"cp\"}", ChannelVideoInfo.class);
        PlayerReportHelper helper = PlayerReportHelper.create("10", video);
        helper.setChannelID("1");
        helper.onPrepared();
        helper.reportStart();
        helper.reportStart();
        helper.onStop(4200);

        int before = NewsEndpoints.VIDEO_REPORTS.size();
        ReportMan.getInstance().report(null, true);
        for (int i = 0; i < 750 && NewsEndpoints.VIDEO_REPORTS.size() < before + 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<JSONObject> rows = new ArrayList<>();
        for (String row : NewsEndpoints.VIDEO_REPORTS.subList(before, NewsEndpoints.VIDEO_REPORTS.size())) {
            // the queue is shared: rows that other tests' players left in it go out in the same flush
            if ("pv1".equals(new JSONObject(row).optString("vid"))) {
                rows.add(new JSONObject(row));
            }
        }
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(0).getString("ac"));
        assertEquals(ReportConst.ACTION_PLAYER_REPORT_IN_LIST, rows.get(1).getString("ac"));
        assertEquals(4200, rows.get(1).getLong("maxpos"));
        assertTrue(rows.get(1).getString("vid").equals("pv1"));
    }
}
