/*
 * Gift-box page ad view with a close icon and a background whose GIF loop count the style can set.
 * Clicking the icon sends operation code 1, this view and the ad to the operator listener. When a
 * style is applied, the value stored in it under this view's fixed key sets the loop count if it
 * is an Integer and the background processor is a GifProcessor.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.processor.GifProcessor;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public class AdGiftBoxView extends BaseCmAdView {

    private ImageView closeIcon;

    /**
     * Fixed key used to look up this page's value in the style's common data.
     */
    private final String posId = "main_new_gift_box_page";

    public AdGiftBoxView(Context context) {
        super(context);
    }

    public AdGiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGiftBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_gift_box_view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        closeIcon = findViewById(R.id.iv_ad_close_icon);

    }


    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }

    @Override
    public void setAdViewListener() {
        // super is not called, so this override attaches only the close-icon listener.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an operator listener the close click does nothing.
                    if (mAdOperatorListener != null) {
                        // 1: close action
                        mAdOperatorListener.onAdOperator(
                                1, AdGiftBoxView.this,
                                mAd);
                    }
                }
            });
        }
    }

    @Override
    public void resetData() {
        super.resetData();
    }


    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
        if(style!=null){
            applyPageStyle(style);
        }
    }

    private void applyPageStyle(AdViewStyle style){

        Object data = style.cmdCommon(posId);
        if (data != null) {
            // A null value or any non-Integer leaves the loop count unchanged; an Integer 3 is
            // passed on as setLoopCount(3).
            if (data instanceof Integer) {
                Integer count = (Integer) data;
                if(mAdBgPerformer instanceof GifProcessor) {
                    ((GifProcessor)mAdBgPerformer).setLoopCount(count);
                }
            }
        }
    }
}
