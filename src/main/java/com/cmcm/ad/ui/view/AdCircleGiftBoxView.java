/*
 * Circular gift-box ad view with a red dot and a pop-up tip bubble that shows the ad title.
 * initLayout inflates the layout through a class-loader-aware inflater and then wires the views.
 * getTipView builds the bubble once, refreshes its text and hides it after ten seconds, and a
 * click on the view hides it at once. setAdViewListener is overridden to attach nothing.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.util.ScreenUtils2;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.widget.ClassLoaderInflater;

public class AdCircleGiftBoxView extends BaseCmAdView {

    private ImageView dotView;
    private TextView tipCountView;
    private TextView tipView;
    private Runnable hideTipRunnable;

    public AdCircleGiftBoxView(Context context) {
        super(context);
    }

    public AdCircleGiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCircleGiftBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initLayout(Context context) {
        try {
            // A failed inflate is tried once more; if that also fails, initView still runs on the
            // empty container and its lookups return null.
            ClassLoaderInflater.getInflater(context, this.getClass().getClassLoader()).inflate(getChildLayout(), this);
        } catch (Throwable e) {
            try {
                ClassLoaderInflater.getInflater(context, this.getClass().getClassLoader()).inflate(getChildLayout(), this);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        initView(this);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_circle_view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        dotView = (ImageView) findViewById(R.id.iv_ad_read_dot);
        tipCountView = ((TextView) findViewById(R.id.tv_ad_tip_count));
        // The red-dot drawable is set in code on the found view rather than taken from the layout.
        if(dotView!=null) dotView.setBackgroundResource(R.drawable.in_push_btn_reddot);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }

    /**
     * Left empty, so this override attaches no listeners; the tip bubble gets its own listener in
     * getTipView.
     */
    @Override
    public void setAdViewListener() {
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Beyond the base click handling, only the tip bubble is hidden here.
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(GONE);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

    @Override
    public View getTipView() {
        String tip = getTip();
        // No ad or an empty title returns null and leaves any existing bubble untouched.
        if (TextUtils.isEmpty(tip)) {
            return  null;
        }
        // The bubble is created once and reused, so its styling runs on the first call only.
        if (tipView == null) {
            tipView = new TextView(getContext());
            tipView.setBackgroundResource(R.drawable.gift_box_tips_bkg);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setTextColor(Color.parseColor("#333333"));
            tipView.setSingleLine();
            tipView.setEllipsize(TextUtils.TruncateAt.END);
            int pad = ScreenUtils.dpToPx(getContext(), 10);
            tipView.setPadding(pad, tipView.getPaddingTop(), pad, tipView.getPaddingBottom());

            int screenWidth = ScreenUtils2.getScreenWidth();
            if (screenWidth != 0) {
                // Caps the width at half the screen minus 16dp, e.g. 540 pixels less 16dp on a
                // 1080-pixel screen; a reported width of 0 skips the cap.
                tipView.setMaxWidth(screenWidth / 2 - ScreenUtils.dpToPx(getContext(), 16));
            }
        }

        tipView.setVisibility(VISIBLE);

        tipView.setText(tip);

        addClickListener(tipView, this, this);

        // Cancelling the earlier runnable restarts the timer on each call, so a refreshed tip gets
        // its full time.
        if (hideTipRunnable != null) {
            tipView.removeCallbacks(hideTipRunnable);
        }
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                if (tipView != null) {
                    tipView.setVisibility(GONE);
                }
            }
        };
        // Hides the bubble after 10000 ms unless a click hides it first.
        tipView.postDelayed(hideTipRunnable, 10000);

        return tipView;
    }

    private String getTip() {
        return mAd != null ? mAd.getAdTitle() : "";

    }
}
