/*
 * Shows a coin reward popup on the install-guide layout with the gold image, and reports its
 * display and clicks under a source code that setData supplies. setData shows the dialog only for
 * a non-empty amount and a live activity. Either button dismisses it, tells the listener and
 * reports the click; the continue button also opens PlayGameNewActivity when the source is 1.
 */
package com.cmcm.stimulate.playgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.report.quzouzou_cpl_toast;

/**
 * 领取金币弹窗
 *
 */

public class PlayGameNewGetCoinDialog extends Dialog implements View.OnClickListener {

    private ImageView mCloseImg;
    private TextView mContinue;
    private TextView mTitle;
    private View rootView;
    private ImageView mImg;
    private Activity mActivity;
    /**
     * Source code from setData, used to tag each report and to choose the continue action; it
     * stays 0 if the dialog was never shown.
     */
    private int mDialogFrom;
    private GameUtils.IPlayGameNewQueryCoinDialogListener dialogListener;

    public PlayGameNewGetCoinDialog(Context context) {
        super(context, R.style.pure_dialog_style);
        initView(context);
    }
    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.play_game_guide_install_dialog_layout, null);
        mCloseImg = (ImageView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_close);
        mTitle = (TextView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_title);
        mContinue = (TextView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_continue_btn);
        mImg = (ImageView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_img);

        mImg.setImageResource(R.drawable.play_pop_gold);
        mCloseImg.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        setContentView(rootView);
    }


    // 设置数据
    public void setData(String transactionPrice, byte dialogFrom, Activity activity,
            GameUtils.IPlayGameNewQueryCoinDialogListener listener) {
        // The listener is stored even when the checks below fail and the dialog stays hidden.
        this.dialogListener = listener;
        if (!TextUtils.isEmpty(transactionPrice) && activity != null && !activity.isFinishing()) {
            mDialogFrom = dialogFrom;
            // 渲染时发送事件
            ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_COIN, quzouzou_cpl_toast.ACTION_PAGE_SHOW, (byte) mDialogFrom);
            // Kept for the continue button, which starts PlayGameNewActivity from this activity.
            mActivity = activity;
            mTitle.setText(transactionPrice);
            show();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed and the listener notified before the button is checked, so both
        // buttons close it the same way.
        dismiss();

        if (dialogListener != null) {
            dialogListener.onDialogDismiss();
        }
        if (id == R.id.play_game_guide_install_dialog_layout_close) {

            ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_COIN, quzouzou_cpl_toast.ACTION_CLICK_CLOSE, (byte) mDialogFrom);
        } else if (id == R.id.play_game_guide_install_dialog_layout_continue_btn) {

            // 来源为1时 关闭以后 进入玩游戏页面
            if (mDialogFrom == 1) {
                PlayGameNewActivity.startPlayGameNewActivity(mActivity);
            }
            ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_COIN, quzouzou_cpl_toast.ACTION_CLICK_BTN, (byte) mDialogFrom);
        }
    }
}
