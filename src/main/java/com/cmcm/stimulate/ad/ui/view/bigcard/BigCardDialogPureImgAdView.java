/*
 * Pure-image big-card dialog ad view without group pictures, whose width is fixed at construction.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.content.Context;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

/**
 * Description :dialog 纯图片广告
 */
public class BigCardDialogPureImgAdView extends BaseBigCardAdView {


    private static final float COMM_MARGIN = 42f;
    private static final float MARGIN = 16.67f;

    public BigCardDialogPureImgAdView(Context context, int index) {
        super(context, index);

        // Screen width minus 42dp and twice 16.67dp; at density 3 that is 1080 − 126 − 2 × 50 =
        // 854px.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(),
                COMM_MARGIN) - ScreenUtils.dipToPixelRounded(getContext(), MARGIN)*2;

    }

    /**
     * @return 每个类别广告视图的子视图是否支持显示组图
     */
    @Override
    protected boolean supportGroupPic() {
        // Returning false turns group-picture display off for this view.
        return false;
    }

    /**
     * @return 每个类别广告视图的子视图的布局id
     */
    @Override
    public int getChildLayout() {
        return R.layout.ad_bigcard_dialog_step_pure_img;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }
}
