/*
 * Shows a help dialog with five tip strings rendered as HTML and three actions: close, open the
 * money assistant, or open the common-problems page in a single web view activity; every action
 * first dismisses the dialog.
 */
package com.cmcm.stimulate.playgame;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.feedback.SingleWebViewActivity;

public class PlayGameTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for onClick, which starts the money assistant screen after the dialog is dismissed.
     */
    private Context mContext;
    private final String COMMON_PROBLEM = "https://h5.example/try/helpCenter.html";
    /**
     * One row is added per entry, in array order, so changing this array changes the tips shown.
     */
    private int[] contentStrs = {R.string.play_tips_content1, R.string.play_tips_content2,
            R.string.play_tips_content3, R.string.play_tips_content4, R.string.play_tips_content5};

    public PlayGameTipsDialog(Context context) {
        super(context, R.style.pure_dialog_style);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.play_game_tips_dialog_layout, null);
        LinearLayout contentLL = (LinearLayout) view.findViewById(R.id.play_game_tips_dialog_layout_content_ll);
        ImageView closeView = (ImageView) view.findViewById(R.id.play_game_tips_dialog_layout_close);
        TextView moneyBtn = (TextView) view.findViewById(R.id.play_game_tips_dialog_layout_money_assistant);
        TextView proBtn = (TextView) view.findViewById(R.id.play_game_tips_dialog_layout_common_problem_guide);
        closeView.setOnClickListener(this);
        moneyBtn.setOnClickListener(this);
        proBtn.setOnClickListener(this);
        // Each tip gets its own inflated item view, appended to the content layout in array order.
        for (int i = 0; i < contentStrs.length; i++) {
            View contentView = View.inflate(context, R.layout.play_game_tips_dialog_layout_item, null);
            TextView textView = (TextView) contentView.findViewById(R.id.play_game_tips_dialog_layout_item_content);
            // Html.fromHtml lets markup inside the string resources render as styled text.
            textView.setText(Html.fromHtml(context.getResources().getString(contentStrs[i])));
            contentLL.addView(contentView);
        }
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dismissing before the id check means every button closes the dialog, whether or not it
        // also navigates.
        dismiss();
        if (vId == R.id.play_game_tips_dialog_layout_close) {
            // closing only dismisses the dialog
        } else if (vId == R.id.play_game_tips_dialog_layout_money_assistant) {
            GameUtils.gotoMoneyAssistant(mContext);
        } else if (vId == R.id.play_game_tips_dialog_layout_common_problem_guide) {
            SingleWebViewActivity.startSingleWebViewActivity(COMMON_PROBLEM, "", "0");
        }
    }
}
