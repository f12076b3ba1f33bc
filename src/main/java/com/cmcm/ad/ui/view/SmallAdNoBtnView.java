/*
 * Ad view that inflates layout_ad_small_no_btn and otherwise relies on the base class for view
 * setup and data binding.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

public class SmallAdNoBtnView extends BaseCmAdView {

    public SmallAdNoBtnView(Context context) {
        super(context);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_small_no_btn;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void bindAdData(NativeAd iad) {
        super.bindAdData(iad);
    }

}
