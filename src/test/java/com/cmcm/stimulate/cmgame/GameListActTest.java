package com.cmcm.stimulate.cmgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.cmgame.gamedata.GameAppInfo;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.cmgame.utils.StimulateNetHelper;
import com.cmcm.stimulate.util.SpHelper;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.keyboard.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GameListActTest {

    /** Playing the day's game time credits task 187 through /coin/apply_add then /coin/add; the extra time carries over. */
    @Test
    public void playTimeCreditsCoins() throws Exception {
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(100);
        GameAppInfo info = new GameAppInfo();
        info.setAppId("rewards-test");
        info.setBaseUrl("https://game-svc.example");
        GameSdk.INSTANCE.init(RuntimeEnvironment.getApplication(), info, new CmGameImageLoader(), false);
        GameListAct activity = Robolectric.buildActivity(GameListAct.class).setup().get();
        SpHelper.setPlayGameTime(activity, 0);
        int seconds = RemoteConfig.getH5GameTime() * 60;

        activity.gamePlayTimeCallback("g1", seconds + 60);

        RewardsTestSupport.await(() -> SpHelper.getIsPlayGameGetAward(activity));
        assertEquals(100 + RewardEndpoints.coinsOf(StimulateNetHelper.TASK_ID_CMGAME), account.coins);
        assertEquals(60, SpHelper.getPlayGameTime(activity));
        assertTrue(account.applied.isEmpty());
    }
}
