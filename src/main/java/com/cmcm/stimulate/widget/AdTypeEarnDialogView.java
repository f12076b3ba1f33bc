/*
 * Provides the earn-dialog variant of BaseCombinationView: its own layout, colour setters for the
 * inherited title and description views, and ad-area sizing. Each change* override replaces
 * mAdLayout's params with a RelativeLayout box placed below R.id.ll_ad_bottom. The box's height is
 * derived from the screen width minus 23.3dp padding on each side. The TT and normal modes use
 * different width-to-height ratios, while the three-picture mode divides the width into three
 * image cells. Every method does nothing when mAdLayout is null.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.widget.ad.BaseCombinationView;

public class AdTypeEarnDialogView extends BaseCombinationView {

    public AdTypeEarnDialogView(Context context) {
        super(context);
    }

    public AdTypeEarnDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTypeEarnDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.dialog_ad_type_earn;
    }

    /**
     * Has no effect until mAppNameTv has been set; before that the call is silently skipped.
     */
    public void setTitleColor(int color) {
        if (mAppNameTv != null) {
            mAppNameTv.setTextColor(color);
        }
    }

    public void setDescColor(int color) {
        if (mAppDetailTv != null) {
            mAppDetailTv.setTextColor(color);
        }
    }

    @Override
    protected AsyncImageView createGroupPicImageView(Context context, String iconPath, boolean hasMargin) {
        AsyncImageView iconImageView = null;
        if (context != null && !TextUtils.isEmpty(iconPath)) {
            iconImageView = new AsyncImageView(context);
            // Zero width with weight 1 makes every picture in a horizontal LinearLayout share the
            // row width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight=1f;
            layoutParams.gravity= Gravity.CENTER_VERTICAL;
            if(hasMargin){
                // These margins are raw pixels, not dp, so the gap varies with screen density.
                layoutParams.setMargins(20,0,20,0);
            }
            iconImageView.setLayoutParams(layoutParams);
            iconImageView.loadImage(iconPath);
            // FIT_XY stretches each picture to fill its cell, ignoring the picture's own aspect
            // ratio.
            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return iconImageView;

    }

    /**
     * 按16:9的比例设置广告区域高度
     */
    @Override
    protected void changeAdLayoutHeightToTT() {
        if (mAdLayout != null) {
            // The height: (screen width − 2×23.3dp) / 1.78, close to
            // 16:9. At 1080px and density 3, (1080 − 140) / 1.78 ≈ 528px.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 23.3f) * 2) / 1.78);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), height);
            rl.addRule(RelativeLayout.BELOW, R.id.ll_ad_bottom);
            rl.topMargin = ScreenUtils.dipToPixelRounded(getContext(), 15.33f);
            mAdLayout.setLayoutParams(rl);
        }
    }

    @Override
    protected void changeAdLayoutHeightToNormal() {
        if (mAdLayout != null) {
            // Dividing by 1.9 gives a shorter box than the TT mode's 1.78. With the same 1080px
            // screen at density 3, 940 / 1.9 ≈ 494px.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 23.3f) * 2) / 1.9);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), height);
            rl.addRule(RelativeLayout.BELOW, R.id.ll_ad_bottom);
            rl.topMargin = ScreenUtils.dipToPixelRounded(getContext(), 15.33f);
            mAdLayout.setLayoutParams(rl);

        }
    }

    @Override
    protected void changeAdLayoutToThirdPic() {
        if (mAdLayout != null) {
            int imageCount = 3;
            // Subtracts the side padding and two 4.07dp gaps, splits the result across three
            // images, then divides by 1.52 per image. At 1080px and density 3: 1080 − 139.8 − 24 =
            // 916.2; 916.2 / 3 ≈ 305.4; 305.4 / 1.52 ≈ 200px.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 23.3f) * 2 -
                    ScreenUtils.dipToPixelRounded(getContext(), 4.07f) * 2)
                    / (double) imageCount / 1.52);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            rl.addRule(RelativeLayout.BELOW, R.id.ll_ad_bottom);
            // Unlike the other modes, the box's left and right edges follow app_name and tv_look
            // instead of the parent, and the box also gets a bottom margin.
            rl.addRule(RelativeLayout.ALIGN_LEFT, R.id.app_name);
            rl.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_look);
            rl.topMargin = ScreenUtils.dipToPixelRounded(getContext(), 15.33f);
            rl.bottomMargin = ScreenUtils.dipToPixelRounded(getContext(), 15.53f);
            mAdLayout.setLayoutParams(rl);
        }
    }
}
