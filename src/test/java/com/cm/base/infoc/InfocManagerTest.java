package com.cm.base.infoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class InfocManagerTest {

    private static List<GameEndpoints.InfocRecord> records(String table, int atLeast) throws Exception {
        List<GameEndpoints.InfocRecord> found = new ArrayList<>();
        for (int i = 0; i < 100 && found.size() < atLeast; i++) {
            Thread.sleep(100);
            found.clear();
            synchronized (GameEndpoints.INFOC) {
                for (GameEndpoints.InfocRecord r : GameEndpoints.INFOC) {
                    if (r.table.equals(table)) {
                        found.add(r);
                    }
                }
            }
        }
        return found;
    }

    @Test
    public void reportTableSendsRealtimeAndBatchesTheRest() throws Exception {
        ContentValues pub = new ContentValues();
        pub.put("ver", "10");
        pub.put("uuid", "u-1");
        InfocManager.init(RuntimeEnvironment.getApplication(), "game-app", pub);

        ContentValues values = new ContentValues();
        values.put("game_name", "tiaoyitiao");
        values.put("game_time", "42");
        InfocManager.reportTable("gamemoneysdk_gameplaytime", values, true);

        GameEndpoints.InfocRecord record = records("gamemoneysdk_gameplaytime", 1).get(0);
        assertEquals(266, record.product);
        assertEquals("game-app", record.appKey);
        assertEquals("u-1", record.publicFields.get("uuid"));
        assertEquals("42", record.fields.get("game_time"));
        assertTrue(record.fields.get("sessionid").length() > 13);

        // a table the format file does not list is rejected by the encoder and never sent
        InfocManager.reportTable("no_such_table", values, true);

        // non-realtime data is cached and goes out as one batch after ten writes
        for (int i = 0; i < 9; i++) {
            InfocManager.reportStrings("gamemoneysdk_sdk_gameload", "step=" + i, false);
        }
        Thread.sleep(1500);
        assertEquals(0, records("gamemoneysdk_sdk_gameload", 0).size());
        InfocManager.reportStrings("gamemoneysdk_sdk_gameload", "step=9", false);
        assertEquals(10, records("gamemoneysdk_sdk_gameload", 10).size());
        assertEquals(0, records("no_such_table", 0).size());
    }
}
