package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

/** The market ad server's answer ({"code":0,"ads":[...],"total":n}) as the ad layer reads it. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdResponseTest {

    private static final String ANSWER = "{\"code\":0,\"total\":2,\"ads\":["
            + "{\"pkg\":\"com.example.game\",\"title\":\"Game\",\"pic_url\":\"http://img.example/g.png\","
            + "\"pkg_url\":\"http://download.example/files/game.apk\",\"mt_type\":8,\"priority\":3,\"preferred\":1,"
            + "\"ttl\":600,\"apk_url\":\"http://download.example/files/game.apk\",\"apk_version_code\":12,"
            + "\"children\":[{\"pkg\":\"com.example.child\",\"title\":\"Child\"}]},"
            + "{\"pkg\":\"com.example.tool\",\"title\":\"Tool\",\"background\":\"http://img.example/t.jpg\"}]}";

    @Test
    public void readsAdsOfASuccessfulAnswer() {
        AdResponse response = AdResponse.parse("1001", ANSWER);
        assertTrue(response.isSuccess());
        assertEquals("1001", response.getPosId());
        assertEquals(2, response.getAdCount());
        assertEquals(2, response.getAds().size());

        AdEntity game = response.getAds().get(0);
        assertEquals("com.example.game", game.getPkg());
        assertEquals("Game", game.getTitle());
        assertEquals("http://img.example/g.png", game.getIconUrl());
        assertEquals(3, game.getPriority());
        assertTrue(game.isPreferred());
        assertEquals("http://download.example/files/game.apk", game.getApkUrl());
        assertEquals(12, game.getApkVersionCode());
        assertFalse(game.isExpired());
        assertEquals(1, game.getChildEntities().size());
        assertEquals("com.example.child", game.getChildEntities().get(0).getPkg());

        AdEntity tool = response.getAds().get(1);
        assertEquals("http://img.example/t.jpg", tool.getPicUrl());
        assertFalse(tool.isPreferred());
    }

    @Test
    public void errorCodeAndBrokenText() {
        AdResponse failed = AdResponse.fromString("{\"code\":3,\"ads\":[]}");
        assertFalse(failed.isSuccess());
        assertEquals(3, failed.getErrCode());
        assertEquals(0, failed.getAds().size());
        assertNull(AdResponse.fromString("not json"));
        assertNull(AdResponse.fromString(""));
    }
}
