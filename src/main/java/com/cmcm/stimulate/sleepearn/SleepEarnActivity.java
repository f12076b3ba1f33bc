/*
 * Screen where the user starts and ends a timed sleep session to earn coins, with all state coming
 * from a server. getData fetches the session info, and setData applies it on the main-thread
 * handler and starts a once-per-second tick that advances the server timestamp locally and redraws
 * the clock, greeting and start/end button through refreshData. The button's current text decides
 * whether a click calls startSleep, calls endSleep or shows a not-started toast. Both sleep
 * requests end by calling getData again so the screen shows the new status.
 */
package com.cmcm.stimulate.sleepearn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.activevalue.b.HttpClient2;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils2;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.report.quzouzou_sleep_make_coin;
import com.cmcm.stimulate.sleepearn.constant.CodeConstantPool;
import com.cmcm.stimulate.sleepearn.constant.UrlConstantPool;
import com.cmcm.stimulate.sleepearn.dialog.SleepEarnCoinDialog;
import com.cmcm.stimulate.sleepearn.dialog.SleepEarnRuleDialog;
import com.cmcm.stimulate.sleepearn.entity.SleepEarnInfoEntity;
import com.cmcm.stimulate.sleepearn.entity.SleepResultEntity;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.google.gson.Gson;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepEarnActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout mOperationLayout;
    private TextView mOperationText;
    private TextView mActivityRules;
    private TextView mTipText;
    private TextView mCurTime;
    private TextView mTextState;
    private SimpleDateFormat mCurTimeDateFormat;
    private ImageView mMoonBg;
    private ImageView mMountainTentBg;
    /**
     * 当前睡眠状态
     */
    private int mSleepStatus;
    /**
     * Start and end of the sleep window as the server sends them, expected in "HH:mm" form; shown
     * in the tip text, the start-button label and the rule dialog.
     */
    private String mStartTime;
    private String mEndtTime;
    /**
     * The same window bounds as HHmm integers from getStartOrEndTime, e.g. "21:00" becomes 2100;
     * compared with the ticking clock in refreshData.
     */
    private int mStartTimeSpell;
    private int mEndTimeSpell;
    /**
     * 根据startTime控制一次刷新
     */
    private boolean mIsRefreshStatus;
    private SleepEarnCoinDialog mSleepEarnCoinDialog;
    /**
     * Set in onDestroy and checked by the runnable in setData, because a network response can
     * still arrive and be posted after the activity is gone.
     */
    private boolean mDestroyed;
    /**
     * 来源
     */
    private byte sourceFrom;
    private static final String KEY_SOURCE_FROM = "source";

    /**
     * Entry point for callers; sourceFrom is read back in getIntentData and sent with every report
     * from this screen.
     */
    public static void startAct(Context context, byte sourceFrom) {
        Intent i = new Intent(context, SleepEarnActivity.class);
        i.putExtra(KEY_SOURCE_FROM, sourceFrom);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the show report below so that report carries the real source instead of
        // the default 0.
        getIntentData();
        setContentView(R.layout.activity_sleelp_earn);
        StatusBarUtil.setTransparent(this);
        ReportHelper.reportSleepEarn(quzouzou_sleep_make_coin.ACTION_SHOW_SLEEP_EARN_PAGE, 0, sourceFrom);
        // Views are bound before initData, which sets up the date format that refreshData needs
        // before any server data can arrive.
        initView();
        initData();
    }



    private void getIntentData(){
        if(getIntent() != null){
            // Falls back to 0 when the extra is absent.
            sourceFrom = getIntent().getByteExtra(KEY_SOURCE_FROM,(byte)0);
        }
    }

    /**
     * 状态：未开始
     */
    private static final int NO_SLEEP = 1;
    /**
     * 状态：正在睡眠
     */
    private static final int SLEEPING = 2;
    /**
     * 请求动作：开始睡眠
     */
    private static final int START_SLEEP = 1;
    /**
     * 请求动作：结束睡眠
     */
    private static final int END_SLEEP = 2;

    /**
     * 上午、下午的时间范围（HHmm）
     */
    private static final int MORNING_START_TIME = 500;
    /**
     * Greeting bands in HHmm form: 500 to 1159 is morning and 1200 to 1759 is afternoon, compared
     * with values from getCurTime.
     */
    private static final int MORNING_END_TIME = 1159;
    private static final int AFTERNOON_START_TIME = 1200;
    private static final int AFTERNOON_END_TIME = 1759;

    private void initData() {
        mCurTimeDateFormat = new SimpleDateFormat("MM月dd日,HH点mm分", Locale.getDefault());
        getData();
    }

    private void initView() {
        mMoonBg = (ImageView) findViewById(R.id.sleep_earn_moon_bg);
        mMountainTentBg = (ImageView) findViewById(R.id.sleep_earn_mountain_bg);
        mActivityRules = (TextView) findViewById(R.id.sleep_earn_activity_rules);
        mActivityRules.setOnClickListener(this);
        mCurTime = (TextView) findViewById(R.id.sleep_earn_cur_time);
        mTipText = (TextView) findViewById(R.id.sleep_earn_tip_text);
        mOperationLayout = (FrameLayout) findViewById(R.id.sleep_earn_operation_layout);
        mOperationLayout.setOnClickListener(this);
        mOperationText = (TextView) findViewById(R.id.sleep_earn_operation_text);
        mTextState = (TextView) findViewById(R.id.sleep_earn_text_state);
        findViewById(R.id.sleep_earn_title_left_back).setOnClickListener(this);
        handleView();
    }

    /**
     * Sizes the moon image to 0.61 times its available width, e.g. a 1080 px screen with 20 px
     * margins on each side gives (1080 - 40) * 0.61 = 634 px high.
     */
    private void handleView() {
        int screenWidth = ScreenUtils2.getScreenWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoonBg.getLayoutParams();
        layoutParams.height = (int) ((screenWidth - layoutParams.leftMargin - layoutParams.rightMargin) * 0.61f);
        mMoonBg.setLayoutParams(layoutParams);
        mActivityRules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * A null entity is ignored. View updates and field writes happen inside a post to mH, which
     * was created on the main thread during construction, so the network callback never touches
     * views directly.
     */
    private void setData(final SleepEarnInfoEntity entity) {
        if (entity != null) {
            mH.post(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        return;
                    }
                    mSleepStatus = entity.getStatus();
                    mStartTime = entity.getStime();
                    mEndtTime = entity.getEtime();
                    // The server timestamp is in seconds, so it is scaled to milliseconds; from
                    // here on the clock runs from this value rather than from the device clock.
                    long curLong = entity.getTimestamp()*1000L;
                    int startTimeSpell = getStartOrEndTime(entity.getStime());
                    int endTimeSpell = getStartOrEndTime(entity.getEtime());
                    mStartTimeSpell = startTimeSpell;
                    mEndTimeSpell = endTimeSpell;
                    refreshData(curLong);
                    // Replaces any pending tick, so repeated getData calls never leave two clocks
                    // running.
                    sendIceTimeMsg(curLong);
                }
            });
        }
    }

    /**
     * Redraws everything that depends on the time or the status for one tick; runs once from
     * setData and then each second from the handler.
     */
    private void refreshData(long curLong){
        mCurTime.setText(String.format(getString(R.string.sleep_earn_cur_time), mCurTimeDateFormat.format(new Date(curLong))));
        int curTime = getCurTime(curLong);
        // The button can start a sleep unless the clock is before the start minute and at or after
        // the end minute. With start 2100 and end 900: 1500 gives false, 2230 gives true, and 0300
        // gives true because 300 is below 900, so a window crossing midnight works.
        boolean canStart = !(curTime < mStartTimeSpell && curTime >= mEndTimeSpell);
        final Drawable coinDrawable = ContextCompat.getDrawable(this, R.drawable.sleep_earn_act_tip_coin);
        if(coinDrawable != null){
            // Compound drawables draw only with bounds set; each status case below replaces these
            // intrinsic bounds with its own size.
            coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());
        }
        switch (mSleepStatus) {
            case NO_SLEEP: {
                mTipText.setText(String.format(getString(R.string.sleep_earn_tip), mStartTime, mEndtTime));
                mTipText.setPadding(DisplayUtils.dpToPx(14), 0, DisplayUtils.dpToPx(13.67f), 0);
                ViewGroup.LayoutParams tipTextParams = mTipText.getLayoutParams();
                tipTextParams.width = DisplayUtils.dpToPx(160);
                tipTextParams.height = DisplayUtils.dpToPx(34);
                mTipText.setLayoutParams(tipTextParams);
                // When starting is not allowed the label becomes the "start at" text, which
                // matches neither string compared in onClick, so a click there shows the
                // not-started toast.
                mOperationText.setText(canStart ? getString(R.string.sleep_earn_start) : String.format(getString(R.string.sleep_earn_start_time), mStartTime));
                mTipText.setCompoundDrawables(null, null, null, null);
                if(coinDrawable != null){
                    coinDrawable.setBounds(0, 0, DisplayUtils.dpToPx(17.33f), DisplayUtils.dpToPx(17.33f));
                }
                mOperationText.setCompoundDrawables(canStart ? coinDrawable : null, null, null, null);
                mOperationLayout.setBackgroundResource(canStart ? R.drawable.activity_sleep_earn_btn_bg : R.drawable.activity_sleep_earn_cant_click_btn_bg);
                mOperationText.setTextColor(canStart ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this,R.color.color_ffffff_70a));
                break;
            }
            // While sleeping, the button always offers to end the session, whatever the time;
            // statuses other than these two change only the clock and the greeting.
            case SLEEPING: {
                mTipText.setPadding(DisplayUtils.dpToPx(7.33f), 0, DisplayUtils.dpToPx(8.67f), 0);
                ViewGroup.LayoutParams tipTextParams = mTipText.getLayoutParams();
                tipTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tipTextParams.height = DisplayUtils.dpToPx(23.33f);
                mTipText.setLayoutParams(tipTextParams);
                if(coinDrawable != null){
                    coinDrawable.setBounds(0, 0, DisplayUtils.dpToPx(14.67f), DisplayUtils.dpToPx(14.67f));
                }
                mTipText.setCompoundDrawables(coinDrawable, null, null, null);
                mTipText.setText(getString(R.string.sleep_earn_ing));
                mOperationText.setTextColor(ContextCompat.getColor(this, R.color.white));
                mOperationText.setText(getString(R.string.sleep_earn_end));
                mOperationText.setCompoundDrawables(null,null,null,null);
                mOperationLayout.setBackgroundResource(R.drawable.activity_sleep_earn_btn_bg);
                break;
            }
            default:
                break;
        }
        // Everything else, including 0000 to 0459, counts as night.
        if(curTime>=MORNING_START_TIME && curTime<=MORNING_END_TIME){
            mTextState.setText(getString(R.string.sleep_earn_good_morning));
        }else if(curTime>=AFTERNOON_START_TIME && curTime<=AFTERNOON_END_TIME){
            mTextState.setText(getString(R.string.sleep_earn_good_afternoon));
        }else{
            mTextState.setText(getString(R.string.sleep_earn_good_night));
        }
        // Exact equality on the minute catches the moment the window opens so the status is
        // reloaded from the server.
        if (curTime == mStartTimeSpell && !mIsRefreshStatus) {
            mIsRefreshStatus = true;
            getData();
        }
    }

    /**
     * @return such as 831
     * */
    private int getCurTime(long curTime){
        // Formats in the default time zone, e.g. 08:31 gives "0831", which parses to 831.
        return Integer.parseInt(new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date(curTime)));
    }

    /**
     * Parses "HH:mm" and reformats it as HHmm so it compares with getCurTime, e.g. "07:05" becomes
     * 705; on a ParseException it returns 0.
     */
    private int getStartOrEndTime(String time){
        int timeSpell = 0;
        try {
            long timeLong =  new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time).getTime();
            timeSpell = Integer.parseInt(new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date(timeLong)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeSpell;
    }

    /**
     * 指定当前时间，每秒自增
     */
    private void sendIceTimeMsg(long currentTime) {
        // At most one tick message is kept pending; the message carries the time last shown.
        mH.removeMessages(MSG_INC_TIME);
        Message msg = Message.obtain();
        msg.what = MSG_INC_TIME;
        msg.obj = currentTime;
        mH.sendMessageDelayed(msg, INC_TIME);
    }

    /**
     * 时间自增1秒更新
     */
    private static final int MSG_INC_TIME = 16;
    /**
     * 自增时间
     */
    private static final int INC_TIME = 1000;

    /**
     * Each tick adds exactly one second to the carried time, refreshes the views and schedules the
     * next, so the loop runs until onDestroy clears the queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long currentTime = (long) msg.obj + 1000L;
            refreshData(currentTime);
            sendIceTimeMsg(currentTime);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sleep_earn_activity_rules) {
            ReportHelper.reportSleepEarn(quzouzou_sleep_make_coin.ACTION_CLICK_STRATEGY, 0, sourceFrom);
            new SleepEarnRuleDialog(this, mStartTime, mEndtTime).show();
        } else if (id == R.id.sleep_earn_operation_layout) {//开始/结束睡眠
            // Repeated taps in quick succession are dropped so one session is not started or ended
            // twice.
            if (NoDoubleClickUtils.isDoubleClick()) return;
            // The action is picked by comparing the label set in refreshData with the start and
            // end strings, so those strings must stay distinct from each other and from the "start
            // at" label.
            String btnText = mOperationText.getText().toString();
            String endText = getString(R.string.sleep_earn_end);
            String startText = getString(R.string.sleep_earn_start);
            if (startText.equals(btnText)) {
                startSleep();
            } else if (endText.equals(btnText)) {
                endSleep();
            } else {
                ReportHelper.reportSleepEarn(quzouzou_sleep_make_coin.ACTION_ACTIVITY_NOT_STARTED, 0, sourceFrom);
                Toast.makeText(getApplicationContext(), getString(R.string.sleep_earn_activity_not_started), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.sleep_earn_title_left_back) {
            finish();
        }
    }

    /**
     * Requests the current session info with no parameters; failures are ignored, leaving the
     * screen as it was.
     */
    private void getData() {
        String url = UrlConstantPool.SLEEP_EARN_INFO;
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.post2(url, this, null, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-200 reply the body is closed here without being read; a 200 body is
                // consumed and closed by string() below.
                if (response != null && response.code() != 200 && response.body() != null) {
                    response.body().close();
                }
                if (response != null && response.code() == 200) {
                    final ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        final String json = responseBody.string();
                        Gson data = new Gson();
                        final SleepEarnInfoEntity entity = data.fromJson(json, SleepEarnInfoEntity.class);
                        if (entity != null) {
                            // Only a success code updates the screen; any other code leaves the
                            // current state showing.
                            if (entity.getCode() == CodeConstantPool.SERVER_SUC) {
                                setData(entity);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends action START_SLEEP. On success the screen is reloaded from getData rather than
     * switched locally, so the server decides the new status.
     */
    private void startSleep() {
        ReportHelper.reportSleepEarn(quzouzou_sleep_make_coin.ACTION_CLICK_START_SLEEP, 0, sourceFrom);
        //开始睡眠
        String url = UrlConstantPool.SLEEP_EARN_SLEEP;
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("action", START_SLEEP);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.post2(url, this, arrayMap, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.code() != 200 && response.body() != null) {
                    response.body().close();
                }
                if (response != null && response.code() == 200) {
                    final ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        final String json = responseBody.string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A reply without an integer "code" throws JSONException, which is
                            // caught below, and then nothing happens.
                            final int code = jsonObject.getInt("code");
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (code) {
                                        case CodeConstantPool.SERVER_SUC:
                                            getData();
                                            break;
                                        case CodeConstantPool.SERVER_ERROR_NOT_STARTED:
                                            Toast.makeText(getApplicationContext(), getString(R.string.sleep_earn_activity_not_started), Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends action END_SLEEP; the reply carries the coins earned along with the result code.
     */
    private void endSleep() {
        //结束睡眠
        String url = UrlConstantPool.SLEEP_EARN_SLEEP;
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("action", END_SLEEP);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.post2(url, this, arrayMap, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.code() != 200 && response.body() != null) {
                    response.body().close();
                }
                if (response != null && response.code() == 200) {
                    final ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        final String json = responseBody.string();
                        final SleepResultEntity entity = new Gson().fromJson(json,SleepResultEntity.class);
                        if(entity != null){
                            mH.post(new Runnable() {
                                @Override
                                public void run() {
                                    switch (entity.getCode()) {
                                        case CodeConstantPool.SERVER_SUC: {
                                            int coin = entity.getCoin();
                                            // A successful end that earned zero coins is shown as
                                            // not enough sleep rather than as a reward.
                                            if(coin == 0){
                                                Toast.makeText(getApplicationContext(), getString(R.string.sleep_earn_not_enough_sleep), Toast.LENGTH_LONG).show();
                                            } else {
                                                endSleepSuc(coin);
                                            }
                                            break;
                                        }
                                        case CodeConstantPool.SERVER_ERROR_NOT_STARTED: {
                                            Toast.makeText(getApplicationContext(), getString(R.string.sleep_earn_activity_not_started), Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                        case CodeConstantPool.SERVER_ERROR_DEVICE_COIN_LIMIT: {
                                            Toast.makeText(getApplicationContext(), getString(R.string.sleep_earn_device_coin_limit), Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                    }
                                    // The report and the reload run after the switch for every
                                    // code, including ones not handled above, so the screen always
                                    // resyncs after an end attempt.
                                    ReportHelper.reportSleepEarn(quzouzou_sleep_make_coin.ACTION_CLICK_END_SLEEP, entity.getCoin(), sourceFrom);
                                    getData();
                                }
                            });
                        }
                    }
                }

            }
        });
    }

    private void endSleepSuc(int coin) {
        // A new coin dialog is shown only when none is visible; a reward arriving while one is
        // open is not shown again.
        if (mSleepEarnCoinDialog == null || !mSleepEarnCoinDialog.isShowing()) {
            mSleepEarnCoinDialog = new SleepEarnCoinDialog(this, coin);
            mSleepEarnCoinDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mH != null) {
            // Drops pending ticks and queued runnables, which ends the clock loop; posts made
            // later by network callbacks can still arrive, which is why setData checks mDestroyed.
            mH.removeCallbacksAndMessages(null);
        }
    }

}
