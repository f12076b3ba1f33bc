/*
 * Draws a track for the day's steps that runs along the top, down the right side and back along
 * the bottom, with six red packets on it and the user's avatar at its tip. The constructor
 * inflates the layout and posts a task that turns the container's size into pixel positions.
 * setData fills the six RedPacketView children, copies their step counts into thresholds and posts
 * updateProgress, which runs after the measuring task because both sit on the same queue.
 * updateProgress finds the segment the step count falls in, resizes the top, right and bottom line
 * views, and moves the avatar to the matching point.
 */
package com.nornelia.stepformoney.task.stepredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.stepredpacket.model.StepRedPacketData;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.login2.DensityUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.util.GlideManager;

public class StepRedPacketView extends RelativeLayout {
    private Context context;
    private Activity activity;

    private View topLeftView;
    private View topRightView;
    private View lineRightView;
    private View bottomRightView;
    private View lineBottomRightView;
    private RelativeLayout progressContainer;
    private RelativeLayout userImgContainer;
    private ImageView userImg;
    private TextView currentStepText;

    /**
     * These are start values only. setData replaces each one with the matching packet's step
     * count, and updateProgress treats them as ascending segment ends.
     */
    int[] thresholds = {500, 1000, 1500, 2000, 2500, 5000};

    /**
     * Holds the raw value 59 until the measuring task replaces it with 59dp in pixels; centerX,
     * rightX and bottomY stay 0 until then.
     */
    int startX = 59;
    int centerX;
    int rightX;
    int bottomY;

    /**
     * Bottom-row copies of startX, centerX and rightX, given the same values by the measuring
     * task.
     */
    int leftX = 59;
    int centerX2;
    int rightX2;

    private RedPacketView packet1;
    private RedPacketView packet2;
    private RedPacketView packet3;
    private RedPacketView packet4;
    private RedPacketView packet5;
    private RedPacketView packet6;

    /**
     * Shown when no logged-in user or no head icon URL is found.
     */
    private String defaultAvatarUrl = "http://avatar-cdn.example/bonus_avatar/default.png";

    public StepRedPacketView(Context context) {
        this(context, null);
    }

