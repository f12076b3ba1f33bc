/*
 * Full-width big-card dialog ad view whose width is the screen minus 42dp. Type 27 widens it by
 * 24dp and pins its edges to the title and the look button. Group pictures sit 4.07dp apart.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

/**
 * Description : 铺满屏幕的广告样式
 */
@SuppressLint("ViewConstructor")
public class BigCardDialogEarnCoinFullWidthAdView extends BaseBigCardAdView {


    private static final float COMM_MARGIN = 42f;

    public BigCardDialogEarnCoinFullWidthAdView(Context context, int index) {
        super(context, index);

        // At density 3 on a 1080px screen this gives 1080 − 126 = 954px.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);
    }

    /**
     * @return 每个类别广告视图的子视图的布局id
     */
    @Override
    public int getChildLayout() {
        return R.layout.ad_bigcard_dialog_earncoin_fullwidth;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }

    @Override
    protected ViewGroup.LayoutParams handleAdLayout(ViewGroup.LayoutParams params, int type) {
        // Reset to the base width first; without it each call for type 27 would add another 24dp.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);
        switch (type){
            case 27:
                // 特殊位置：加宽广告并与标题、按钮左右对齐
                mAdWidth += ScreenUtils.dipToPixelRounded(getContext(), 12f) *2;
                // params must be a RelativeLayout.LayoutParams for this cast to succeed.
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                rlParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.app_name);
                rlParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.ad_bigcard_dialog_tv_look);
                rlParams.bottomMargin = ScreenUtils.dipToPixelRounded(getContext(), 15.53f);
                params = rlParams;
                break;
            default:
                break;
        }
        // The object passed in is returned, modified only for type 27.
        return params;
    }

    @Override
    protected int getGroupPicMargin() {
        //组图的间距 单位px
        return ScreenUtils.dipToPixelRounded(getContext(), 4.07f);
    }
}
