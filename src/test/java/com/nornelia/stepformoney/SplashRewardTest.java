package com.nornelia.stepformoney;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.splash.SplashHelper;
import com.nornelia.stepformoney.task.channel.TaskChannelMethodUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;
import stubserver.RewardEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch splash ad over the main screen, and a task's reward video paying its coins. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SplashRewardTest {

    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private RewardEndpoints.Account account;

    @Before
    public void setUp() {
        Application app = AppStart.boot();
        account = RewardsTestSupport.newDeviceUser(0);
        final com.cmcm.ad.model.setting.TrackingFlags host = com.cmcm.ad.report.ReportManager.getInstance().getAdListener();
        com.cmcm.ad.report.ReportManager.getInstance().setAdListener((table, json, force) -> {
            reports.add(table + " " + json);
            host.recordFlag(table, json, force);
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        setCloudReader(newInstance("com.telbenex.keyboard.CloudConfigReader"));
        com.us.imp.internal.loader.AdConfig.setMid("");
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    /** The cloud config with the brand-ad splash switched on (every other value at its default). */
    private static void splashSwitchedOn() throws Exception {
        Class<?> reader = Class.forName("com.telbenex.keyboard.CloudValues$Reader");
        setCloudReader(java.lang.reflect.Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader},
                (proxy, m, a) -> m.getName().equals("getBoolean")
                        ? "zouduoduo_brandAD".equals(a[1]) && "splash".equals(a[2]) || (Boolean) a[3] : a[3]));
    }

    private static void setCloudReader(Object reader) throws Exception {
        Class<?> type = Class.forName("com.telbenex.keyboard.CloudValues$Reader");
        java.lang.reflect.Method set = Class.forName("com.telbenex.keyboard.CloudValues").getDeclaredMethod("setReader", type);
        set.setAccessible(true);
        set.invoke(null, reader);
    }

    private static Object newInstance(String name) throws Exception {
        java.lang.reflect.Constructor<?> c = Class.forName(name).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private boolean reported(String table, String field) {
        synchronized (reports) {
            for (String r : reports) {
                if (r.startsWith(table + " ") && r.contains(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The splash covers the screen while the CM and the fallback source fetch; with no ad from either it goes away. */
    @Test
    public void theSplashCoversTheScreenUntilBothSourcesHaveNoAd() throws Exception {
        splashSwitchedOn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        PreferenceStore.setFirstOpenApp(activity, false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        SplashHelper splash = new SplashHelper(activity);
        splash.show();
        assertTrue(splash.isShowing());
        assertEquals(children + 1, content.getChildCount());
        RewardsTestSupport.await(() -> !splash.isShowing());
        assertEquals(children, content.getChildCount());
        RewardsTestSupport.await(() -> reported("quzouzou_splash_page", "\"action\":7"));
    }

    /** A new user's first open gets no splash. */
    @Test
    public void theFirstOpenGetsNoSplash() throws Exception {
        splashSwitchedOn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        PreferenceStore.setFirstOpenApp(activity, true);
        SplashHelper splash = new SplashHelper(activity);
        splash.show();
        assertFalse(splash.isShowing());
        RewardsTestSupport.await(() -> reported("quzouzou_splash_page", "\"action\":2"));
    }

    /** The video task (code 5): the reward video plays, and its coins are credited and shown. */
    @Test
    public void theVideoTaskPaysItsCoinsAfterTheRewardVideo() throws Exception {
        FlutterActivity host = Robolectric.buildActivity(FlutterActivity.class).setup().visible().get();
        TaskChannelMethodUtil.register(host.getFlutterView(), host);
        Map<String, Object> args = new HashMap<>();
        args.put("code", "5");
        args.put("coins", 100);
        DartSide.latest().call("cmcm/task", "dispatchAction", args);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.cmcm.stimulate.dialog.EarnCoinDialog);
        assertTrue(account.coins > 0);
    }

    /** MainActivity's start preloads the reward slots (RewardAdLoader): each then answers from the ad cache. */
    @Test
    public void theRewardSlotsArePreloaded() throws Exception {
        com.cmcm.stepformoney.business.adslots.RewardAdLoader.loadRewardAds(false);
        for (String slot : new String[]{com.cmcm.stepformoney.business.adslots.AdSlotIds.getSlotIdFirst(),
                com.cmcm.stepformoney.business.adslots.AdSlotIds.getSlotIdSixth()}) {
            RewardsTestSupport.await(() -> com.cmcm.ad.AdServiceLocator.getSdk().loadAd(slot, null, false) != null);
        }
    }
}
