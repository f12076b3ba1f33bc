/*
 * Hosts the game SDK's list view and tracks play time toward a daily coin award. initView binds
 * the GameView and registers this activity as the SDK's app and play-time callback, and onDestroy
 * clears those callbacks. Each play-time report goes through gamePlayTimeCallback. It resets
 * stored counters after a day change and adds the new time to the stored total. It then either
 * asks StimulateNetHelper for coins or shows the not-yet-earned dialog, using a threshold read
 * from RemoteConfig in onCreate.
 */
package com.cmcm.stimulate.cmgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cmgame.AppInfo;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.stimulate.cmgame.cons.NetCodeCons;
import com.cmcm.stimulate.cmgame.utils.DialogHelper;
import com.cmcm.stimulate.cmgame.utils.StimulateNetHelper;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.util.LogUtils;
import com.cmcm.stimulate.util.SpHelper;
import com.telbenex.keyboard.RemoteConfig;

/**
 * h5游戏列表的界面
 */
public class GameListAct extends AppCompatActivity implements AppInfo, GameCallback {

    private static final String TAG = "GameListAct";

    // 游戏时长的限制时间
    private int mGameAwardTime;

    public static void startAct(Context context) {
        context.startActivity(new Intent(context, GameListAct.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmgame_list);
        StatusBarUtil.setTransparent(this);
        initView();

        mGameAwardTime = RemoteConfig.getH5GameTime();
    }

    private void initView() {
        final GameView gameView = findViewById(R.id.gameView);
        gameView.bindActivity(this);

        GameSdk.INSTANCE.setAppCallback(this);
        GameSdk.INSTANCE.setGamePlayTimeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GameSdk.INSTANCE outlives this activity, so the callbacks set in initView are dropped
        // here to stop reports reaching a destroyed screen.
        GameSdk.INSTANCE.clearAppCallback();
        GameSdk.releaseNotifyReceiver();
    }

    @Override
    public void gameClickCallback(String gameId, String gameTitle) {

    }

    /**
     * Called by the SDK with each play-time report; all progress is kept through SpHelper, so it
     * survives restarts of this activity.
     */
    @Override
    public void gamePlayTimeCallback(String gameId, int gameTimeMinute) {
        // Stored time and the award flag are reset separately, each checked against its own stored
        // timestamp.
        if (!DateUtils.isToday(SpHelper.getPlayGameLastTime(this))) {
            // 跨天了，需要重置玩游戏的时间
            SpHelper.setPlayGameTime(this, 0);
        }

        if (!DateUtils.isToday(SpHelper.getPlayGameGetAwardCurTime(this))) {
            // 跨天了，需要重置玩游戏是否领奖的情况
            SpHelper.setIsPlayGameGetAward(this, false);
            SpHelper.setPlayGameGetAwardCurTime(this, 0L);
        }

        // Example with mGameAwardTime 30: stored 1500 plus a report of 400 gives 1900, and 1900 /
        // 60 = 31 reaches the threshold of 30.
        int totalTime = SpHelper.getPlayGameTime(this) + gameTimeMinute;
        int showTime = totalTime / 60;
        LogUtils.i(TAG, "this time=" + gameTimeMinute + ",total time =" + totalTime);
        if (showTime >= mGameAwardTime) {
            // 给用户金币
            StimulateNetHelper.addCoin(this, StimulateNetHelper.TASK_ID_CMGAME, new StimulateNetHelper.StimulateNetCallback() {
                @Override
                public void onAddSuc(int coins, int totalCoins) {
                    // Stamping the award with the current time lets the day check above clear the
                    // flag on a later day.
                    SpHelper.setIsPlayGameGetAward(GameListAct.this, true);
                    SpHelper.setPlayGameGetAwardCurTime(GameListAct.this, System.currentTimeMillis());
                    // The network reply can arrive after the user has left, and a dialog must not
                    // be shown on a finishing or destroyed activity.
                    if (!isFinishing() && !isDestroyed()) {
                        DialogHelper.showAwardDialog(GameListAct.this, coins);
                    }
                }

                @Override
                public void onAddError(int code, String msg) {
                    switch (code) {
                        case NetCodeCons.CMGAME_TODAY_GET_AWARDED:
                            // 用户当天已经领取过了，所以需要把领取状态设为true,防止一直来请求
                            SpHelper.setIsPlayGameGetAward(GameListAct.this, true);
                            SpHelper.setPlayGameGetAwardCurTime(GameListAct.this, System.currentTimeMillis());

                            break;
                        // Uses the dialog helper from the shared dialog package, not this
                        // package's DialogHelper.
                        case NetCodeCons.DEVICE_COIN_LIMIT:
                            com.cmcm.stimulate.dialog.DialogHelper.showLoginDialog(GameListAct.this);
                            break;
                        default:
                            break;
                    }
                }
            });

        } else {
            // 时长不足，今天还没领取过时显示未领取的弹窗
            if (!SpHelper.getIsPlayGameGetAward(this)) {
                // Shown only while today's award is still unclaimed, so a user who already got
                // coins today sees no reminder.
                if (!isFinishing() && !isDestroyed()) {
                    DialogHelper.showNoAwardDialog(this, mGameAwardTime);
                }
            }
        }

        // Keeps only the part past whole award periods: 1900 % (30 * 60) = 100 carries into the
        // next report, while a total below 1800 is kept whole.
        SpHelper.setPlayGameTime(this, totalTime % (mGameAwardTime * 60));
        SpHelper.setPlayGameCurTime(this, System.currentTimeMillis());
    }
}
