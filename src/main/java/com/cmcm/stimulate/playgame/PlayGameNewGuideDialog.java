/*
 * Walks the user through three guide steps in one non-cancelable dialog, with one click of the
 * bottom button per step. The constructor records in preferences that the guide is done and then
 * shows step 0. Each click reports events for the step being left and the next one, then either
 * advances currPosition and redraws through initData or, on the last step, dismisses the dialog.
 */
package com.cmcm.stimulate.playgame;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.PlayGameSPHelper;

public class PlayGameNewGuideDialog extends Dialog implements View.OnClickListener {

    private TextView bottomBtn;
    /**
     * imgRes and strRes are indexed by the same position, so both need the same length;
     * imgRes.length decides which step is last.
     */
    private int[] imgRes = new int[] {
            R.drawable.play_pop_guide1,
            R.drawable.play_pop_guide2,
            R.drawable.play_pop_guide3
    };
    private int[] strRes = new int[] {
            R.string.play_pop_guide_text1, R.string.play_pop_guide_text2, R.string.play_pop_guide_text3
    };
    private TextView mStep;
    private TextView mTitle;
    private ImageView mImg;
    private int currPosition = 0;
    private View rootView;
    private Context mContext;

    public PlayGameNewGuideDialog(Context context) {
        super(context, R.style.pure_dialog_style);
        mContext = context;
        // Back presses and outside taps do not close the dialog; the button on the last step
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        // 写入
        PlayGameSPHelper.setIsGuideDialogFinish(context);
        initData(0);
    }

    /**
     * 根据位置 渲染弹窗内容
     *
     * @param position
     */
    private void initData(int position) {
        // Steps are shown one-based, so position 0 displays 1.
        mStep.setText(String.valueOf(position + 1));
        mTitle.setText(Html.fromHtml(mContext.getResources().getString(strRes[position])));
        mImg.setImageResource(imgRes[position]);
        // Only the last step relabels the button; earlier steps keep the layout's text.
        if (position == imgRes.length - 1) {
            bottomBtn.setText(mContext.getResources().getString(R.string.play_i_know));
        }
    }



    private void initView() {
        rootView = View.inflate(mContext, R.layout.play_game_guide_dialog_layout, null);
        mStep = (TextView) rootView.findViewById(R.id.play_game_guide_dialog_step);
        mTitle = (TextView) rootView.findViewById(R.id.play_game_guide_dialog_title);
        mImg = (ImageView) rootView.findViewById(R.id.play_game_guide_dialog_img);
        bottomBtn = (TextView) rootView.findViewById(R.id.play_game_guide_dialog_btn);
        bottomBtn.setOnClickListener(this);
        // Reported when the dialog is built, not when it is shown.
        ReportHelper.reportCplGuide((byte) 4, (byte) 1);
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_game_guide_dialog_btn) {
            // 按位置发送事件
            if (currPosition == 0) {

                ReportHelper.reportCplGuide((byte) 4, (byte) 4);
                ReportHelper.reportCplGuide((byte) 5, (byte) 1);
            }
            else if (currPosition == 1) {

                ReportHelper.reportCplGuide((byte) 5, (byte) 4);
                ReportHelper.reportCplGuide((byte) 6, (byte) 1);
            }
            // Example: clicks at positions 0 and 1 advance to 1 and 2; a click at position 2
            // (imgRes.length - 1) reports and dismisses instead.
            if (currPosition == imgRes.length - 1) {
                ReportHelper.reportCplGuide((byte) 6, (byte) 4);
                dismiss();
            } else {
                currPosition = currPosition + 1;
                initData(currPosition);
            }
        }
    }


}
