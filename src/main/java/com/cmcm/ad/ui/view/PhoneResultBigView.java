/*
 * Shows the big ad card used on the phone result page, using layout_ad_phone_result_bigcard.
 * Binding, styling and view setup are all handled by BaseCmAdView without changes.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public class PhoneResultBigView extends BaseCmAdView {

    public PhoneResultBigView(Context context) {
        super(context);
    }

    public PhoneResultBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneResultBigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getChildLayout() {
        // This layout ID is the only thing that sets this view apart from its base class.
        return R.layout.layout_ad_phone_result_bigcard;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }


    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

}
