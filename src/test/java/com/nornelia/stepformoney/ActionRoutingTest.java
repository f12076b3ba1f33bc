package com.nornelia.stepformoney;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.task.channel.TaskChannelMethodUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task page's "cmcm/task" channel: a task's action code opens its screen through ActionDispatcher. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ActionRoutingTest {

    private FlutterActivity activity;
    private Application app;

    @Before
    public void setUp() {
        app = AppStart.boot();
        RewardsTestSupport.newDeviceUser(0);
        // as CMApplication does: the login SDK (the farm page registers the device through it)
        com.cmcm.cn.loginsdk.LoginSDK.getInstance().init(app, "YOUR_APP_ID", 0, "YOUR_APP_SECRET");
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        // as MainActivity does when its Flutter view is ready
        TaskChannelMethodUtil.register(activity.getFlutterView(), activity);
    }

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private DartSide.Reply dispatch(String code) {
        Map<String, Object> args = new HashMap<>();
        args.put("code", code);
        args.put("actionValue2", "title");
        args.put("actionValue3", "https://h5.example/task/" + code + ".html");
        args.put("coins", 100);
        DartSide.Reply reply = DartSide.latest().call("cmcm/task", "dispatchAction", args);
        ShadowLooper.idleMainLooper();
        return reply;
    }

    /** Each task code opens its screen. */
    @Test
    public void eachTaskCodeOpensItsScreen() throws Exception {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("0", "com.nornelia.stepformoney.health.HealthReportWebViewActivity");
        expected.put("2", "com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity");
        expected.put("4", "com.cmcm.stimulate.giftad.DownloadAppGiftActivity");
        expected.put("55", "com.cmcm.cn.loginsdk.LoginActivity");
        expected.put("58", "com.cmcm.onews.activity.NewsActivity");
        expected.put("89", "com.cmcm.stimulate.cointurntable.CoinTurntableActivity");
        expected.put("94", "com.cmcm.stimulate.playgame.PlayGameNewActivity");
        expected.put("102", "com.cmcm.stimulate.farming.FarmingActivity");
        expected.put("108", "com.nornelia.stepformoney.task.withdraw.activity.PddGoodsActivity");
        expected.put("112", "com.cmcm.stimulate.sleepearn.SleepEarnActivity");
        expected.put("116", "com.nornelia.stepformoney.task.shake.activity.ShakeRedRacketTaskActivity");
        expected.put("120", "com.cmcm.stimulate.cmgame.GameListAct");
        Map<String, String> opened = new LinkedHashMap<>();
        for (String code : expected.keySet()) {
            DartSide.Reply reply = dispatch(code);
            assertEquals(code + " " + reply, true, reply.value);
            // the farm page opens once the device is registered with the login server
            final Intent[] next = new Intent[1];
            try {
                RewardsTestSupport.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            } catch (AssertionError e) {
                throw new AssertionError("code " + code + " opened nothing");
            }
            opened.put(code, next[0].getComponent().getClassName());
        }
        assertEquals(expected, opened);
    }

    /** 15 and 109 switch the main screen's tab (home, cash) and close the page. */
    @Test
    public void theTabCodesSwitchTheMainScreensTab() {
        final List<Integer> tabs = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabs.add(intent.getIntExtra("tabTo", -1));
            }
        }, new IntentFilter("com.nornelia.stepformoney.main.tabto"));
        dispatch("15");
        dispatch("109");
        assertEquals(java.util.Arrays.asList(MainActivity.Companion.getTAB_HOME(), MainActivity.Companion.getTAB_CASH()), tabs);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    /** An unknown code opens nothing; only the codes that open a screen of their own are special. */
    @Test
    public void unknownCodesOpenNothingAndOnlySomeCodesAreSpecial() {
        dispatch("9999");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Map<String, Object> args = new HashMap<>();
        args.put("code", "55");
        assertEquals(true, DartSide.latest().call("cmcm/task", "isSpecialAction", args).value);
        args.put("code", "58");
        assertEquals(false, DartSide.latest().call("cmcm/task", "isSpecialAction", args).value);
    }
}
