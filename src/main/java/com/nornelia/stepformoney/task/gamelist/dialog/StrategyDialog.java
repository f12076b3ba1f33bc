/*
 * Shows a rules dialog that cannot be cancelled. It has two styled paragraphs and a group number
 * the user can copy to the clipboard. The same "game" phrase carries a clickable span that opens
 * the play-game screen. It is appended into both paragraphs, and both text views get
 * LinkMovementMethod so taps reach that span. Reports use source 3, with action 1 on creation, 2
 * on close and 3 on copy.
 */
package com.nornelia.stepformoney.task.gamelist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.report.RankPopupReport;
import com.nornelia.stepformoney.task.gamelist.report.ToastUtil;
import com.cmcm.stimulate.playgame.PlayGameNewActivity;

/**
 * 游戏排行活动说明dialog
 */

public class StrategyDialog extends Dialog {

    private TextView tv_content1, tv_content2, tv_wechatNum;
    private View rootView;
    private Activity activity;
    /**
     * Used both for the displayed group text and for the clipboard copy, so the two always match.
     */
    private String wechatNum = "123456789";
    private byte source = 3;

    public StrategyDialog(Activity activity) {
        super(activity, R.style.GameRankingDialogTheme);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Runs after initView because it writes into the text views that initView finds.
        setupContent();

        reportEvent((byte) 1);
    }

    private void setupContent() {
        SpannableStringBuilder content1_1 = new SpannableStringBuilder("活动说明：\n在活动期间内，通过");
        SpannableStringBuilder game = new SpannableStringBuilder("高额试玩任务");
        SpannableStringBuilder content1_2 = new SpannableStringBuilder("获\n取金币奖励的钱50名用户会获得最高\n");
        SpannableStringBuilder content1_3 = new SpannableStringBuilder("500元");
        SpannableStringBuilder content1_4 = new SpannableStringBuilder("的现金奖励");

        // Turning off the clickable span's own underline leaves the visible underline to the
        // separate UnderlineSpan set below.
        ClickableSpan gameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPlayGame();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ForegroundColorSpan gameColorSpan = new ForegroundColorSpan(Color.parseColor("#ff873f"));
        ForegroundColorSpan rewardColorSpan = new ForegroundColorSpan(Color.parseColor("#ffd23b"));
        StyleSpan gameBoldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan rewardBoldSpan = new StyleSpan(Typeface.BOLD);
        UnderlineSpan gameUnderlineSpan = new UnderlineSpan();

        // The spans cover the whole phrase. SpannableStringBuilder.append copies them into each
        // paragraph, so both occurrences are orange, bold, underlined and clickable.
        game.setSpan(gameSpan, 0, game.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        game.setSpan(gameColorSpan, 0, game.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        game.setSpan(gameBoldSpan, 0, game.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        game.setSpan(gameUnderlineSpan, 0, game.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content1_3.setSpan(rewardColorSpan, 0, content1_3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content1_3.setSpan(rewardBoldSpan, 0, content1_3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        content1_1.append(game).append(content1_2).append(content1_3).append(content1_4);
        // A transparent highlight hides the background that LinkMovementMethod paints while the
        // link is pressed.
        tv_content1.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        tv_content1.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content1.setText(content1_1);

        SpannableStringBuilder content2_1 = new SpannableStringBuilder("快速赢取现金奖励的秘籍：\n参加过");
        SpannableStringBuilder content2_2 = new SpannableStringBuilder("，下载游戏并注\n册，完成对应任务后，即可获得金币奖\n励。");
        content2_1.append(game).append(content2_2);
        tv_content2.setText(content2_1);

        tv_wechatNum.setText("QQ群：" + wechatNum);
        // Without this, the copied clickable span in the second paragraph would draw but not
        // respond to taps.
        tv_content2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openPlayGame() {
        PlayGameNewActivity.startPlayGameNewActivity(activity);
    }

    private void initView() {
        if (activity == null) {
            return;
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_game_ranking_strategy, null);

        View iv_close = rootView.findViewById(R.id.iv_game_ranking_strategy_close);
        iv_close.setOnClickListener(v -> {
            reportEvent((byte) 2);
            dismiss();
        });
        View tv_copy = rootView.findViewById(R.id.tv_game_ranking_strategy_copy);
        tv_copy.setOnClickListener(v -> copyQqGroup());
        tv_content1 = (TextView) rootView.findViewById(R.id.tv_game_ranking_strategy_content1);
        tv_content2 = (TextView) rootView.findViewById(R.id.tv_game_ranking_strategy_content2);
        tv_wechatNum = (TextView) rootView.findViewById(R.id.tv_game_ranking_strategy_wechat_num);
        setContentView(rootView);
        setWindowLayout();
    }

    private void copyQqGroup() {
        reportEvent((byte) 3);
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "simple text" is only the clip's label. The clip content is the group number.
        ClipData mClipData = ClipData.newPlainText("simple text", wechatNum);
        cmb.setPrimaryClip(mClipData);
        ToastUtil.show(activity, "QQ群号已复制");
    }

    private void setWindowLayout() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    private void reportEvent(byte action) {
        new RankPopupReport()
                .setAction(action)
                .setSource(source)
                .reportAsync();
    }

}
