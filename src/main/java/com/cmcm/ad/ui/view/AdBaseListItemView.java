/*
 * Base for list-item ad views that adds a disclosure label, a body container and a divider to the
 * base ad view, then styles them. initView looks these three up in the inflated layout, and
 * changeAdStyle applies height, background, text colors, sizes and visibility from a style object.
 * A zero or null style value keeps the layout's own value. Detaching from the window drops the
 * bound ad reference.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * Ad List Item View Base Class.
 *
 */
public abstract class AdBaseListItemView extends BaseCmAdView {


    protected TextView declareView;
    protected RelativeLayout bodyLayout;
    private View dividerLine;

    public AdBaseListItemView(Context context) {
        super(context);
    }

    public AdBaseListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBaseListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A null root leaves all three fields null, and every later use checks for that.
        if (view == null) {
            return;
        }
        // Each lookup returns null when the subclass layout lacks that id.
        declareView = ((TextView) view.findViewById(R.id.tv_ad_declare));
        bodyLayout = ((RelativeLayout) view.findViewById(R.id.rl_ad_body));
        dividerLine = view.findViewById(R.id.view_ad_line);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }

    @Override
    public void setAdViewListener() {
        super.setAdViewListener();
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
        if (style == null) {
            return;
        }
        int adTitleTextColor = style.getAdTitleTextColor();
        float adTitleTextSize = style.getAdTitleTextSize();
        int adHeight = style.getAdHeight();
        int adDescTextColor = style.getAdDescTextColor();
        float adDescTextSize = style.getAdDescTextSize();
        Drawable backgroundDrawable = style.getAdBackgroundColor();
        int adDeclareTextColor = style.getAdDeclareTextColor();
        float adDeclareTextSize = style.getAdDeclareTextSize();
        Drawable declareBg = style.getAdDeclareBg();
        int dividerLineColor = style.getDividerLineColor();
        // Visibility flags are applied on every call, while colors and sizes change only when they
        // are nonzero.
        if(declareView != null) declareView.setVisibility(style.isShowADeclare() ? View.VISIBLE: View.GONE);
        if(mAdTagImage != null) mAdTagImage.setVisibility(style.isShowAdType() ? View.VISIBLE: View.GONE);
        // A height of 0 keeps the layout height; a style height of 200 sets the body's layout
        // height to 200 pixels.
        if (adHeight != 0 && bodyLayout != null) {
            ViewGroup.LayoutParams layoutParams = bodyLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = adHeight;
                bodyLayout.setLayoutParams(layoutParams);
            }
        }
        // A null drawable keeps the current background.
        if (backgroundDrawable != null) {
            setBackgroundDrawable(backgroundDrawable);
        }
        if (mAppNameTv != null) {
            if (adTitleTextColor != 0) {
                mAppNameTv.setTextColor(adTitleTextColor);
            }
            if (adTitleTextSize != 0.0F) {
                // Sizes are applied as raw pixels, so the style must already hold scaled values; 0
                // skips the change.
                mAppNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,adTitleTextSize);
            }
        }
        if (mAppDetailTv != null) {
            if (adDescTextColor != 0) {
                mAppDetailTv.setTextColor(adDescTextColor);
            }
            if (adDescTextSize != 0.0F) {
                mAppDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,adDescTextSize);
            }
        }
        if (declareView != null) {
            if (adDeclareTextColor != 0) {
                declareView.setTextColor(adDeclareTextColor);
            }
            if (adDeclareTextSize != 0.0F) {
                declareView.setTextSize(TypedValue.COMPLEX_UNIT_PX,adDeclareTextSize);
            }
            // A null declare background keeps the label's existing background.
            if (declareBg != null) {
                declareView.setBackgroundDrawable(declareBg);
            }
        }
        if (dividerLine != null) {
            // The divider's visibility always follows the style, and its color changes only when
            // nonzero.
            dividerLine.setVisibility(style.isShowDividerLine() ? View.VISIBLE: View.GONE);
            if (dividerLineColor != 0) {
                dividerLine.setBackgroundColor(dividerLineColor);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the ad reference held by this view once it leaves the window.
        if (mAd != null) {
            mAd = null;
        }
    }
}
