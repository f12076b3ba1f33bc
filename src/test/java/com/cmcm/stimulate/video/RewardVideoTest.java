package com.cmcm.stimulate.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import android.content.Intent;

import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.rewardvideo.RewardVideoAdManager;
import com.cmcm.stimulate.cointurntable.CoinTurntableActivity;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.EarnCoinDialog;
import com.cmcm.stimulate.dialog.ErrorWithADDialog;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.utils.AdRewardHelper;
import com.telbenex.common.http.utils.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import stubserver.RewardEndpoints;

/** Reward videos (TT and the ad layer's) and the coin credit that follows them. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class RewardVideoTest {

    private RewardEndpoints.Account account;
    private Activity activity;
    private final List<Object> replies = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object o) {
            replies.add(o);
        }

        @Override
        public void error(String code, String message, Object details) {
            replies.add("error " + code);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    };
    private final List<String> events = new ArrayList<>();
    private final TTVideoAdListener ttListener = new TTVideoAdListener() {
        public void onAction(Object... args) { }
        public void onError(int code, String msg) { events.add("error " + code); }
        public void onVideoAdClose() { events.add("close"); }
        public void onVideoAdShow() { events.add("show"); }
        public void onVideoAdClick() { events.add("click"); }
        public void onVideoComplete() { events.add("complete"); }
    };

    @Before
    public void setUp() {
        account = RewardsTestSupport.newDeviceUser(1000);
        RewardsTestSupport.initAdSdk();
        RewardsTestSupport.allowNextDialog();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    /** The device's network: connected over wifi or mobile data (NetworkUtil asks again). */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        RewardsTestSupport.reset(NetworkUtil.class, "connectivityManager");
        RewardsTestSupport.reset(NetworkUtil.class, "networkType");
    }

    /** After the video (action "5"), /coin/apply_add answers a uuid, /coin/add credits the coins, the result dialog shows them. */
    @Test
    public void videoCreditsTheCoins() throws Exception {
        int applied = RewardsTestSupport.requestCount("/5/api/coin/apply_add");
        int added = RewardsTestSupport.requestCount("/5/api/coin/add");
        new AdRewardHelper().playVideoAd(activity, 1, 305, 10000, true, true, result, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof EarnCoinDialog);
        int coins = RewardEndpoints.coinsOf("18");
        assertEquals(1000 + coins, account.coins);
        assertEquals(applied + 1, RewardsTestSupport.requestCount("/5/api/coin/apply_add"));
        assertEquals(added + 1, RewardsTestSupport.requestCount("/5/api/coin/add"));
        assertTrue(account.applied.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_earncoin_content_text)).getText().toString()
                .contains(String.valueOf(coins)));

        dialog.findViewById(R.id.dialog_earncoin_content_close_image).performClick();
        RewardsTestSupport.await(() -> !replies.isEmpty());
        assertEquals(0, replies.get(0));
    }

    /** The task's daily limit reached: the server refuses (-18), no coin is added, the user is told coins are left unclaimed. */
    @Test
    public void dailyLimitShowsCoinsLeft() throws Exception {
        account.creditsToday("18");
        account.creditsToday.put("18", 10);
        int added = RewardsTestSupport.requestCount("/5/api/coin/add");
        new AdRewardHelper().playVideoAd(activity, 1, 305, 10000, true, true, result, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ErrorWithADDialog);
        assertEquals(1000, account.coins);
        assertEquals(added, RewardsTestSupport.requestCount("/5/api/coin/add"));
        assertEquals(activity.getString(R.string.type_earncoin_not_received_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_content_text)).getText().toString());
    }

    /** At the daily limit the Flutter call that played the video is still answered, with 0. */
    @Test
    public void dailyLimitAnswersTheCall() throws Exception {
        account.creditsToday("18");
        account.creditsToday.put("18", 10);
        new AdRewardHelper().playVideoAd(activity, 1, 305, 10000, true, true, result, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ErrorWithADDialog);
        RewardsTestSupport.await(() -> !replies.isEmpty());
        assertEquals("[0]", replies.toString());
    }

    /** TT video on mobile data: the traffic warning comes first; only "go on" plays the video. */
    @Test
    public void ttVideoWarnsOnMobileData() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        TTRewardVideoAdManager.getInstance().playADVideo(activity, TTRewardVideoAdManager.TYPE_REWARDAD, 10000, ttListener);
        NetWarnDialog warn = (NetWarnDialog) ShadowDialog.getLatestDialog();
        // it says why it asks, and what each button does
        assertEquals(activity.getString(R.string.btn_cancel), warn.mBtnCancel.getText().toString());
        assertEquals(activity.getString(R.string.layout_go_on), warn.mBtnSure.getText().toString());
        assertEquals(activity.getString(R.string.layout_net_warn_message),
                ((TextView) ((android.view.ViewGroup) warn.findViewById(R.id.rela_back)).getChildAt(0)).getText().toString());
        warn.mBtnCancel.performClick();
        assertFalse(warn.isShowing());
        RewardsTestSupport.await(() -> true);
        assertTrue(events.isEmpty());

        TTRewardVideoAdManager.getInstance().playADVideo(activity, TTRewardVideoAdManager.TYPE_REWARDAD, 10000, ttListener);
        ((NetWarnDialog) ShadowDialog.getLatestDialog()).mBtnSure.performClick();
        RewardsTestSupport.await(() -> events.contains("close"));
        assertEquals("[show, complete, close]", events.toString());
    }

    /** The ad layer's reward video on wifi plays at once; on mobile data it asks first. */
    @Test
    public void rewardVideoHelperPlaysOrWarns() throws Exception {
        RewardShowListener listener = new RewardShowListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onRewardVerify(boolean ok, int amount, String name) { }
            public void onAdError(int code, String message) { events.add("error " + code); }
        };
        RewardVideoAdHelper.getInstance().playADVideo(activity, RewardVideoAdHelper.TYPE_REWARDAD, 0, listener);
        RewardsTestSupport.await(() -> events.contains("close"));
        assertEquals("[show, complete, close]", events.toString());

        network(ConnectivityManager.TYPE_MOBILE);
        RewardVideoAdHelper.getInstance().playADVideo(activity, RewardVideoAdHelper.TYPE_REWARDAD, 0, listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetWarnDialog);
    }

    /** An error dialog shown and closed on one screen shows on the next screen once the first is gone. */
    @Test
    public void errorDialogShowsOnTheNextScreen() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        KeyboardTapEarnManage.getInstance().showErrorDialog(first.get(), -20, null, false, null);
        ShadowDialog.getLatestDialog().dismiss();
        first.pause().stop().destroy();
        RewardsTestSupport.allowNextDialog();
        KeyboardTapEarnManage.getInstance().showErrorDialog(activity, -20, null, false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity, ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());
    }

    /** The double-coins result shows the balance with its worth in yuan after it. */
    @Test
    public void doubleCoinsShowTheirWorthInYuan() throws Exception {
        TypeEarnCoinDialog dialog = new TypeEarnCoinDialog(activity);
        dialog.show();
        dialog.showGetDoubleCoinsDetails(200, 1000, 100);
        assertEquals("1,000 = 10元", ((TextView) dialog.findViewById(R.id.type_cmb_count)).getText().toString());
    }

    /** The lucky wheel preloads its three videos on wifi only, as every other reward-video preload does. */
    @Test
    public void wheelPreloadsVideosOnWifiOnly() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        CoinTurntableActivity.startCoinTurntableActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CoinTurntableActivity> wheel = Robolectric.buildActivity(CoinTurntableActivity.class, started).setup();
        java.lang.reflect.Field proxies = RewardVideoAdManager.class.getDeclaredField("proxyMap");
        proxies.setAccessible(true);
        java.util.Map<?, ?> byPlace = (java.util.Map<?, ?>) proxies.get(RewardVideoAdManager.getInstance());
        assertFalse(byPlace.containsKey("3529150"));
        network(ConnectivityManager.TYPE_WIFI);
        wheel.pause().resume();
        assertTrue(byPlace.keySet().containsAll(java.util.Arrays.asList("3529149", "3529150", "3529151")));
    }
}
