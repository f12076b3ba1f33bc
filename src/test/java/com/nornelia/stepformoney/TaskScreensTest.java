package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.share.invite.InviteFriendsWebViewActivity;
import com.nornelia.stepformoney.task.stepcompetition.StepCompetitionWebViewActivity;
import com.nornelia.stepformoney.task.stepredpacket.StepRedPacketActivity;
import com.nornelia.stepformoney.task.withdraw.activity.PddGoodsActivity;
import com.nornelia.stepformoney.task.withdraw.activity.TaskWithDrawActivity;
import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin-and-task screens of app core 2, each on the local server's coin backend. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TaskScreensTest {

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
        // the ad layer's start keeps this test's application (and its Picks preferences) for later tests otherwise
        RewardsTestSupport.reset(com.us.api.AdSdkManager.class, "appContext");
        RewardsTestSupport.reset(com.us.imp.internal.loader.MultiProcessPreferences.class, "baseUri");
    }

    @Test
    public void theWithdrawPageListsTheServersTasks() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        TaskWithDrawActivity page = Robolectric.buildActivity(TaskWithDrawActivity.class).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.rcv_ac_task_with_draw);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        RewardsTestSupport.await(() -> adapter.getData() != null && adapter.getData().size() == 3);
        TaskItemBean first = (TaskItemBean) adapter.getData().get(0);
        assertEquals("拼多多购物", first.getTitle());
        assertEquals(TaskItemBean.TYPE_PDD, first.getType());
        // tasks are open: the bottom bar is hidden, and its button with it
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, page.findViewById(R.id.rl_ac_task_with_draw_bottom_layout).getVisibility());
        assertFalse(page.findViewById(R.id.tv_ac_task_with_draw_bottom_btn).isShown());
        // the open shopping task's claim button says what it does and opens the PDD page
        assertEquals(page.getString(R.string.layout_task_go),
                ((TextView) adapter.getViewByPosition(list, 1, R.id.tv_item_task_with_draw_btn)).getText().toString());
        adapter.getViewByPosition(list, 1, R.id.tv_item_task_with_draw_btn).performClick();
        assertEquals(com.nornelia.stepformoney.task.withdraw.activity.PddActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePddPageHasATabForEachGoodsCategory() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        PddGoodsActivity page = Robolectric.buildActivity(PddGoodsActivity.class).setup().visible().get();
        ViewPager pager = page.findViewById(R.id.vp_ac_pdd_tab);
        RewardsTestSupport.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("食品", pager.getAdapter().getPageTitle(1).toString());
        // a pull down on the first category's goods asks for its first page again
        RewardsTestSupport.await(() -> page.findViewById(R.id.rcv_fg_goods_list_pdd) != null
                && ((RecyclerView) page.findViewById(R.id.rcv_fg_goods_list_pdd)).getChildCount() > 0);
        RecyclerView goods = page.findViewById(R.id.rcv_fg_goods_list_pdd);
        // even after a pull up at its end
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        touch(page.getWindow().getDecorView(), goods, -300);
        goods.scrollToPosition(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int asked = firstPagesAsked();
        touch(page.getWindow().getDecorView(), goods, 300);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = page.findViewById(R.id.ref_fg_pdd_goods_list_task_pdd);
        RewardsTestSupport.await(() -> firstPagesAsked() == asked + 1 && !refresh.isRefreshing());
    }

    @Test
    public void aPullDownOnTheWithdrawPageAsksForItsTasksAgain() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        TaskWithDrawActivity page = Robolectric.buildActivity(TaskWithDrawActivity.class).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.rcv_ac_task_with_draw);
        RewardsTestSupport.await(() -> list.getChildCount() > 1);
        long asked = stubserver.LocalServer.requests().stream().filter(r -> "/4/api/cash_with/list".equals(r.path)).count();
        touch(page.getWindow().getDecorView(), list, 300);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = page.findViewById(R.id.ref_ac_task_with_draw);
        RewardsTestSupport.await(() -> stubserver.LocalServer.requests().stream()
                .filter(r -> "/4/api/cash_with/list".equals(r.path)).count() == asked + 1 && !refresh.isRefreshing());
    }

    private static int firstPagesAsked() {
        int n = 0;
        for (stubserver.LocalServer.Request r : stubserver.LocalServer.requests()) {
            if ("/4/api/cash_with/goods_list".equals(r.path) && "1".equals(r.params().get("page")) && "1".equals(r.params().get("opt_id"))) {
                n++;
            }
        }
        return n;
    }

    /** A finger put down on target's centre, moved dy pixels down and lifted, as the window hands it to root. */
    private static void touch(android.view.View root, android.view.View target, int dy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, dy},
                {android.view.MotionEvent.ACTION_UP, dy}}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, step[0], x, y + step[1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStepRedPacketPageShowsTheCoinsOfThePacketsTheStepsOpened() throws Exception {
        // the page preloads a reward video
        startAdLayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepRedPacketActivity.class).putExtra("step", 2500);
        StepRedPacketActivity page = Robolectric.buildActivity(StepRedPacketActivity.class, intent).setup().get();
        TextView coins = page.findViewById(R.id.tv_step_red_coin_num);
        // packets 1 and 2 (1000 and 2000 steps): 15 + 20 coins
        RewardsTestSupport.await(() -> "35 金币".contentEquals(coins.getText()));
        finishAdLayer();
    }

    @Test
    public void theStepCompetitionPagesClientBridgeHandsOnTheDeviceToken() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepCompetitionWebViewActivity.class)
                .putExtra("finance_navigate_url", "https://h5.example/competition/index.html")
                .putExtra("uniq_code", "c1");
        StepCompetitionWebViewActivity page = Robolectric.buildActivity(StepCompetitionWebViewActivity.class, intent).setup().get();
        Object client = shadowOf(page.mWebView).getJavascriptInterface("client");
        assertNotNull(client);
        Method commonInfo = client.getClass().getMethod("commonInfo");
        JSONObject info = new JSONObject((String) commonInfo.invoke(client));
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("loginSdkInfo_deviceLogin", 0)
                .getString(com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils.USER_ACCESS_TOKEN, null);
        assertEquals(token, info.getString("device_token"));
        client.getClass().getMethod("back").invoke(client);
        assertTrue(page.isFinishing());
    }

    /** The page's share call comes on the WebView's bridge thread; the share board opens on the main thread. */
    @Test
    public void theStepCompetitionPagesShareCallOpensTheShareBoard() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepCompetitionWebViewActivity.class)
                .putExtra("finance_navigate_url", "https://h5.example/competition/index.html")
                .putExtra("uniq_code", "c1");
        StepCompetitionWebViewActivity page = Robolectric.buildActivity(StepCompetitionWebViewActivity.class, intent).setup().visible().get();
        Object client = shadowOf(page.mWebView).getJavascriptInterface("client");
        Method share = client.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                share.invoke(client, "title", "content", "https://h5.example/i.png", "https://h5.example/s");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertEquals(null, failure[0]);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(board.findViewById(R.id.ll_step_competition_share_person));
        assertTrue(board.isShowing());
    }

    /** An image of the page that fails to load leaves the loaded page shown, not the error view. */
    @Test
    public void theStepCompetitionPageStaysShownWhenAnImageFails() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.initAdSdk();
        String url = "https://h5.example/competition/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepCompetitionWebViewActivity.class)
                .putExtra("finance_navigate_url", url);
        StepCompetitionWebViewActivity page = Robolectric.buildActivity(StepCompetitionWebViewActivity.class, intent).setup().get();
        android.webkit.WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        android.webkit.WebResourceRequest image = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{android.webkit.WebResourceRequest.class},
                (proxy, m, args) -> m.getName().equals("isForMainFrame") ? (Object) false : null);
        client.onPageStarted(page.mWebView, url, null);
        client.onReceivedError(page.mWebView, image, null);
        client.onPageFinished(page.mWebView, url);
        assertEquals(android.view.View.VISIBLE, page.findViewById(com.cmcm.ad.stimulate.R.id.container).getVisibility());
        RewardsTestSupport.releaseAdSdk();
    }

    @Test
    public void theInvitePagesShareButtonOpensTheShareBoard() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendsWebViewActivity.class)
                .putExtra("invitation_code", "K7Q2");
        InviteFriendsWebViewActivity page = Robolectric.buildActivity(InviteFriendsWebViewActivity.class, intent).setup().visible().get();
        Object client = shadowOf(page.mWebView).getJavascriptInterface("client");
        client.getClass().getMethod("share", int.class).invoke(client, 2);
        android.widget.PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(board);
        assertTrue(board.isShowing());
    }
    @Test
    public void theGameRankingShowsTheUsersPlaceBehindThoseWhoEarnedMore() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        // another player has earned 500 game coins this week
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.example/hiphop/1/api/rank/addCoin").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("device_token=rival-" + System.nanoTime() + "&point=500").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        int players = new JSONObject(new String(readAll(((java.net.HttpURLConnection) new java.net.URL(
                "https://api.example/hiphop/1/api/rank/list").openConnection()).getInputStream()), "UTF-8")).getJSONArray("data").length();
        com.nornelia.stepformoney.task.gamelist.GameRankingActivity page =
                Robolectric.buildActivity(com.nornelia.stepformoney.task.gamelist.GameRankingActivity.class).setup().get();
        TextView place = page.findViewById(R.id.tv_game_ranking_user_num);
        TextView coins = page.findViewById(R.id.tv_game_ranking_user_coin_num);
        // not in the ranking yet: after everyone who is
        RewardsTestSupport.await(() -> String.valueOf(players + 1).contentEquals(place.getText()));
        assertEquals("0", coins.getText().toString());
    }

    @Test
    public void theGameRankingClosedBeforeTheUsersRankCameStaysClosedQuietly() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        int asked = rankListsAsked();
        org.robolectric.android.controller.ActivityController<com.nornelia.stepformoney.task.gamelist.GameRankingActivity> page =
                Robolectric.buildActivity(com.nornelia.stepformoney.task.gamelist.GameRankingActivity.class).create().start().resume();
        // the main looper is not run from here on; the rank list is asked for once the user's rank
        // has come and its UI work is posted
        for (int i = 0; i < 1500 && rankListsAsked() == asked; i++) {
            Thread.sleep(10);
        }
        page.pause().stop().destroy();
        // the posted work, with the user's avatar, runs after the screen is gone
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.get().isDestroyed());
    }

    private static int rankListsAsked() {
        return (int) stubserver.LocalServer.requests().stream().filter(r -> "/hiphop/1/api/rank/list".equals(r.path)).count();
    }

    @Test
    public void aSpaceTypedAfterTwoDigitsOfThePrizePhoneNumberKeepsTheFormatting() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.nornelia.stepformoney.task.gamelist.dialog.PhoneNumberDialog dialog =
                new com.nornelia.stepformoney.task.gamelist.dialog.PhoneNumberDialog(host);
        dialog.show();
        android.widget.EditText phone = dialog.findViewById(R.id.et_game_ranking_have_reward_phone_num);
        phone.append("12");
        phone.append(" ");
        phone.append("34");
        assertEquals("123 4", phone.getText().toString());
    }

    @Test
    public void theInviteDialogOpensOnTheServersInviteCode() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("loginSdkInfo_deviceLogin", 0)
                .getString(com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils.USER_ACCESS_TOKEN, null);
        // a friend fills in the user's invite code: the user has a red packet to open
        String userCode = new JSONObject(post("/2/api/redpacket/get_info", "device_token=" + token)).getString("uniq_code");
        assertEquals(0, new JSONObject(post("/2/api/invite/set", "device_token=friend-" + System.nanoTime()
                + "&invite_code=" + userCode)).getInt("code"));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        com.nornelia.stepformoney.share.invite.ShareInviteDialog.show3(host);
        RewardsTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.nornelia.stepformoney.share.invite.ShareInviteDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        java.lang.reflect.Field code = dialog.getClass().getDeclaredField("inviteCode");
        code.setAccessible(true);
        // the code the invite page and the fill-in dialog take: nine capitals or digits
        assertTrue(com.nornelia.stepformoney.share.invite.InviteCodeValidator.isValidInviteCode((String) code.get(dialog)));
        // a tap on the friend's row opens the packet: the server pays 300
        android.widget.GridView rows = dialog.findViewById(R.id.grid_view);
        RewardsTestSupport.await(() -> rows.getChildCount() > 0);
        touch(dialog.getWindow().getDecorView(), rows.getChildAt(0).findViewById(R.id.receive), 0);
        RewardsTestSupport.await(() -> host.getString(R.string.invite_friends_receiving_coin, "300").contentEquals(
                ((TextView) rows.getChildAt(0).findViewById(R.id.text_status_opened)).getText()));
    }

    private static String post(String path, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(readAll(c.getInputStream()), "UTF-8");
    }

    /** The app start hands the ad layer its components (CMApplication calls setComponents(AdFactory())). */
    static void startAdLayer() {
        com.telbenex.TestStart.boot();
        RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        RewardsTestSupport.reset(com.cmcm.ad.data.AdDataManager.class, "instance");
        com.cmcm.ad.AdServiceLocator.getSdk().setComponents(new com.cmcm.stepformoney.business.ad.sdk.AdFactory());
        RewardsTestSupport.newDeviceUser(0);
    }

    static void finishAdLayer() throws Exception {
        // let the ad layer's start finish its background work here, not in a later test
        RewardsTestSupport.await(() -> !com.us.imp.internal.loader.AdConfig.getString("request_url", "").isEmpty());
        // the Picks preferences outlive the test: leave no publisher id behind for the next one
        com.us.imp.internal.loader.AdConfig.setMid("");
    }

    @Test
    public void theAdPlatformViewShowsTheAdOfItsPlacement() throws Exception {
        startAdLayer();
        io.flutter.plugin.common.DartSide dart = new io.flutter.plugin.common.DartSide();
        com.nornelia.stepformoney.view.flutter.AdPlatformViewFactory factory =
                new com.nornelia.stepformoney.view.flutter.AdPlatformViewFactory(dart);
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("adFrom", 3);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.ViewGroup view = (android.view.ViewGroup) factory.create(host, 7, params).getView();
        RewardsTestSupport.await(() -> view.getChildCount() == 1);
        assertEquals(android.view.View.VISIBLE, view.getVisibility());
        // Dart's "onResume" reaches the view
        assertTrue(dart.call("cmcm/platformview", "onResume", null).toString(), dart.hasHandler("cmcm/platformview"));
        finishAdLayer();
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
