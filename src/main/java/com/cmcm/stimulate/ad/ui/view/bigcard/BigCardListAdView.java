/*
 * List big-card ad view with its own child layout.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.content.Context;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

/**
 * Description :列表大图广告
 */

public class BigCardListAdView extends BaseBigCardAdView {


    public BigCardListAdView(Context context, int index) {
        super(context, index);
    }

    /**
     * @return 每个类别广告视图的子视图的布局id
     */
    @Override
    public int getChildLayout() {
        return R.layout.ad_bigcard_list_comm;
    }

    @Override
    public int getAdWidth() {
        // Computed on each call rather than cached, so it follows the current screen width: 15dp
        // comes off each side, e.g. 1080 − 2 × 45 = 990px at density 3.
        return ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), 15)*2;
    }
}
