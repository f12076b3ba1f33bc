/*
 * Shows a full-screen reminder for a game ranking that cannot be dismissed by back or an outside
 * touch, and picks a countdown layout or a finished layout from the gap between the two times
 * passed to the constructor. onCreate inflates the views, then computes the remaining time once,
 * and that sets `state`. Every popup report sends `state` as its source, with action 1 on
 * creation, 2 on close and 3 on the enter button. Dismissal stops the countdown view. The enter
 * button opens the ranking activity in mode 1 or 2, depending on whether time remained when the
 * dialog was created.
 */
package com.nornelia.stepformoney.task.gamelist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.GameRankingActivity;
import com.nornelia.stepformoney.task.gamelist.report.RankPopupReport;
import com.nornelia.stepformoney.task.gamelist.view.CountDownView;

/**
 * 游戏排行开始前提醒dialog
 */

public class GameRankingRemindDialog extends Dialog {

    private TextView tv_text1, tv_text2, tv_enter;
    private CountDownView countDownView;

    private LinearLayout countdownContainer;
    private long currentTime;
    private long targetTime;
    private View rootView;
    private ImageView header;
    private Activity activity;
    private byte state;
    private long remainingMillis;

    public GameRankingRemindDialog(Activity activity, long targetTime, long currentTime) {
        super(activity, R.style.GameRankingDialogTheme);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.targetTime = targetTime;
        this.currentTime = currentTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        bindListeners();
        // Sent after bindListeners so that `state` already holds 1 or 2; any earlier, the report
        // would carry 0.
        reportEvent((byte) 1);
    }

    private void bindListeners() {
        updateCountdown();
        setOnDismissListener(dialog -> countDownView.stop());
        tv_enter.setOnClickListener(v -> onEnterClicked());
    }

    private void updateCountdown() {
        // Computed once and never refreshed, so a later click on enter still uses this value
        // rather than the live countdown.
        remainingMillis = targetTime - currentTime;

        if (remainingMillis > 0) {
            // The countdown takes whole seconds and the division truncates, so 125_900 ms
            // remaining starts the countdown at 125.
            countDownView.setTime((int) (remainingMillis / 1000));
            countDownView.start();
            state = 1;
        } else {
            Resources resources = activity.getResources();
            header.setImageDrawable(resources.getDrawable(R.drawable.game_ranking_dialog_remind_header_finish));

            RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
            headerLayoutParams.bottomMargin = -com.scwang.smartrefresh.layout.d.a_2.do__2(107.0F);
            header.setLayoutParams(headerLayoutParams);

            countdownContainer.setVisibility(View.GONE);
            tv_text1.setVisibility(View.VISIBLE);
            tv_text2.setVisibility(View.VISIBLE);
            tv_enter.setText("去看看");
            state = 2;
        }
    }


    private void initView() {
        if (activity == null) {
            return;
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_game_ranking_remind, null);

        View iv_close = rootView.findViewById(R.id.iv_game_ranking_remind_close);
        iv_close.setOnClickListener(v -> {
            reportEvent((byte) 2);
            dismiss();
        });
        tv_enter = (TextView) rootView.findViewById(R.id.tv_game_ranking_remind_enter);
        countDownView = rootView.findViewById(R.id.cdv_game_ranking_remind_countdown);
        countdownContainer = rootView.findViewById(R.id.ll_game_ranking_countdown_container);
        tv_text1 = (TextView) rootView.findViewById(R.id.tv_game_ranking_remind_winner);
        header = (ImageView) rootView.findViewById(R.id.iv_game_ranking_remind_header);
        tv_text2 = (TextView) rootView.findViewById(R.id.tv_game_ranking_remind_winner2);
        setContentView(rootView);
        setWindowLayout();
    }

    private void onEnterClicked() {
        reportEvent((byte) 3);
        dismiss();

        // Mode 1 when time remained at creation, mode 2 otherwise, matching `state` 1 and 2.
        if (remainingMillis > 0) {
            // 没开始
            GameRankingActivity.launchActivity((byte) 1);
        } else {
            GameRankingActivity.launchActivity((byte) 2);
        }
    }

    /**
     * Pins the window to the top, fills the screen, and clears the background and decor padding so
     * only the inflated layout is drawn. It runs after setContentView in initView.
     */
    private void setWindowLayout() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Each call builds and sends a new report. The source is whatever `state` holds at that
     * moment.
     */
    private void reportEvent(byte action) {
        new RankPopupReport()
                .setAction(action)
                .setSource(state)
                .reportAsync();
    }
}
