package com.cmcm.stimulate.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.cointurntable.CoinTurntableActivity;
import com.cmcm.stimulate.dialog.task.GoldRainDialog;
import com.cmcm.stimulate.feedback.FeedBackActivity;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.PlayGameDetailActivity;
import com.cmcm.stimulate.playgame.PlayGameNewActivity;
import com.cmcm.stimulate.sleepearn.SleepEarnActivity;
import com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stubserver.RewardEndpoints;

/** The rewards screens as the task entrances open them. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class RewardScreensTest {

    @Before
    public void setUp() {
        RewardsTestSupport.newDeviceUser(1000);
        RewardsTestSupport.initAdSdk();
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The sleep screen asks /4/api/sleep/info and shows the state it answers. */
    @Test
    public void sleepEarnShowsTheSession() throws Exception {
        int before = RewardsTestSupport.requestCount("/4/api/sleep/info");
        Activity activity = Robolectric.buildActivity(SleepEarnActivity.class).setup().get();
        TextView operation = activity.findViewById(R.id.sleep_earn_operation_text);
        RewardsTestSupport.await(() -> operation.getText().length() > 0);
        assertEquals(before + 1, RewardsTestSupport.requestCount("/4/api/sleep/info"));
    }

    /** The knife game opens the game page it is given for its task. */
    @Test
    public void knifeGameLoadsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("tid", 113).putExtra("url", "https://coinmall.example/h5/knife/index.html");
        Activity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        assertEquals("https://coinmall.example/h5/knife/index.html",
                shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * A knife round ended at 350 points is paid as 300, its three stages (a better score pays no less), and the
     * game's pop-up, drawn in the app's font, shows the coins.
     */
    @Test
    public void knifeGameScoreOver300IsPaidAs300AndShown() throws Exception {
        // the round's coins are asked for with the ad SDK's context: this test's Application, not an earlier test's
        RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        RewardsTestSupport.reset(com.cmcm.ad.data.AdDataManager.class, "instance");
        RewardsTestSupport.initAdSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("tid", 113).putExtra("url", "https://coinmall.example/h5/knife/index.html").putExtra("exchangeRate", 10000);
        // as on a phone, the shown game window has the focus
        Activity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        Object game = shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface(H5GameActivity.JS_INTERFACE);
        ReflectionHelpers.callInstanceMethod(game, "onGameStart");
        RewardsTestSupport.await(() -> ReflectionHelpers.getField(activity, "uuid") != null);
        String round = ReflectionHelpers.getField(activity, "uuid");
        RewardEndpoints.Account player = null;
        for (RewardEndpoints.Account a : RewardEndpoints.ACCOUNTS.values()) {
            player = a.knifeRounds.containsKey(round) ? a : player;
        }
        int before = player.coins;
        ReflectionHelpers.callInstanceMethod(game, "onGameEnd", ReflectionHelpers.ClassParameter.from(int.class, 350));
        // the game asks for the reward half a second after the round ends
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RewardsTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(before + 3 * RewardEndpoints.KNIFE_STAGE_COINS, player.coins);
        // the coins row, and below it the next stage's row, both within the pop, which fits the screen
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = pop.findViewById(R.id.pop_content);
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
        assertTrue(rows.getChildAt(1).getBottom() <= rows.getHeight());
        assertTrue(pop.getMeasuredWidth() <= activity.getWindow().getDecorView().getWidth());
    }

    /** Action "89" opens the lucky wheel page. */
    @Test
    public void luckyWheelOpensTheWheelPage() {
        CoinTurntableActivity.startCoinTurntableActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoinTurntableActivity.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CoinTurntableActivity.class, started).setup().get();
        assertTrue(shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl()
                .startsWith("https://coin-wheel.example/h5/lottery-v2/"));
    }

    /**
     * A signed-in user's lucky wheel: the page draws with what the bridge hands it (the user's and the device's tokens) and
     * shows the win; 看视频领双倍 plays the video, the double the app then asks (with the device's token) is granted and
     * the gold rain shows its coins.
     */
    @Test
    public void signedInUsersWheelDoubleShowsTheGoldRain() throws Exception {
        startLoginSdk();
        com.cmcm.cn.loginsdk.LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800004949");
        CoinTurntableActivity.startCoinTurntableActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CoinTurntableActivity.class, started).setup().get();
        Object page = shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface("cm_web_app");
        String info = (String) page.getClass().getMethod("getUserandAndroidInfo").invoke(page);
        assertTrue(new org.json.JSONObject(info).getString("app_token").length() > 0);
        String drawn = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://coin-wheel.example/2/api/turn_award/draw")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), info)).build())
                .execute().body().string();
        RewardsTestSupport.allowNextDialog();
        page.getClass().getMethod("showResultDialog", String.class).invoke(page, drawn);
        ShadowDialog.getLatestDialog().findViewById(R.id.coin_turntable_dialog_btn_get_double_ll).performClick();
        // on mobile data (the test device's network) the video asks first: go on
        ((com.cmcm.stimulate.video.NetWarnDialog) ShadowDialog.getLatestDialog()).mBtnSure.performClick();
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof GoldRainDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_golds_rain_coins))
                .getText().toString().contains(String.valueOf(new org.json.JSONObject(drawn).getInt("coin"))));
    }

    /** The active-value screen lists the server's ways to earn. */
    @Test
    public void activeValueListsTheTasks() throws Exception {
        Activity activity = Robolectric.buildActivity(ActiveValueSystemActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.active_value_recyclerview);
        RewardsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Feedback goes up as a multipart post the server keeps. */
    @Test
    public void feedbackIsUploaded() throws Exception {
        int before = RewardEndpoints.FEEDBACKS.size();
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_des)).setText("the step count stops at night");
        ((EditText) activity.findViewById(R.id.edit_connect)).setText("12345678");
        activity.findViewById(R.id.btn_commit).performClick();
        RewardsTestSupport.await(() -> RewardEndpoints.FEEDBACKS.size() == before + 1);
        assertEquals("the step count stops at night",
                RewardEndpoints.FEEDBACKS.get(before).fields.get("content"));
        // the page has the answer: it says so and closes
        RewardsTestSupport.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The feedback form as a user fills it: a tap on the first picture slot asks for an image, a tap on the description and
     * the keys typed go into it, a tap on 提交 sends it.
     */
    @Test
    public void feedbackFormTypedAndSent() throws Exception {
        int before = RewardEndpoints.FEEDBACKS.size();
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().visible().get();
        tap(activity, activity.findViewById(R.id.feed_add_0));
        assertEquals("Intent { act=android.intent.action.GET_CONTENT typ=image/* }",
                String.valueOf(shadowOf(activity).getNextStartedActivity()));
        tap(activity, activity.findViewById(R.id.edit_des));
        activity.dispatchKeyEvent(new android.view.KeyEvent(0, "no steps at night", 0, 0));
        assertEquals("no steps at night", ((EditText) activity.findViewById(R.id.edit_des)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_connect)).setText("12345678");
        TextView commit = activity.findViewById(R.id.btn_commit);
        assertEquals("提交", commit.getText().toString());
        tap(activity, commit);
        RewardsTestSupport.await(activity::isFinishing);
        assertEquals("no steps at night", RewardEndpoints.FEEDBACKS.get(before).fields.get("content"));
    }

    /** A tap at the middle of the view as it stands in the window. */
    private static void tap(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** With QQ selected (as the page opens), a description and no contact, the page asks for the contact and sends nothing. */
    @Test
    public void feedbackWithoutAContactAsksForIt() {
        int before = RewardEndpoints.FEEDBACKS.size();
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_des)).setText("the step count stops at night");
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写联系方式", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, RewardEndpoints.FEEDBACKS.size());
    }

    /** As CMApplication does: the login SDK and the device registered (the game pages ask by the device's open id). */
    private static void startLoginSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardsTestSupport.reset(com.cmcm.cn.loginsdk.LoginSDK.class, "mCloudDataRequest");
        com.cmcm.cn.loginsdk.LoginSDK.getInstance().init(app, "YOUR_APP_ID", 0, "YOUR_APP_SECRET");
        com.cmcm.cn.loginsdk.login2.LoginUtils2.ensureDeviceLogin(app, null);
        RewardsTestSupport.await(() -> !com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils.getDeviceOpenId(app).isEmpty());
    }

    /**
     * Play-games-for-coins opens on its game tab, whose recommend tab (type -99) shows the new user's games: two hot, the rest
     * listed; a tap on 益智 shows its list (type 1) whole, the pager as tall as its rows.
     */
    @Test
    public void playGamesOpensTheGameTab() throws Exception {
        startLoginSdk();
        PlayGameNewActivity activity = Robolectric.buildActivity(PlayGameNewActivity.class).setup().get();
        ViewGroup content = activity.findViewById(R.id.activity_play_game_new_content);
        assertTrue(content.getChildCount() > 0);
        // at first sight 推荐 wears the selected style switchTo gives, the others the style resetIndex gives
        TextView recommend = activity.findViewById(R.id.activity_play_game_new_game_list_text_recommend);
        TextView all = activity.findViewById(R.id.activity_play_game_new_game_list_text_all);
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(android.graphics.Typeface.BOLD, recommend.getTypeface().getStyle());
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18, dm), recommend.getTextSize(), 0.5f);
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 13.33f, dm), all.getTextSize(), 0.5f);
        assertEquals(activity.getResources().getColor(R.color.color_2b2f37_70), all.getCurrentTextColor());
        View hot = activity.findViewById(R.id.activity_play_game_new_game_list_hot);
        RewardsTestSupport.await(() -> hot.getVisibility() == View.VISIBLE);
        assertEquals("Fruit Link", ((TextView) activity.findViewById(R.id.activity_play_game_new_game_list_hot_left)
                .findViewById(R.id.activity_play_game_new_game_hot_title)).getText().toString());
        assertEquals(1, ((android.widget.ListView) activity.findViewById(R.id.fragment_play_game_new_game_list_view)).getCount());
        int lists = RewardsTestSupport.requestCount("/cpl/list");
        tap(activity, activity.findViewById(R.id.activity_play_game_new_game_list_index_conduce_smart));
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.activity_play_game_new_tab_game_content);
        android.widget.ListView puzzle = ((com.cmcm.stimulate.playgame.adapter.PlayGameFragmentAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.fragment_play_game_new_game_list_view);
        // the tap asks for the list twice (the tab, then the pager's page listener): both answers handled, none in flight
        RewardsTestSupport.await(() -> puzzle.getCount() == 2 && RewardsTestSupport.requestCount("/cpl/list") >= lists + 2
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp https://game-svc")));
        ShadowLooper.idleMainLooper();
        assertEquals(2, puzzle.getChildCount());
        assertTrue(puzzle.getBottom() <= pager.getHeight());
    }

    /** After a game has paid (its download handed out from its detail page), a tap on 我的 shows the coins it earned. */
    @Test
    public void playGamesMeTabShowsTheCoinsAGamePaid() throws Exception {
        // a device of its own: the game it plays stays out of the other tests' lists
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id",
                java.util.UUID.randomUUID().toString());
        startLoginSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameDetailActivity.class).putExtra("adId", "103");
        Activity detail = Robolectric.buildActivity(PlayGameDetailActivity.class, intent).setup().visible().get();
        TextView button = detail.findViewById(R.id.activity_play_game_detail_btn);
        RewardsTestSupport.await(() -> "下载试玩".contentEquals(button.getText()));
        tap(detail, button);
        RewardsTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null);
        PlayGameNewActivity activity = Robolectric.buildActivity(PlayGameNewActivity.class).setup().visible().get();
        tap(activity, activity.findViewById(R.id.activity_play_game_new_tab_me_ll));
        TextView today = activity.findViewById(R.id.fragment_play_game_new_tab_me_today_coin);
        RewardsTestSupport.await(() -> "8000".contentEquals(today.getText()));
        assertEquals("8000", ((TextView) activity.findViewById(R.id.fragment_play_game_new_tab_me_total_coin)).getText().toString());
    }

    /** A game's detail page shows the game cpl/detail answers: its introduction, its button and its award tab, whose list shows; back closes it. */
    @Test
    public void playGameDetailShowsItsGame() throws Exception {
        startLoginSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameDetailActivity.class).putExtra("adId", "102");
        Activity activity = Robolectric.buildActivity(PlayGameDetailActivity.class, intent).setup().visible().get();
        TextView intro = activity.findViewById(R.id.activity_play_game_detail_introduce);
        RewardsTestSupport.await(() -> "Play Tower Rush to earn".contentEquals(intro.getText()));
        TextView button = activity.findViewById(R.id.activity_play_game_detail_btn);
        assertEquals("下载试玩", button.getText().toString());
        android.widget.ListView awards = activity.findViewById(R.id.fragment_play_game_new_detail_listview);
        assertEquals(1, awards.getCount());
        assertTrue(awards.getGlobalVisibleRect(new android.graphics.Rect()));
        // the days left to the stop day (2099-12-31), each digit in its own view
        ViewGroup digits = activity.findViewById(R.id.activity_play_game_detail_num_ll);
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            days.append(((TextView) digits.getChildAt(i)).getText());
        }
        assertEquals(String.valueOf(java.time.LocalDate.now().until(java.time.LocalDate.of(2099, 12, 31), java.time.temporal.ChronoUnit.DAYS)), days.toString());

        // DownloadGameService's "running" broadcast: the button says how far the download is and its mask covers the rest
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(com.cmcm.stimulate.playgame.DownloadGameService.ACTION_DOWNLOAD_RUNNING)
                        .putExtra(com.cmcm.stimulate.playgame.DownloadGameService.PACKAGE_NAME, "com.example.towerrush")
                        .putExtra(com.cmcm.stimulate.playgame.DownloadGameService.DOWNLOAD_PROGRESS, 40));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View mask = activity.findViewById(R.id.activity_play_game_detail_btn_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals((int) ((com.telbenex.keyboard.utils.DimenUtils.getDisplayWidth()
                - com.telbenex.keyboard.utils.DimenUtils.dipToPx(13.33f) * 2) * 0.6), mask.getLayoutParams().width);
        assertEquals("正在下载...40%", button.getText().toString());

        // a tap on the back arrow closes the page (the floating guide button lies elsewhere)
        tap(activity, activity.findViewById(R.id.activity_play_game_new_back));
        assertTrue(activity.isFinishing());
    }

    /** A game's detail page rebuilt from its saved state (as after a rotation) shows its game again. */
    @Test
    public void playGameDetailRecreatedShowsItsGame() throws Exception {
        startLoginSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameDetailActivity.class).putExtra("adId", "102");
        Activity activity = Robolectric.buildActivity(PlayGameDetailActivity.class, intent).setup().visible().recreate().get();
        TextView intro = activity.findViewById(R.id.activity_play_game_detail_introduce);
        RewardsTestSupport.await(() -> "Play Tower Rush to earn".contentEquals(intro.getText()));
        assertEquals(1, ((android.widget.ListView) activity.findViewById(R.id.fragment_play_game_new_detail_listview)).getCount());
    }

    /** The play-games search: a list the game server refuses (here: asked with no user) shows its no-data view in place of the list. */
    @Test
    public void playGamesSearchShowsNoDataWhenTheListIsRefused() throws Exception {
        PlayGameNewActivity activity = Robolectric.buildActivity(PlayGameNewActivity.class).setup().get();
        View noData = activity.findViewById(R.id.activity_play_game_new_search_no_data_view);
        assertEquals(View.GONE, noData.getVisibility());
        ReflectionHelpers.callInstanceMethod(activity, "getPageData",
                ReflectionHelpers.ClassParameter.from(String.class, GameUtils.buildGamePlayListUrl(activity, "", 0, 0)));
        RewardsTestSupport.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_play_game_new_search_list_view).getVisibility());
    }
}