    public StepRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupProgress();
    }

    private void setupProgress(){
        LayoutInflater.from(context).inflate(R.layout.view_step_red_packet_progress, this, true);
        initViews();

        // Posted because the container has no size yet in the constructor. For example, a
        // container 1080px wide at 3x density gives startX 177, centerX 540 and rightX 903.
        progressContainer.post(new Runnable() {
            @Override
            public void run() {
                startX = DensityUtils.dpToPx(context, 59f);
                centerX = progressContainer.getWidth() / 2;
                rightX = progressContainer.getWidth() - DensityUtils.dpToPx(context, 59f);
                // Length of the vertical run of the right-hand line: container height less 60dp.
                bottomY = progressContainer.getHeight() - DensityUtils.dpToPx(context, 60f);

                leftX = DensityUtils.dpToPx(context, 59f);
                centerX2 = progressContainer.getWidth() / 2;
                rightX2 = progressContainer.getWidth() - DensityUtils.dpToPx(context, 59f);
            }
        });
    }

    private void initViews() {
        topLeftView = findViewById(R.id.v_progress_top_left);
        progressContainer = (RelativeLayout) findViewById(R.id.rl_progress_container);
        topRightView = findViewById(R.id.v_progress_top_right);
        lineRightView = findViewById(R.id.v_progress_line_right);
        bottomRightView = findViewById(R.id.v_progress_bottom_right);
        lineBottomRightView = findViewById(R.id.v_progress_line_bottom_right);
        userImgContainer = (RelativeLayout) findViewById(R.id.rl_progress_user_img);
        userImg = (ImageView) findViewById(R.id.iv_progress_user_img);
        currentStepText = (TextView) findViewById(R.id.tv_step_red_packet_current_step);

        packet1 = (RedPacketView) findViewById(R.id.rpv_progress1);
        packet2 = (RedPacketView) findViewById(R.id.rpv_progress2);
        packet3 = (RedPacketView) findViewById(R.id.rpv_progress3);
        packet4 = (RedPacketView) findViewById(R.id.rpv_progress4);
        packet5 = (RedPacketView) findViewById(R.id.rpv_progress5);
        packet6 = (RedPacketView) findViewById(R.id.rpv_progress6);
    }

    //设置当前步数、头像和6个红包
    public void setData(final StepRedPacketData data, Activity activity) {
        // Missing data or fewer than six packets leaves the view untouched, since all six slots
        // below are read.
        if (data == null || data.packets == null || data.packets.size() < 6) {
            return;
        }

        this.activity = activity;

        // Queued after the constructor's measuring task, so the x positions are set when this
        // runs. When setData is called on the UI thread, it also sees the thresholds copied by the
        // loop below.
        progressContainer.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(data.stepCount);
            }
        });

        //设置头像

        new RequestOptions();
        // Rounds the avatar corners by 11dp.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 11f)));
        UserInfoBean bean = UserInfoStore.getInstance(activity).getLoginUserInfo();
        String url = defaultAvatarUrl;
        // Falls back to defaultAvatarUrl when nobody is logged in or the icon URL is empty.
        if (bean != null && !TextUtils.isEmpty(bean.getHeadIconUrl())) {
            url = bean.getHeadIconUrl();
        }
        GlideManager.displayImage(getContext(), url, userImg, options);

        currentStepText.setText(data.stepCount + "步");

        //设置红包
        for (int i = 0; i < 6; i++) {
            // Index i feeds packet view i+1 with the i-th packet.
            switch (i){
                case 0:
                    packet1.setInfo(data.packets.get(i), activity);
                    break;
                case 1:
                    packet2.setInfo(data.packets.get(i), activity);
                    break;
                case 2:
                    packet3.setInfo(data.packets.get(i), activity);
                    break;
                case 3:
                    packet4.setInfo(data.packets.get(i), activity);
                    break;
                case 4:
                    packet5.setInfo(data.packets.get(i), activity);
                    break;
                case 5:
                    packet6.setInfo(data.packets.get(i), activity);
                    break;
            }

            // The i-th packet's step count becomes the end of segment i, so the track bends where
            // the packets are placed.
            thresholds[i] = data.packets.get(i).getStepCount();
        }
    }

    //根据当前步数更新进度线和头像位置
    private void updateProgress(double progress) {
        // index ends at the first threshold not below the step count, or at 6 when the steps pass
        // all six. With the default thresholds, 1200 steps gives index 2, since 1000 < 1200 ≤
        // 1500.
        int index = 0;
        for (; index < thresholds.length; index++) {
            if (progress <= thresholds[index]) {
                break;
            }
        }

        int width = progressContainer.getMeasuredWidth();
        int height = progressContainer.getMeasuredHeight();

        LayoutParams lp = (LayoutParams) topLeftView.getLayoutParams();
        LayoutParams lpv = (LayoutParams) lineRightView.getLayoutParams();
        LayoutParams lph = (LayoutParams) lineBottomRightView.getLayoutParams();
        LayoutParams clp = (LayoutParams) userImgContainer.getLayoutParams();
        switch (index) {
            case 0:
                // Before the first packet, the top line grows to the same share of startX. For
                // example, 250 of 500 steps with startX 177 gives 88. The line never shrinks in
                // this case.
                double prog = progress / thresholds[0];
                double v1 = startX * prog;
                if (v1 > lp.width) {
                    lp.width = (int) v1;
                }

                clp.leftMargin = lp.width;
                break;
            case 1:
                // Interpolates linearly from startX to centerX across segment 1. For example, 750
                // steps between 500 and 1000 lands halfway: 177 + 0.5 × 363 = 358.
                lp.width = (int) (startX + (progress - thresholds[0]) / (thresholds[1] - thresholds[0]) * (centerX - startX));

                clp.leftMargin = lp.width;
                break;
            case 2:
                // Uses the same linear step from centerX to rightX for the third segment.
                lp.width = (int) (centerX + (progress - thresholds[1]) / (thresholds[2] - thresholds[1]) * (rightX - centerX));

                clp.leftMargin = lp.width;
                break;
            case 3:
                // The top line is drawn at full width less 30dp, while the right line grows
                // downward by the share of bottomY reached, and the avatar moves down with it.
                topRightView.setVisibility(VISIBLE);

                lp.width = width - DensityUtils.dpToPx(context, 30f);
                double v2 = (progress - thresholds[2]) / (thresholds[3] - thresholds[2]) * bottomY;

                lpv.height = (int) v2;

                lp.width = width - DensityUtils.dpToPx(context, 30f);

                clp.leftMargin = width - clp.width / 2;
                clp.bottomMargin = (int) (-DensityUtils.dpToPx(context, 50.66f) - v2);

                // True only when the steps equal thresholds[3] exactly, since index 3 means steps
                // ≤ thresholds[3]. The avatar then jumps to the start of the bottom row.
                if (progress >= thresholds[3]) {
                    bottomRightView.setVisibility(VISIBLE);

                    lph.width = leftX - DensityUtils.dpToPx(context, 30f);

                    clp.leftMargin = width - leftX;
                    clp.bottomMargin = -height - DensityUtils.dpToPx(context, 5.33f);
                }
                break;
            case 4:
                topRightView.setVisibility(VISIBLE);
                bottomRightView.setVisibility(VISIBLE);

                // The bottom row runs right to left. v grows from leftX toward centerX2, less
                // 30dp, and the avatar's leftMargin is the width minus that, so the avatar moves
                // left as the steps rise.
                double v = (leftX + (progress - thresholds[3]) / (thresholds[4] - thresholds[3]) * (centerX2 - leftX)) - DensityUtils.dpToPx(context, 30f);
                lph.width = (int) v;

                lp.width = width - DensityUtils.dpToPx(context, 30f);
                lpv.height = height - DensityUtils.dpToPx(context, 60f);

                clp.bottomMargin = -height - DensityUtils.dpToPx(context, 5.33f);
                clp.leftMargin = (int) (width - v - DensityUtils.dpToPx(context, 30f));
                break;
            case 5:
                topRightView.setVisibility(VISIBLE);
                bottomRightView.setVisibility(VISIBLE);

                // Continues the bottom row from centerX2 toward rightX2 for the last segment.
                double v3 = (centerX2 + (progress - thresholds[4]) / (thresholds[5] - thresholds[4]) * (rightX2 - centerX2)) - DensityUtils.dpToPx(context, 30f);
                lph.width = (int) v3;

                lp.width = width - DensityUtils.dpToPx(context, 30f);
                lpv.height = height - DensityUtils.dpToPx(context, 60f);

                clp.bottomMargin = -height - DensityUtils.dpToPx(context, 5.33f);
                clp.leftMargin = (int) (width - v3 - DensityUtils.dpToPx(context, 30f));
                break;
            case 6:
                topRightView.setVisibility(VISIBLE);
                bottomRightView.setVisibility(VISIBLE);

                // Past every threshold, all three lines are drawn full and the avatar is placed
                // near the bottom-left end.
                lph.width = width - clp.width / 2 - DensityUtils.dpToPx(context, 30f);
                lp.width = width - DensityUtils.dpToPx(context, 30f);
                lpv.height = height - DensityUtils.dpToPx(context, 60f);

                clp.bottomMargin = -height - DensityUtils.dpToPx(context, 5.33f);
                clp.leftMargin = DensityUtils.dpToPx(context, 9.67f);
                break;
        }

        // Setting the params back is what makes the views lay out again with their new sizes.
        topLeftView.setLayoutParams(lp);
        lineRightView.setLayoutParams(lpv);
        lineBottomRightView.setLayoutParams(lph);
        userImgContainer.setLayoutParams(clp);
    }
}
