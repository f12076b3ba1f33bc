/*
 * Standard small ad item that inflates layout_ad_item_normal and leaves view setup, binding and
 * restyling to the base class. After the base class has set up its views from the same root, it
 * also looks up the ad container.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public class SmallAdView extends BaseCmAdView {
    private RelativeLayout adContainer;

    public SmallAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallAdView(Context context) {
        super(context);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_item_normal;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Looked up after super.initView, from the same root view that the base class used.
        adContainer = (RelativeLayout) rootView.findViewById(R.id.ad);
    }

    @Override
    public void bindAdData(NativeAd iad) {
        super.bindAdData(iad);
    }

    @Override
    public void changeAdStyle(AdViewStyle adViewStyle) {
        super.changeAdStyle(adViewStyle);
    }
}
