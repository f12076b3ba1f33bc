package com.nornelia.stepformoney;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.utils.MethodChannelUtil;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.nornelia.stepformoney.view.sign.SignDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in and doubled coins on the "pedometer/util" channel, as the Dart pages call them. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    private FlutterActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        Application app = AppStart.boot();
        RewardsTestSupport.newDeviceUser(0);
        // an earlier case's coin dialog must not count as a double show of this case's
        RewardsTestSupport.allowNextDialog();
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().visible().get();
        // as MainActivity does when its Flutter view is ready
        MethodChannelUtil.register(activity.getFlutterView(), activity);
        dart = DartSide.latest();
    }

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    private DartSide.Reply call(String method, Object args) throws Exception {
        DartSide.Reply reply = dart.call("pedometer/util", method, args);
        RewardsTestSupport.await(() -> reply.done);
        return reply;
    }

    /** The list of the row's seven days, then today's sign-in: the day's coins and the sign dialog. */
    @Test
    public void theSignListThenTodaysSignInPaysTheDayAndOpensTheSignDialog() throws Exception {
        JSONArray days = new JSONObject((String) call("getSignList", null).value).getJSONArray("record_list");
        assertEquals(7, days.length());
        assertEquals(1, days.getJSONObject(0).getInt("status"));

        Map<?, ?> signed = (Map<?, ?>) call("doSign", null).value;
        assertEquals(true, signed.get("do_sign"));
        assertEquals("10", signed.get("coin"));
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof SignDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the cached list now holds today as signed
        assertEquals(3, new JSONObject(PreferenceStore.getTodaySignCache(activity)).getJSONArray("record_list")
                .getJSONObject(0).getInt("status"));
        // its close button shows its art on a 48dp square, and a tap closes the dialog
        Dialog sign = ShadowDialog.getLatestDialog();
        android.widget.ImageView close = sign.findViewById(com.nornelia.stepformoney.R.id.iv_sign_today_close);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(close.getDrawable() != null);
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), close.getWidth());
        close.performClick();
        assertTrue(!sign.isShowing());
    }

    /** With the check-in switch on in cloud config and reminder hour 20, the sign dialog's calendar line reads period and hour. */
    @Test
    public void theSignDialogsReminderLineShowsPeriodAndHour() throws Exception {
        Class<?> reader = Class.forName("com.telbenex.keyboard.CloudValues$Reader");
        java.lang.reflect.Method set = Class.forName("com.telbenex.keyboard.CloudValues").getDeclaredMethod("setReader", reader);
        set.setAccessible(true);
        set.invoke(null, java.lang.reflect.Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader},
                (proxy, m, a) -> "checkin_button".equals(a[2]) ? true : "remind_time".equals(a[2]) ? 20 : a[3]));
        call("getSignList", null);
        call("doSign", null);
        assertEquals("每天晚上8点提醒签到", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.nornelia.stepformoney.R.id.sign_today_tv_remind)).getText().toString());
    }

    /** A second sign-in the same day is refused by the server (-12) and the reply says not signed. */
    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        call("getSignList", null);
        call("doSign", null);
        Map<?, ?> again = (Map<?, ?>) call("doSign", null).value;
        assertEquals(false, again.get("do_sign"));
        assertEquals(-12, again.get("result"));
    }

    /** Without a fetched list there is nothing to sign: an error, no request. */
    @Test
    public void signingWithoutTheListIsAnError() throws Exception {
        PreferenceStore.setTodaySignCache(activity, "");
        assertEquals("-2", call("doSign", null).errorCode);
    }

    /** The seven-day reward: the bonus shown under the coin rain; the dialog cannot be closed before the rain ends. */
    @Test
    public void theSevenDayRewardShowsTheBonusUntilTheRainEnds() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("coin", "100");
        call("showSevenDayReward", args);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.nornelia.stepformoney.view.SevenDayRewardDialog);
        assertEquals("100", ((android.widget.TextView) dialog.findViewById(com.nornelia.stepformoney.R.id.dialog_seven_tv_gold)).getText().toString());
        // it holds until its coin rain has ended (drawn frames, which the test does not render)
        dialog.dismiss();
        assertTrue(dialog.isShowing());
    }

    /** The step exchange's daily limit: its dialog on Dart's call; giving up answers 0. */
    @Test
    public void theStepExchangeLimitDialogAnswersZeroOnGiveUp() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("desc", "今日兑换已达上限");
        DartSide.Reply reply = dart.call("pedometer/util", "showStepExchangeLimitDialog", args);
        RewardsTestSupport.await(() -> reply.done || ShadowDialog.getLatestDialog() instanceof com.cmcm.stimulate.dialog.StepExchangeLimitDialog);
        assertTrue(reply.toString(), !reply.done);
        ShadowDialog.getLatestDialog().findViewById(com.cmcm.ad.stimulate.R.id.step_exchange_giveup).performClick();
        RewardsTestSupport.await(() -> reply.done);
        assertEquals(0, reply.value);
    }

    /** The doubled-coin dialog: a watched video doubles the award of doSign's reply once (/2/api/award/extra_give). */
    @Test
    public void theDoubleCoinDialogDoublesTheAwardAfterTheVideo() throws Exception {
        wifiOn();
        call("getSignList", null);
        String uuid = (String) ((Map<?, ?>) call("doSign", null).value).get("uuid");
        Map<String, Object> args = new HashMap<>();
        args.put("coin", 10);
        args.put("totalCoin", 10);
        args.put("exRate", 10000);
        args.put("extraUuid", uuid);
        DartSide.Reply reply = dart.call("pedometer/util", "showDoubleCoinDialog", args);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.cmcm.stimulate.dialog.EarnCoinDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.cmcm.ad.stimulate.R.id.dialog_earncoin_content_double_layout).performClick();
        RewardsTestSupport.await(() -> reply.done);
        Map<?, ?> doubled = (Map<?, ?>) reply.value;
        assertEquals(reply.toString(), 200, doubled.get("result"));
        assertEquals("10", doubled.get("coin"));
        assertEquals("20", doubled.get("totalCoin"));

        // the same award does not double twice (the server's -22 makes no 200)
        Map<String, String> again = new HashMap<>(ApiClient.getInstance().commonParams(activity));
        again.put("uuid", uuid);
        assertEquals(-22, post("/1/api/coin_award/extra_give", again).getInt("code"));
        com.us.imp.internal.loader.AdConfig.setMid("");
    }

    /** A refused doubling (the server's coin "0": no such award) shows the invalid-operation toast and answers -200. */
    @Test
    public void aRefusedDoublingShowsTheToastAndAnswersMinus200() throws Exception {
        wifiOn();
        Map<String, Object> args = new HashMap<>();
        args.put("coin", 10);
        args.put("exRate", 10000);
        args.put("extraUuid", "no-such-award");
        DartSide.Reply reply = dart.call("pedometer/util", "showDoubleCoinDialog", args);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof com.cmcm.stimulate.dialog.EarnCoinDialog);
        ShadowDialog.getLatestDialog().findViewById(com.cmcm.ad.stimulate.R.id.dialog_earncoin_content_double_layout).performClick();
        RewardsTestSupport.await(() -> reply.done);
        assertEquals(reply.toString(), -200, ((Map<?, ?>) reply.value).get("result"));
        assertEquals(com.nornelia.stepformoney.utils.coin.ToastHelper.INVALID_OP_TIP, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.us.imp.internal.loader.AdConfig.setMid("");
    }

    private void wifiOn() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static JSONObject post(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(s.next());
    }
}
