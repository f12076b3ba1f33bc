/*
 * Shows one step red packet as a tappable card whose look and tap behaviour follow the status of
 * its RedPacketInfo: 0 for too few steps, 1 for ready to open and 2 for already taken. setInfo
 * stores the info and activity and swaps the background, the bottom image and the overlays to
 * match. The click listener built in initViews reads the same stored info: it shows a toast for 0
 * or 2, and for 1 it opens RedPacketDialog and logs a main-page report. Until setInfo receives a
 * non-null info, taps do nothing.
 */
package com.nornelia.stepformoney.task.stepredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.report.ToastUtil;
import com.nornelia.stepformoney.task.stepredpacket.model.RedPacketInfo;
import com.nornelia.stepformoney.task.stepredpacket.dialog.RedPacketDialog;
import com.nornelia.stepformoney.task.stepredpacket.report.MainPageReport;

public class RedPacketView extends RelativeLayout {
    private Context context;
    private ImageView bgImage;
    private TextView haveGetText;
    private ImageView openImage;
    private ImageView middleImage;
    private TextView stepText;
    private ImageView bottomImage;

    private Activity activity;
    /**
     * Both are set together, only by setInfo, and are read by the click listener and showDialog.
     */
    private RedPacketInfo info;

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view with attach set to true, so the lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_red_packet, this, true);

        bgImage = (ImageView) findViewById(R.id.iv_step_red_packet_bg);
        haveGetText = (TextView) findViewById(R.id.tv_step_red_packet_have_get);
        openImage = (ImageView) findViewById(R.id.iv_step_red_packet_open);
        middleImage = (ImageView) findViewById(R.id.iv_step_red_packet_middle);
        stepText = (TextView) findViewById(R.id.tv_step_red_packet_step);
        bottomImage = (ImageView) findViewById(R.id.iv_step_red_packet_bottom);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses other than 0, 1 and 2 fall through the switch and do nothing.
                if(info != null){
                    switch (info.getStatus()) {
                        case 0:
                            //步数不足
                            ToastUtil.show(context,getContext().getResources().getString(R.string.step_red_packet_step_less));
                            break;
                        case 1:
                            //打开红包
                            showDialog();
                            // Sent off the UI thread right after the dialog is shown, with action
                            // actionClose and receive receiveDefault.
                            new MainPageReport().setAction(MainPageReport.actionClose).setReceive(MainPageReport.receiveDefault)
                                    .reportInBackground();
                            break;
                        case 2:
                            //已领取
                            ToastUtil.show(context,getContext().getResources().getString(R.string.step_red_packet_toast_have_get));
                            break;
                    }
                }
            }
        });
    }

    private void showDialog() {
        // activity comes from the same setInfo call as info, so it is set whenever this runs from
        // the listener.
        RedPacketDialog dialog = new RedPacketDialog(activity, info);
        dialog.show();
    }

    //设置红包信息
    public void setInfo(RedPacketInfo info, Activity activity) {
        // A null info is ignored, which keeps the previous info, activity and images.
        if (info != null) {
            this.info = info;
            this.activity = activity;

            // Each status sets every view it changes, so calling setInfo again with another status
            // redraws the card fully. An unknown status leaves the images as they were but still
            // updates the step text below.
            switch (info.getStatus()) {
                case 0://步数不足，未领取
                    bgImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bg2));
                    openImage.setVisibility(GONE);
                    middleImage.setVisibility(GONE);
                    haveGetText.setVisibility(GONE);
                    bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bottom1));
                    break;
                case 1://步数达到，可以领取
                    bgImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bg3));
                    openImage.setVisibility(VISIBLE);
                    middleImage.setVisibility(VISIBLE);
                    haveGetText.setVisibility(GONE);
                    bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bottom2));
                    break;
                case 2://步数达成，已领取
                    bgImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bg1));
                    bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.step_red_packet_red_bottom2));
                    haveGetText.setVisibility(VISIBLE);
                    openImage.setVisibility(GONE);
                    middleImage.setVisibility(GONE);
                    break;
            }

            // The step count is shown for every status, followed by 步.
            stepText.setText(info.getStepCount() + "步");
        }
    }
}
