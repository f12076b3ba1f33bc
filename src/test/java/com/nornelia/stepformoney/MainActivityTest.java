package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.core.LoginPreferences;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import com.nornelia.stepformoney.service.BackgroundSportService;
import com.nornelia.stepformoney.task.gamelist.GameRankingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import io.flutter.plugin.common.DartSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @After
    public void dropAppContext() {
        // the Application inits AppContext once; the next case's Application is to hold it
        com.cmcm.stimulate.RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void launchRegistersItsChannelsAndReceivers() {
        launch();
        DartSide dart = DartSide.latest();
        for (String channel : new String[]{"pedometer/util", "pedometer/sport", "cmcm/task", "cmcm/notification_plugin",
                "cmcm/background_achievement", "podemoter_step_plugin"}) {
            assertTrue(channel, dart.hasHandler(channel));
        }
        Application app = RuntimeEnvironment.getApplication();
        Set<String> actions = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            for (int i = 0; i < wrapper.getIntentFilter().countActions(); i++) {
                actions.add(wrapper.getIntentFilter().getAction(i));
            }
        }
        for (String action : new String[]{"permission.ok", "ad", "login.status", "task", "syncstep"}) {
            assertTrue(action, actions.contains("com.nornelia.stepformoney." + action));
        }
    }

    @Test
    public void aLoginOlderThan45DaysAcrossAYearEndIsForcedToLogInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoBean user = new UserInfoBean();
        user.setNickName("walker");
        // 364 days back: a day of the year close to today's, in the year before
        user.setLoginTime(System.currentTimeMillis() - DateUtils.YEAR_IN_MILLIS);
        UserInfoStore.getInstance(app).saveUserInfo(user);
        UserInfoStore.getInstance(app).setLoggedIn(user);
        LoginPreferences.getInstance(app).setNeedForceLogin(false);
        launch();
        for (int i = 0; i < 50 && !LoginPreferences.getInstance(app).isNeedForceLogin(); i++) {
            Thread.sleep(100);
        }
        assertTrue(LoginPreferences.getInstance(app).isNeedForceLogin());
        assertNull(UserInfoStore.getInstance(app).getLoginUserInfo());
    }

    @Test
    public void aRunFinishedWithNobodySignedInIsInTheSportChannelsHistory() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoStore.getInstance(app).logout(new UserInfoBean());
        BackgroundSportService.SportBinder run = (BackgroundSportService.SportBinder)
                Robolectric.setupService(BackgroundSportService.class).onBind(null);
        run.start(app);
        String tag = run.stop(app, 0);
        launch();
        for (String method : new String[]{"getAllLocalHistory", "getUnUploadHistory"}) {
            DartSide.Reply history = DartSide.latest().call("pedometer/sport", method, 0);
            ShadowLooper.idleMainLooper();
            assertTrue(method + " " + history, String.valueOf(history.value).contains(tag));
        }
    }

    @Test
    public void thePlayGameTaskBroadcastOpensTheGameRanking() {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.nornelia.stepformoney.task").putExtra("from", "PlayGameFragment"));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GameRankingActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void tabToBroadcastSwitchesTheFlutterTab() {
        launch();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.nornelia.stepformoney.main.tabto").putExtra("tabTo", 3));
        ShadowLooper.idleMainLooper();
        boolean switched = false;
        for (DartSide.Sent sent : DartSide.sent()) {
            switched |= sent.toString().startsWith("cmcm/tab_switch: switchToCashPage");
        }
        assertTrue(switched);
    }
}
