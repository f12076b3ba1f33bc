/*
 * Shows one red packet as a full-screen dialog and walks it through three report states: 1 on
 * display, 2 once the open button starts a rewarded video, and 3 once the server confirms the coin
 * reward. Closing the video triggers the reward request; a failed request closes the dialog, and a
 * successful one shows the coin amount. Every dismissal sends a close report and asks a host
 * StepRedPacketActivity to reload its progress. Reports narrow the packet id to a byte, so ids
 * above 127 wrap, e.g. 300 is sent as 44.
 */
package com.nornelia.stepformoney.task.stepredpacket.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.stepredpacket.StepRedPacketActivity;
import com.nornelia.stepformoney.task.stepredpacket.model.RedPacketInfo;
import com.nornelia.stepformoney.task.stepredpacket.report.AlertReport;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.nornelia.stepformoney.utils.AdRewardHelper;
import com.cmcm.stimulate.video.StepPacketAdVideoListener;
import com.telbenex.keyboard.oem.OemConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class RedPacketDialog extends Dialog {
    private Activity activity;

    private RedPacketInfo packet;
    private int coin = 0;
    /**
     * Report state: 1 shown, 2 opening, 3 reward received; it is sent with every AlertReport.
     */
    private byte state = 1;
    /**
     * Set on dismissal so that a late ad-close callback does not start a reward request.
     */
    private boolean dismissed = false;
    /**
     * Set by the open tap and cleared only when the ad fails to play.
     */
    private boolean opening = false;

    private View rootView;
    private TextView stepNumText;
    private RelativeLayout buttonContainer;
    private ImageView progressImage;
    private TextView buttonText;
    private TextView coinNumText;
    private RelativeLayout haveGetContainer;


    public RedPacketDialog(Activity context, RedPacketInfo packet) {
        super(context, R.style.GameRankingDialogTheme);
        this.activity = context;
        this.packet = packet;
        // Outside taps and back both close the dialog; Dialog's cancel path ends in dismiss, so
        // the close report and reload still run.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        updateStepText();
        new AlertReport()
                .setAction((byte)1)
                .setState(state)
                .setStep((byte)packet.getRedPacketId())
                .reportInBackground();
    }

    private void updateStepText() {
        stepNumText.setText("达成" + packet.getStepCount() + "步");
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_step_red_packet, null);
        stepNumText = (TextView) rootView.findViewById(R.id.tv_step_red_dialog_step_num);
        buttonContainer = (RelativeLayout) rootView.findViewById(R.id.rl_step_red_dialog_button);
        progressImage = (ImageView) rootView.findViewById(R.id.iv_step_red_dialog_progress);
        buttonText = (TextView)rootView.findViewById(R.id.tv_step_red_dialog_btn_content);
        coinNumText = (TextView)rootView.findViewById(R.id.tv_step_red_dialog_coin_num);
        haveGetContainer = (RelativeLayout)rootView.findViewById(R.id.rl_step_red_dialog_have_get);
        buttonContainer.setOnClickListener(v -> onOpenClicked());
        rootView.findViewById(R.id.iv_step_red_packet_dialog_close)
                .setOnClickListener(v -> RedPacketDialog.this.dismiss());
        setContentView(rootView);
        setupWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
        new AlertReport()
                .setAction((byte)3)
                .setState(state)
                .setStep((byte)packet.getRedPacketId())
                .reportInBackground();
        // Only a packet activity host is refreshed; other hosts get just the report.
        if(activity instanceof StepRedPacketActivity) {
            ((StepRedPacketActivity)activity).loadProgress();
        }
        // Stops the loading animation started by the open tap.
        if(progressImage != null) {
            progressImage.clearAnimation();
        }
    }

    private void onOpenClicked() {
        // Only the first tap plays the ad; after an ad error the packet can be tapped again.
        if(opening) {
            return;
        }
        opening = true;
        state = 2;
        // Tap report with action 2 and a fixed state of 99, followed by a display report carrying
        // the new state 2.
        new AlertReport()
                .setAction((byte)2)
                .setState((byte) 99)
                .setStep((byte) packet.getRedPacketId())
                .reportInBackground();

        new AlertReport()
                .setAction((byte)1)
                .setState(state)
                .setStep((byte)packet.getRedPacketId())
                .reportInBackground();

        buttonText.setText("开启中");
        progressImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.step_red_packet_dialog_middle_progress));
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.receiving_red_envelop_loading_animation);
        progressImage.startAnimation(animation);
        // Only the close and error callbacks act; the others are left empty.
        new AdRewardHelper().playVideoAd(activity, 13, 116, 1000,
                OemConfig.isOemDistributed(), false, null, new StepPacketAdVideoListener() {
            @Override
            public void onAdCancel() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // The reward is requested whenever the video closes. The opening flag stays set,
                // so the button cannot start a second ad.
                RedPacketDialog.this.requestReward();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdError(int i, String s) {
                opening = false;
            }
        });
    }

    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Pins the window to the top, fills the screen and drops the decor padding so the layout
        // shows edge to edge on a transparent background.
        lp.gravity = Gravity.TOP;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    private void requestReward() {
        if(dismissed) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("red_packet_id", packet.getRedPacketId());
        ApiClient.getInstance().post3("/4/api/step_to_coin/red_packet", activity, true, params,
                true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRewardResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        onRewardResult(false);
                    } else {
                        JSONObject jo = new JSONObject(result);
                        // A nonzero code, a missing coin key or any parse error counts as failure;
                        // only success stores the coin amount.
                        if (jo.getInt("code") != 0) {
                            onRewardResult(false);
                        } else {
                            coin = jo.getInt("coin");
                            onRewardResult(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRewardResult(false);
                }
            }
        });
    }

    private void onRewardResult(final boolean isSuc) {
        // Applied on the activity's UI thread because the HTTP callback runs off it. On failure
        // the dialog closes, which also reloads the host list.
        activity.runOnUiThread(() -> {
            if(!isSuc) {
                RedPacketDialog.this.dismiss();
            } else {
                // Success moves to state 3, reports it and reveals the received-coin panel with
                // the server's amount.
                state = 3;
                new AlertReport()
                        .setAction((byte)1)
                        .setState(state)
                        .setStep((byte)packet.getRedPacketId())
                        .reportInBackground();
                coinNumText.setText(coin + "金币");
                haveGetContainer.setVisibility(View.VISIBLE);
            }
        });
    }
}
