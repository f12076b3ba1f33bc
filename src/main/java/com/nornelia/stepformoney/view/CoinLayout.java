/*
 * Builds one day's coin cell in a sign-in strip from a TodaySignVo and a current timestamp. It
 * decides from the record's status and date whether the cell can be tapped and which view state it
 * shows. bindData fills the texts and calls applyStatus, which, for a day that can still be
 * signed, chooses between a plain sign button and video makeup. Taps reach OnCoinClickListener
 * only when the listener is set and both isClickable() and canClick are true. markSigned and
 * setMakeupStatus later update the record's status and the views together and remove the click
 * listener.
 */
package com.nornelia.stepformoney.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.TodaySignVo;
import com.nornelia.stepformoney.utils.DateUtil;
import com.nornelia.stepformoney.view.boldtextview.SmallBoldTextView;

public class CoinLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Status values handled by applyStatus. Any other value leaves the cell with no listener and
     * no status view.
     */
    public static final int STATUS_SIGN = 1;
    public static final int STATUS_MAKEUP = 2;
    public static final int STATUS_SIGNED = 3;

    private Context context;
    private TodaySignVo data;
    private LinearLayout rootView;

    private ImageView coinImage;
    private ImageView videoIcon;
    private RelativeLayout topLayout;
    private SmallBoldTextView topText;
    private SmallBoldTextView valueText;
    private SmallBoldTextView dayText;
    private RelativeLayout successLayout;
    private RelativeLayout bottomLayout;
    private SmallBoldTextView bottomText;
    private ImageView bottomBackground;
    private Handler handler;

    private AnimatorSet coinAnimator;
    private AnimatorSet tipAnimator;
    private AnimatorSet flipAnimator;

    /**
     * Set by applyStatus for a signable day that lies in the past, and passed to the listener with
     * each tap.
     */
    private boolean videoMakeupEnabled; //视频补签
    private boolean pending;
    private int dayIndex;
    /**
     * A second gate in onClick besides isClickable(). It is cleared for future dates and set for
     * signable days.
     */
    private boolean canClick;

    private OnCoinClickListener clickListener;

    /**
     * date is the current time in milliseconds as a decimal string. applyStatus reads it with
     * Long.parseLong, so non-numeric text throws.
     */
    public CoinLayout(Context context, TodaySignVo data, int dayIndex, String date) {
        super(context);
        this.context = context;
        this.data = data;
        videoMakeupEnabled = false;
        this.dayIndex = dayIndex;
        pending = false;
        handler = new Handler();
        initViews(date);
    }

    private void initViews(String date) {
        // Inflated without a parent and then added, so the layout_ attributes on the inflated root
        // are not applied.
        rootView = (LinearLayout) inflate(context, R.layout.layout_sign_today, null);

        topText = (SmallBoldTextView) rootView.findViewById(R.id.layout_sign_today_tv_top);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_today_top);

        valueText = (SmallBoldTextView) rootView.findViewById(R.id.layout_sign_today_tv_value);

        dayText = (SmallBoldTextView) rootView.findViewById(R.id.layout_sign_today_tv_status);

        successLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_today_success);

        coinImage = (ImageView) rootView.findViewById(R.id.layout_sign_today_iv);

        videoIcon = (ImageView) rootView.findViewById(R.id.iv_sign_today_coinvideo);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_today_bottom);
        bottomText = (SmallBoldTextView) rootView.findViewById(R.id.tv_sign_today_bottom);
        bottomBackground = (ImageView) rootView.findViewById(R.id.iv_sign_today_bottom_gb);
        this.addView(rootView);
        bindData(dayIndex, date);
    }

    public void bindData(int position, String date) {
        topLayout.setVisibility(INVISIBLE);
        valueText.setText(data.getValue());
        // position is zero-based, so index 0 shows "1天".
        dayText.setText((position + 1) + "天");
        // The bonus badge is shown only for a non-null, non-empty bonus; otherwise it stays
        // hidden.
        if (data.getBonus() != null && !data.getBonus().equals("")) {
            topText.setText("+" + data.getBonus());
            topLayout.setVisibility(VISIBLE);
        }
        applyStatus(data.getStatus(), data.getDate(), date);
    }

    private void applyStatus(int status, String dateStr, String date) {
        // The record's yyyy-MM-dd date is compared with the passed-in current time. A later day is
        // made unclickable and returns before any status view is applied.
        long toDate = DateUtil.parseToMillis(dateStr, "yyyy-MM-dd");
        long nowDate = Long.parseLong(date);

        if (toDate > nowDate) {
            setCanClick(false);
            setClickable(false);
            return;
        }

        switch (status) {
            case STATUS_SIGN:
                setOnClickListener(CoinLayout.this);
                setCanClick(true);
                // When DateUtil.daysBetween reports at least one day, the day was missed, so the
                // cell shows video makeup and marks its taps as video. Otherwise it shows the
                // plain sign button.
                long days = DateUtil.daysBetween(nowDate, toDate);
                //可补签
                if (days >= 1) {
                    showVideoMakeup();
                    videoMakeupEnabled = true;
                } else {
                    showSignButton();
                }
                setClickable(true);
                break;
            case STATUS_MAKEUP:
                // Completed states are made unclickable and get no listener here.
                setClickable(false);
                showMakeupDone();
                break;
            case STATUS_SIGNED:
                setClickable(false);
                showSignedView();
                break;
            default:
                break;

        }
    }

    public TodaySignVo getLayoutData() {
        return data;
    }

    public void setTop(String topTitle) {
        topLayout.setVisibility(VISIBLE);
        topText.setText(topTitle);
    }

    private void showMakeupDone() {
        successLayout.setVisibility(VISIBLE);
        dayText.setTextColor(context.getResources().getColor(R.color.text_color_C37A1F));
        bottomLayout.setVisibility(INVISIBLE);
    }

    public void showSignedView() {
        successLayout.setVisibility(VISIBLE);
        dayText.setTextColor(context.getResources().getColor(R.color.text_color_C37A1F));
        bottomLayout.setVisibility(VISIBLE);
        bottomBackground.setImageDrawable(getResources().getDrawable(R.drawable.shape_sign_tip_bottombg2));
        bottomText.setTextColor(0x99CB8227);
        bottomText.setText("已补签");
    }

    //视频补签回调
    public void onMakeupReady(String textTip, TextView bonus, LinearLayout coinLayout,
                              TextView dayText, int dateNum) {
        // The arguments are not used; only this cell's record and views change.
        setMakeupStatus();
    }

    public void setMakeupStatus() {
        // Writing the status into the record keeps what getLayoutData() returns in step with the
        // view. Removing the listener ends taps on this cell.
        data.setStatus(STATUS_MAKEUP);
        valueText.setTextColor(context.getResources().getColor(R.color.text_color_C37A1F));
        successLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
        setOnClickListener(null);
    }

    //签到回调
    public void onSignReady(String textTip, TextView bonus, LinearLayout coinLayout, TextView dayText) {
        markSigned();
    }

    public void markSigned() {
        // Removes the listener first, then stores STATUS_SIGNED in the record and shows the same
        // done state as showSignedView.
        setOnClickListener(null);
        data.setStatus(STATUS_SIGNED);
        dayText.setTextColor(context.getResources().getColor(R.color.text_color_C37A1F));
        successLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        bottomBackground.setImageDrawable(getResources().getDrawable(R.drawable.shape_sign_tip_bottombg2));
        bottomText.setTextColor(0x99CB8227);
        bottomText.setText("已补签");
    }

    public void showVideoMakeup() {
        coinImage.setVisibility(INVISIBLE);
        videoIcon.setVisibility(VISIBLE);
        // The value text is emptied while the video icon takes the coin image's place.
        valueText.setText("");
        bottomLayout.setVisibility(VISIBLE);
        bottomText.setText("视频补签");
    }

    public void showSignButton() {
        bottomLayout.setVisibility(VISIBLE);
        bottomText.setText("点击签到");
    }


    public void setTopVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null || !this.isClickable() || !canClick)
            return;
        // The second argument is the record's status.
        clickListener.onCoinClick(this, data.getStatus(), videoMakeupEnabled);
    }

    public void setClickListener(OnCoinClickListener listener) {
        clickListener = listener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only running animators are cancelled, and only when focus is lost; nothing here restarts
        // them.
        if (!hasWindowFocus) {
            if (coinAnimator != null && coinAnimator.isRunning()) {
                coinAnimator.cancel();
            }

            if (tipAnimator != null && tipAnimator.isRunning()) {
                tipAnimator.cancel();
            }
        }
    }

    public boolean isVideoMakeupEnabled() {
        return videoMakeupEnabled;
    }

    public interface OnCoinClickListener {
        void onCoinClick(CoinLayout coin, int position, boolean isVideo);
    }
}
