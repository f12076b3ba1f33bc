/*
 * Interstitial ad view using a save-money layout, with a fixed ad width.
 */
package com.cmcm.stimulate.ad.ui.view.interstitial;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.ad.ui.view.BaseAdView;

/**
 * Description : 插屏省钱方式广告
 */

public class InterstitialSaveMoneyAdView extends BaseAdView {

    private static final int ANIM_INTERVAL = 2000;
    private static final float COMM_MARGIN = 15.67f;

    public InterstitialSaveMoneyAdView(Context context, int index) {
        super(context, index);

        // The screen width cancels out, leaving 328.67dp − 37dp − 31.67dp = 260dp in pixels on any
        // screen, e.g. 780px at density 3, up to rounding of each conversion.
        mAdWidth = ScreenUtils.getScreenWidth(getContext())
                -(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(context, 328.67f))
                - ScreenUtils.dpToPx(context, 37f)
                -ScreenUtils.dpToPx(context, 31.67f);
    }

    @Override
    public void initView(View view) {
        // Adds nothing beyond the base class.
        super.initView(view);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_interstitial_save_money;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }
}
