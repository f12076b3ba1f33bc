/*
 * Runs a coin-ranking contest screen: a countdown to the contest end, a card with the user's own
 * rank and coins, and two switchable fragment lists, one of ranked players and one of dated coin
 * records. loadAll starts two request chains at once: the countdown request, whose success leads
 * to the own-rank request and then the full ranking request, and separately the coin-record
 * request. Each OkHttp callback parses the JSON body, treats an empty body or a nonzero code as
 * failure, and posts view changes to the UI thread. Every failure goes through
 * updateLoadState(false), while only the end of the ranking chain reports success. The user's
 * coins, rank and contest status sit in static fields that reportAction attaches to each analytics
 * event, along with the entry source set by launchActivity.
 */
package com.nornelia.stepformoney.task.gamelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.dialog.PhoneNumberDialog;
import com.nornelia.stepformoney.task.gamelist.dialog.StrategyDialog;
import com.nornelia.stepformoney.task.gamelist.model.GameListItem;
import com.nornelia.stepformoney.task.gamelist.model.GameRankingUserItem;
import com.nornelia.stepformoney.task.gamelist.report.RankPageReport;
import com.nornelia.stepformoney.task.gamelist.report.ToastUtil;
import com.nornelia.stepformoney.task.gamelist.fragment.BaseGameRankingFragment;
import com.nornelia.stepformoney.task.gamelist.fragment.GameRankingCoinFragment;
import com.nornelia.stepformoney.task.gamelist.fragment.GameRankingRankingFragment;
import com.nornelia.stepformoney.task.gamelist.view.CountDownView;
import com.nornelia.stepformoney.task.gamelist.view.ObservableScrollView;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.telbenex.keyboard.commonutils.AppContext;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.playgame.PlayGameNewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telbenex.common.http.utils.HttpsUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class GameRankingActivity extends FragmentActivity {

    /**
     * Key under which the support FragmentActivity saves its fragments' state; onCreate blanks it
     * before calling super.
     */
    static final String FRAGMENTS_STATE_KEY = "android:support:fragments";

    /**
     * Static so that the value set by launchActivity before any instance exists is still there
     * when reports are sent; it also carries over to later instances until launchActivity sets it
     * again.
     */
    private static byte entrySource = 0;
    /**
     * Contest status sent with every report: 0 until updateMyRankView runs, 1 while the end time
     * is still ahead, 2 after the end with rank 50 or better and some coins, 3 after the end with
     * no coins or a rank below 50.
     */
    private static byte rankStatus = 0;
    /**
     * Filled by updateUserInfo from the own-rank response and read only by reportAction; both stay
     * 0 until that response arrives.
     */
    private static byte userRank = (byte) 0;
    private static int userCoinCount = 0;

    private SmartRefreshLayout refreshLayout;
    private TextView userNumText, userCoinNumText, usernameText, userMoneyText, totalCoinText;
    private ImageView userAvatar;
    private TextView playGameButton;

    private RelativeLayout errorContainer;
    private RelativeLayout refreshContainer;

    private FragmentManager fragmentManager;
    private BaseGameRankingFragment currentFragment;

    private CountDownView countDownView;

    private JsonParser jsonParser;
    private Gson gson;

    private ImageView userListLeftIcon;

    private TextView rankingTab, coinTab;

    private FrameLayout fragmentContainer;

    private ObservableScrollView mainScrollView;
    private LinearLayout userListContainer;

    private TextView winnersLabel, footerTipsText;

    private Activity activity;

    /**
     * Server-side end and current times parsed by loadCountdown; updateMyRankView compares them to
     * decide whether the contest is still running.
     */
    private long endTimeMillis,
            nowTimeMillis;
    private SimpleDateFormat dateFormat;

    private RequestOptions avatarOptions;

    /**
     * Created with the activity on the UI thread, so handleMessage runs there; whenever the scroll
     * view rests at offset 0 it is moved to offset 1.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mainScrollView != null && mainScrollView.getScrollY() == 0) {
                mainScrollView.scrollTo(0, 1);
            }
            // Re-posts itself unconditionally, so the one-second loop lasts until onDestroy
            // removes the pending messages.
            scrollHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Set by showPrizeDialog; it stops updateMyRankView from opening the dialog again on later
     * reloads, while a tap on the button still opens it.
     */
    private boolean prizeDialogShown = false;

    /**
     * Assigned only in loadMyRank, which calls loadCoinList afterwards; loadCoinList and
     * updateMyRankView dereference it and rely on that order.
     */
    private GameRankingUserItem userRankInfo;

    /**
     * The first time the ranking fragment is loaded
     */
    private boolean firstRankingLoaded = false;

    private LinearLayout countDownLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Discard the saved fragment state so the fragments are not restored from it
        if (savedInstanceState != null) {
            // initFragments always adds fresh fragment instances, so fragments restored from this
            // state would sit beside them under the same tags.
            savedInstanceState.putParcelable(FRAGMENTS_STATE_KEY, null);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_ranking);
        activity = this;
        bindViews();
        // The requests from initData still go out when offline; their failures end in
        // updateLoadState, which re-checks the network and sets the error panel again.
        if (!HttpsUtils.isNetworkAvailable(this)) {
            errorContainer.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /**
     * Stores the source in the static field before starting; the start uses the application
     * context rather than an activity, which is why the new-task flag is required.
     */
    public static void launchActivity(byte source) {
        entrySource = source;
        Intent intent = new Intent(AppContext.getInstance().getContext(), GameRankingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    private void initData() {
        gson = new Gson();
        jsonParser = new JsonParser();
        // Matches the endTime and nowTime strings of the countdown response; a different format
        // makes parse throw and the load fail.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Starts the scroll-nudging loop described at the handler.
        scrollHandler.sendEmptyMessageDelayed(0, 1000);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.game_ranking_common_avatar)
                .error(R.drawable.game_ranking_common_avatar);
        // Rounded corners of 27.33 dp, reused for every avatar load so the default image and the
        // user's own image look alike.
        avatarOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx
                (27.33f)));
        // Shows a default avatar until updateUserInfo loads the logged-in user's head icon.
        Glide.with(activity)
                .load("http://avatar-cdn.example/bonus_avatar/default.png")
                .apply(avatarOptions)
                .into(userAvatar);
        // The fragments have to be added before loadAll, because every response handler looks them
        // up by tag.
        initFragments();
        loadAll();
    }

    private void initFragments() {
        currentFragment = new GameRankingRankingFragment();
        BaseGameRankingFragment coinFragment = new GameRankingCoinFragment();
        fragmentManager = getSupportFragmentManager();
        // Both fragments share one container; the coin list is added first and the ranking list
        // second, and the ranking list starts as the visible, current one.
        fragmentManager.beginTransaction()
                .add(R.id.fl_game_ranking_container, coinFragment, coinFragment.getFragmentTag())
                .add(R.id.fl_game_ranking_container, currentFragment, currentFragment.getFragmentTag())
                .commit();
        // Commits run asynchronously, so findFragmentByTag can return null until both transactions
        // have executed; response handlers therefore do their lookups inside UI-thread posts.
        fragmentManager.beginTransaction()
                .hide(coinFragment)
                .commit();
        // Both lists send report action 8 when their scrolling comes to rest.
        currentFragment.setOnListScrollListener(new BaseGameRankingFragment.OnListScrollListener() {
            @Override
            public void onScrollIdle() {
                reportAction((byte) 8);
            }
        });
        coinFragment.setOnListScrollListener(new BaseGameRankingFragment.OnListScrollListener() {
            @Override
            public void onScrollIdle() {
                reportAction((byte) 8);
            }
        });
    }

    /**
     * The two chains run in parallel and fail independently, so two failing requests each call
     * updateLoadState(false) and each show a toast.
     */
    private void loadAll() {
        loadCountdown();
        loadRankingList();
    }

    /**
     * Safe to call from network threads because all work is posted to the UI thread; true arrives
     * only from the end of loadCoinList.
     */
    public void updateLoadState(boolean newStatus) {
        activity.runOnUiThread(() -> {
            if (!HttpsUtils.isNetworkAvailable(GameRankingActivity.this)) {
                errorContainer.setVisibility(View.VISIBLE);
            } else {
                errorContainer.setVisibility(View.GONE);
            }
            refreshLayout.short_(newStatus);
            // Hides the overlay that onRefresh shows, whatever the outcome.
            refreshContainer.setVisibility(View.GONE);
            if (!newStatus) {
                ToastUtil.show(activity, "刷新失败，请重试");
            }
        });
    }

    private void loadRankingList() {
        // Fetches the dated coin records that fill the coin-tab fragment and the total label.
        ApiClient.getInstance().postForm("/hiphop/1/api/rank/mylist", activity, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }
                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }
                    ArrayList<GameListItem> dataList = new ArrayList<>();
                    // The data array is taken back as text and parsed again with Gson's parser so
                    // each element maps onto a GameListItem.
                    JsonArray dataArray = jsonParser.parse(json.getString("data")).getAsJsonArray();
                    // Dates arrive as year/month/day with seconds and are shown as month 月 day 日
                    // hour:minute, without the year or seconds.
                    SimpleDateFormat before = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat after = new SimpleDateFormat("MM月dd日 HH:mm");
                    int count = 0;
                    for (JsonElement element : dataArray) {
                        GameListItem package4SendReward = gson.fromJson(element, GameListItem.class);
                        String beforeFormatDate = package4SendReward.getDate();
                        // One record whose date fails to parse aborts the whole list and ends in
                        // updateLoadState(false).
                        Date parseDate = before.parse(beforeFormatDate);
                        long dateTime = parseDate.getTime();
                        String dateString = after.format(dateTime);
                        // Only one leading zero of the month is dropped: a month of 03 is shown as
                        // 3, while the day keeps its zero.
                        if (dateString.startsWith("0")) {
                            dateString = dateString.substring(1);
                        }
                        package4SendReward.setDate(dateString);
                        dataList.add(package4SendReward);
                        // Running sum of all records' coins, shown after 总计 on the coin tab.
                        count += package4SendReward.getCoin();
                    }

                    // The fragment is looked up inside the UI post, once the transaction that adds it has run.
                    final int finalCount = count;
                    activity.runOnUiThread(() -> {
                        // A closed screen has dropped its fragments.
                        if (isDestroyed()) {
                            return;
                        }
                        ((BaseGameRankingFragment) fragmentManager.findFragmentByTag(GameRankingCoinFragment.TAG)).setData(dataList);
                        totalCoinText.setText("总计: " + finalCount);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    private void loadCoinList() {
        // Fetches the full ranking for the ranking fragment; it is called only from loadMyRank,
        // after userRankInfo has been set.
        ApiClient.getInstance().request("/hiphop/1/api/rank/list", activity, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }
                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }

                    ArrayList<GameRankingUserItem> dataList = new ArrayList<>();

                    JsonArray dataArray = jsonParser.parse(json.getString("data")).getAsJsonArray();
                    // Ranks follow the order of the response, starting at 1, so the server's order
                    // is taken as the ranking.
                    int index = 1;
                    for (JsonElement element : dataArray) {
                        GameRankingUserItem item = gson.fromJson(element, GameRankingUserItem.class);
                        item.setRank(index);
                        // rewardForRank returns an empty string past rank 50, so those rows get
                        // only the currency sign.
                        item.setMoneyNum("￥" + rewardForRank(item.getRank()));
                        dataList.add(item);
                        index++;
                    }

                    // Needs at least 50 entries and a user outside the top 50; the gap is the 50th
                    // entry's coins (index 49) minus the user's. With 32000 and 7000 the gap 25000
                    // is shown as 2万 by integer division; a gap of 9500 is shown in full.
                    if (dataList.size() >= 50 && userRankInfo.getRank() > 50) {
                        int gap = dataList.get(49).getCoin() - userRankInfo.getCoin();
                        String gapStr = "";
                        if (gap >= 10000) {
                            gapStr = gap / 10000 + "万";
                        } else {
                            gapStr = gap + "";
                        }

                        final String finalGapStr = gapStr;
                        activity.runOnUiThread(() -> {
                            String targetGapStr = "";
                            // A user with no coins gets the not-yet-earned text instead of any
                            // gap; a gap of exactly 0 asks for 1 more coin.
                            if (userRankInfo.getCoin() > 0) {
                                if (gap == 0) {
                                    targetGapStr = "再赚1金币\n即可赢取现金";
                                } else {
                                    targetGapStr = "再赚" + finalGapStr + "金币\n即可赢取现金";
                                }
                            } else {
                                targetGapStr = "还未获得金币";
                            }
                            SpannableStringBuilder builder = new SpannableStringBuilder(targetGapStr);
                            // The size flag marks the 10 as dp rather than pixels.
                            builder.setSpan(new AbsoluteSizeSpan(10, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userMoneyText.setText(builder);
                        });
                    }
                    activity.runOnUiThread(() -> {
                        // A closed screen has dropped its fragments.
                        if (!isDestroyed()) {
                            ((BaseGameRankingFragment) fragmentManager.findFragmentByTag(GameRankingRankingFragment.TAG)).setData(dataList);
                        }
                    });
                    // Action 1 is reported once per activity, after the first ranking load that
                    // succeeds; later refreshes skip it.
                    if (!firstRankingLoaded) {
                        reportAction((byte) 1);
                        firstRankingLoaded = true;
                    }
                    // The only success signal of a loadAll pass, so a refresh counts as successful
                    // once the countdown chain finishes here.
                    updateLoadState(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    /**
     * Each report carries the current static state; before the own-rank response has been handled,
     * the coin, rank and status values are 0.
     */
    private void reportAction(byte action) {
        new RankPageReport()
                .setAction(action)
                .setPrizeFlag(rankStatus)
                .setSource(entrySource)
                .setUserCoin(userCoinCount)
                .setUserRank(userRank)
                .reportAsync();
    }

    private void loadMyRank() {
        // Runs only after loadCountdown has set both times, which updateMyRankView compares.
        ApiClient.getInstance().postForm("/hiphop/1/api/rank/myrank", activity, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }
                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }

                    // Replaced on every reload, so later handlers see the latest rank and coins.
                    userRankInfo = gson.fromJson(json.getJSONObject("data").toString(), GameRankingUserItem.class);

                    UserInfoBean userInfoBean = UserInfoStore.getInstance(activity).getLoginUserInfo();
                    // The displayed name is always 我; the avatar changes only when a logged-in
                    // user is found.
                    userRankInfo.setUsername("我");
                    if (userInfoBean != null) {
                        userRankInfo.setAvatar(userInfoBean.getHeadIconUrl());
                    }
                    // Stored without the currency sign; updateUserInfo adds ￥ when it shows the
                    // amount.
                    userRankInfo.setMoneyNum(rewardForRank(userRankInfo.getRank()));

                    // updateUserInfo sets the static coin and rank, updateMyRankView sets
                    // rankStatus, and only then does loadCoinList run, since it reads
                    // userRankInfo.
                    updateUserInfo(userRankInfo);
                    updateMyRankView();

                    loadCoinList();

                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    /**
     * Update the view and change the user's status code
     */
    private void updateMyRankView() {
        // While running, only the status changes; the countdown layout stays as it is and no
        // footer text is set.
        if (endTimeMillis > nowTimeMillis) {
            rankStatus = 1;
        } else {
            // Statuses 2 and 3 are set inside this post, so a report sent before it runs still
            // carries the previous status.
            activity.runOnUiThread(() -> {
                countDownLayout.setVisibility(View.GONE);
                winnersLabel.setVisibility(View.VISIBLE);
                footerTipsText.setVisibility(View.VISIBLE);
                if (userRankInfo.getCoin() <= 0) {
                    footerTipsText.setText("你来晚了，期待下期活动吧\n去试玩游戏赚高额金币");
                    rankStatus = 3;
                } else if (userRankInfo.getRank() > 50) {
                    // Coins above 10000 are shown as a float in units of 10000, so 12345 becomes
                    // 1.2345万; exactly 10000 is shown as 10000.
                    footerTipsText.setText("本次没有中奖，再接再厉！\n活动获取的" + ((userRankInfo.getCoin() > 10000) ? userRankInfo.getCoin() / 10000.0f + "万" : userRankInfo.getCoin()) + "金币，已发放到你的账户");
                    rankStatus = 3;
                } else if (userRankInfo.getRank() <= 50) {
                    rankStatus = 2;
                    String token = AppSaveAccountInfoUtils.getPhoneLoginAccessToken(activity);
                    // The stored value is kept per login token: 0 leads to the claim path, and any
                    // other value shows the submitted message.
                    if (PreferenceStore.getGameRanking(activity, token) == 0) {
                        // A screen closed before the answer came has no window for the dialog.
                        if (!prizeDialogShown && !isDestroyed()) {
                            showPrizeDialog();
                        }
                        footerTipsText.setText("恭喜你中奖了！");
                        // onPrizeClick compares against this exact text to choose between the
                        // prize dialog and the game screen.
                        playGameButton.setText("立即领奖");
                    } else {
                        footerTipsText.setText("领取手机号已提交\n近期请注意接听领奖电话哦");
                        playGameButton.setText("试玩游戏赚金币");
                    }
                }
            });
        }
    }

    /**
     * The parameter has the same name as the field; callers pass that field, so both refer to the
     * same object.
     */
    private void updateUserInfo(GameRankingUserItem userRankInfo) {
        userCoinCount = userRankInfo.getCoin();
        // The rank is narrowed to a byte, so ranks of 128 and above wrap around; 200 becomes -56.
        userRank = (byte) userRankInfo.getRank();
        runOnUiThread(() -> {
            // A screen closed before the answer came is left alone: Glide refuses a load for it.
            if (isDestroyed()) {
                return;
            }
            userNumText.setText(userRankInfo.getRank() + "");
            if (userRankInfo.getCoin() > 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                // The #.0 pattern keeps one decimal with DecimalFormat's default half-even
                // rounding: 12345 becomes 1.2万 and 15000 becomes 1.5万.
                userCoinNumText.setText(df.format(userRankInfo.getCoin() / 10000f) + "万");
            } else {
                userCoinNumText.setText(userRankInfo.getCoin() + "");
            }
            usernameText.setText(userRankInfo.getUsername());
            if (!TextUtils.isEmpty(userRankInfo.getAvatar())) {
                Glide.with(activity).load(userRankInfo.getAvatar()).apply(avatarOptions).into(userAvatar);
            }
            // With coins but a rank past 50 this leaves the money text alone; loadCoinList may
            // later fill it with the gap to 50th place.
            if (userRankInfo.getCoin() > 0) {
                if (userRankInfo.getRank() <= 50) {
                    userMoneyText.setText("￥" + userRankInfo.getMoneyNum());
                }
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder("还未获得金币");
                // 11 dp, one step larger than the same text set by loadCoinList.
                builder.setSpan(new AbsoluteSizeSpan(11, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMoneyText.setText(builder);
            }
        });
    }

    /**
     * Tiers by upper bound: 1 gives 500, 2 gives 300, 3 gives 100, 4 to 10 give 50, then 40, 30,
     * 20 and 10 for each following block of ten up to 50. Rank 15 gives 40, values of 0 or below
     * fall into the first tier, and anything past 50 gives an empty string.
     */
    private String rewardForRank(int rank) {
        String moneyNum = "";
        if (rank <= 1) {
            moneyNum = "500";
        } else if (rank <= 2) {
            moneyNum = "300";
        } else if (rank <= 3) {
            moneyNum = "100";
        } else if (rank <= 10) {
            moneyNum = "50";
        } else if (rank <= 20) {
            moneyNum = "40";
        } else if (rank <= 30) {
            moneyNum = "30";
        } else if (rank <= 40) {
            moneyNum = "20";
        } else if (rank <= 50) {
            moneyNum = "10";
        }
        return moneyNum;
    }

    private void loadCountdown() {
        // First link of the main chain; it ends in loadMyRank, which in turn calls loadCoinList.
        ApiClient.getInstance().request("/hiphop/1/api/rank/countdown", activity, true, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }

                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }

                    JSONObject dataObj = json.getJSONObject("data");
                    String endTime = dataObj.getString("endTime");
                    String nowTime = dataObj.getString("nowTime");

                    // The shared dateFormat expects dashes and seconds; any other shape throws and
                    // goes to the failure path.
                    Date endTimeDate = dateFormat.parse(endTime);
                    endTimeMillis = endTimeDate.getTime();
                    Date nowTimeDate = dateFormat.parse(nowTime);
                    nowTimeMillis = nowTimeDate.getTime();
                    // Uses the server's current time, not the device clock: end 18:00:00 and now
                    // 17:30:00 leave 1,800,000 ms, which is 1800 seconds.
                    long leftTimeMillis = endTimeMillis - nowTimeMillis;
                    updateCountdown(leftTimeMillis);

                    // Starting this only after both times are stored is what lets updateMyRankView
                    // compare them.
                    loadMyRank();

                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    private void updateCountdown(long leftTimeMillis) {
        activity.runOnUiThread(() -> {
            // Milliseconds are cut down to whole seconds; a finished contest passes zero or a
            // negative count.
            countDownView.setTime((int) (leftTimeMillis / 1000));
            // On a reload an already running view only gets the new time and is not started again.
            if (!countDownView.isRunning()) {
                countDownView.start();
            }
        });
    }

    /**
     * Binds the views and sets up their listeners
     */
    private void bindViews() {
        // Strategy link opens the rules dialog and reports action 2.
        findViewById(R.id.tv_game_ranking_strategy).setOnClickListener(v -> {
            showStrategyDialog();
            reportAction((byte) 2);
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_game_ranking);
        userListLeftIcon = (ImageView) findViewById(R.id.iv_game_ranking_user_list_left);
        findViewById(R.id.rl_game_ranking_header_back).setOnClickListener(v -> finish());
        rankingTab = (TextView) findViewById(R.id.tv_game_ranking_ranking);
        coinTab = (TextView) findViewById(R.id.tv_game_ranking_coin);
        // The refresh button goes through onRefresh, which shows the overlay, and reports action
        // 5.
        findViewById(R.id.ll_game_ranking_refresh).setOnClickListener(v -> {
            onRefresh();
            reportAction((byte) 5);
        });

        fragmentContainer = (FrameLayout) findViewById(R.id.fl_game_ranking_container);
        errorContainer = (RelativeLayout) findViewById(R.id.rl_game_ranking_error_container);
        // The error panel's retry and pull-to-refresh both go through onRetry, which reloads
        // without the overlay.
        findViewById(R.id.tv_game_ranking_error_retry).setOnClickListener(v -> onRetry());
        countDownView = (CountDownView) findViewById(R.id.cd_game_ranking_time);
        playGameButton = (TextView) findViewById(R.id.tv_game_ranking_play_game);
        refreshContainer = (RelativeLayout) findViewById(R.id.rl_game_ranking_refresh_container);
        mainScrollView = (ObservableScrollView) findViewById(R.id.sv_game_ranking_main);
        countDownLayout = (LinearLayout) findViewById(R.id.ll_game_ranking_count_down);
        winnersLabel = (TextView) findViewById(R.id.tv_game_ranking_winners);
        userListContainer = (LinearLayout) findViewById(R.id.ll_game_ranking_user_list_container);
        userNumText = (TextView) findViewById(R.id.tv_game_ranking_user_num);
        userAvatar = (ImageView) findViewById(R.id.iv_game_ranking_user_img);
        usernameText = (TextView) findViewById(R.id.tv_game_ranking_user_username);
        userCoinNumText = (TextView) findViewById(R.id.tv_game_ranking_user_coin_num);
        userMoneyText = (TextView) findViewById(R.id.tv_game_ranking_user_money_num);
        totalCoinText = (TextView) findViewById(R.id.tv_game_ranking_game_all_coin);
        footerTipsText = (TextView) findViewById(R.id.tv_game_ranking_footer_tips);
        refreshLayout.setOnRefreshListener(v -> onRetry());
        playGameButton.setOnClickListener(v -> {
            onPrizeClick();
        });
        // The chosen tab is disabled and made 49.33 dp tall, the other 42.67 dp. The ranking tab
        // shows the user-card container, hides the total label, makes the left icon invisible
        // while keeping its space, and reports action 4.
        rankingTab.setOnClickListener(v -> {
            switchFragment(GameRankingRankingFragment.TAG);
            rankingTab.setEnabled(false);
            coinTab.setEnabled(true);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rankingTab.getLayoutParams();
            params.height = DisplayUtils.dpToPx(49.33f);
            rankingTab.setLayoutParams(params);
            params = (ConstraintLayout.LayoutParams) coinTab.getLayoutParams();
            params.height = DisplayUtils.dpToPx(42.67f);
            coinTab.setLayoutParams(params);
            userListContainer.setVisibility(View.VISIBLE);
            totalCoinText.setVisibility(View.GONE);
            userListLeftIcon.setVisibility(View.INVISIBLE);
            reportAction((byte) 4);
        });
        // Mirror of the ranking tab: the coin list is shown with its total label and icon, the
        // user card is hidden, and action 3 is reported.
        coinTab.setOnClickListener(v -> {
            switchFragment(GameRankingCoinFragment.TAG);
            coinTab.setEnabled(false);
            rankingTab.setEnabled(true);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rankingTab.getLayoutParams();
            params.height = DisplayUtils.dpToPx(42.67f);
            rankingTab.setLayoutParams(params);
            params = (ConstraintLayout.LayoutParams) coinTab.getLayoutParams();
            params.height = DisplayUtils.dpToPx(49.33f);
            coinTab.setLayoutParams(params);
            userListContainer.setVisibility(View.GONE);
            totalCoinText.setVisibility(View.VISIBLE);
            userListLeftIcon.setVisibility(View.VISIBLE);
            reportAction((byte) 3);
        });
        mainScrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, boolean clampedY, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }

            @Override
            public void onScrollStateChanged(ObservableScrollView scrollView, int state) {
                // Only state 1 is reported, as action 7; other states are ignored.
                if (state == 1) {
                    reportAction((byte) 7);
                }
            }
        });
    }

    /**
     * Posts a point value to the add-coin endpoint; a successful response changes nothing, and
     * only failures reach updateLoadState.
     */
    private void addCoin() {
        Map<String, String> params = new HashMap<>();
        params.put("point", "1234");
        ApiClient.getInstance().postForm("/hiphop/1/api/rank/addCoin", activity, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }
                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    /**
     * The account id goes out as appsign only when a logged-in user exists; otherwise the map is
     * sent empty. Success has no visible effect.
     */
    private void joinRank() {
        Map<String, String> params = new HashMap<>();
        UserInfoBean userInfoBean = UserInfoStore.getInstance(activity).getLoginUserInfo();
        if (userInfoBean != null) {
            params.put("appsign", userInfoBean.getAccountId());
        }
        ApiClient.getInstance().postForm("/hiphop/1/api/rank/join", activity, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateLoadState(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    if (TextUtils.isEmpty(jsonString)) {
                        throw new RuntimeException();
                    }
                    JSONObject json = new JSONObject(jsonString);
                    int code = json.getInt("code");
                    if (code != 0) {
                        throw new RuntimeException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateLoadState(false);
                }
            }
        });
    }

    /**
     * Used by onRefresh when offline; the casts assume that both fragments have already been added
     * under their tags.
     */
    private void refreshFragments() {
        ((BaseGameRankingFragment) fragmentManager.findFragmentByTag(GameRankingRankingFragment.TAG)).showEmpty();
        ((BaseGameRankingFragment) fragmentManager.findFragmentByTag(GameRankingCoinFragment.TAG)).showEmpty();
    }

    private void onRetry() {
        if (!HttpsUtils.isNetworkAvailable(this)) {
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            loadAll();
        }
    }

    /**
     * Action 6 is reported before the choice, whichever path follows.
     */
    private void onPrizeClick() {
        reportAction((byte) 6);
        /**
         * 试玩现金游戏
         */
        if (playGameButton.getText().toString().equals("立即领奖")) {
            showPrizeDialog();
        } else {
            PlayGameNewActivity.startPlayGameNewActivity(activity);
        }
    }

    /**
     * When the dialog reports a successful bind, the footer and button text change, so the next
     * tap on the button opens the game screen instead.
     */
    public void showPrizeDialog() {
        PhoneNumberDialog prizeDialog = new PhoneNumberDialog(activity);
        prizeDialog.setListener(new PhoneNumberDialog.PhoneBindListener() {
            @Override
            public void onBindSuccess() {
                footerTipsText.setText("领取手机号已提交\n近期请注意接听领奖电话哦");
                playGameButton.setText("试玩游戏赚金币");
            }
        });
        prizeDialog.show();
        // Set as soon as the dialog is shown, whether or not the user completes it.
        prizeDialogShown = true;
    }

    /**
     * Does nothing for the tag already shown; otherwise hides the current fragment and shows the
     * one found by tag, in two separate commits.
     */
    private void switchFragment(String tag) {
        if (!tag.equals(currentFragment.getFragmentTag())) {
            fragmentManager.beginTransaction().hide(currentFragment).commit();
            currentFragment = (BaseGameRankingFragment) fragmentManager.findFragmentByTag(tag);
            fragmentManager.beginTransaction().show(currentFragment).commit();
        }
    }

    private void showStrategyDialog() {
        new StrategyDialog(activity).show();
    }

    /**
     * Offline, a toast appears and both lists are emptied without any request; online, the overlay
     * is shown and later hidden by updateLoadState.
     */
    private void onRefresh() {
        if (!HttpsUtils.isNetworkAvailable(this)) {
            ToastUtil.show(activity, "网络好像出现问题了");
            refreshFragments();
        } else {
            refreshContainer.setVisibility(View.VISIBLE);
            loadAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Without removing the pending messages the handler would keep re-posting itself and
        // holding this activity after it is gone.
        countDownView.stop();
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
