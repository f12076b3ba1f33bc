/*
 * Tells the user how much gold a game still offers and offers to continue, tagging all its reports
 * with source 2. setData fills the message and shows the dialog only for a live activity. The
 * continue button hands the stored ad id and package name to GameUtils.handleGetCoinClick; the
 * close button only reports.
 */
package com.cmcm.stimulate.playgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.report.quzouzou_cpl_toast;

public class PlayGameNewGuideInstallDialog extends Dialog implements View.OnClickListener {


    private ImageView mCloseImg;
    private TextView mContinue;
    private TextView mTitle;
    private View rootView;
    private Activity mActivity;
    private String pkgName;
    private String adID ;


    public PlayGameNewGuideInstallDialog(Context context) {
        super(context, R.style.pure_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.play_game_guide_install_dialog_layout, null);
        mCloseImg = (ImageView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_close);
        mTitle = (TextView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_title);
        mContinue = (TextView) rootView.findViewById(R.id.play_game_guide_install_dialog_layout_continue_btn);
        mCloseImg.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        // 提示渲染时 发送事件
        ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_GUIDE_INSTALL, quzouzou_cpl_toast.ACTION_PAGE_SHOW, (byte) 2);
        setContentView(rootView);
    }


    public void setData(String pkgName, String gold,String beforClear,Activity activity,String adid ) {
        if (activity != null && !activity.isFinishing()) {
            this.mActivity = activity;
            this.pkgName = pkgName;
            this.adID = adid;
            // The arguments go to the format string in the order gold, then beforClear.
            mTitle.setText(String.format(mActivity.getResources().getString(R.string.play_guide_install_content), gold, beforClear));
            show();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click closes the dialog before the code checks which button was hit.
        dismiss();
        if (id == R.id.play_game_guide_install_dialog_layout_close) {
            ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_GUIDE_INSTALL, quzouzou_cpl_toast.ACTION_CLICK_CLOSE, (byte) 2);

        } else if (id == R.id.play_game_guide_install_dialog_layout_continue_btn) {
            // 继续
           GameUtils.handleGetCoinClick(mActivity, adID, null, pkgName, false);
            ReportHelper.reportCplToast(quzouzou_cpl_toast.SOURCE_DIALOG_GUIDE_INSTALL, quzouzou_cpl_toast.ACTION_CLICK_BTN, (byte) 2);
        }
    }
}
