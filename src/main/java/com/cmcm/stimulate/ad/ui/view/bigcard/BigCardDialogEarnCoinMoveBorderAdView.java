/*
 * Big-card dialog ad view wrapped in a MoveAroundBorder taken from its layout, with a width of the
 * screen minus 42dp. For type 27, handleAdLayout widens the ad and realigns the border rather than
 * the ad's own params. Clipping is turned off on this view and, for GdtAdBean data, on its parent,
 * so content can draw past the bounds.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmcm.ad.data.dataProvider.adlogic.adBean.GdtAdBean;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.ad.ui.widget.MoveAroundBorder;

/**
 * Description : 奔跑的边框动画广告样式
 */
@SuppressLint("ViewConstructor")
public class BigCardDialogEarnCoinMoveBorderAdView extends BaseBigCardAdView {


    private MoveAroundBorder mMoveAroundBorder;

    private static final float COMM_MARGIN = 42f;

    public BigCardDialogEarnCoinMoveBorderAdView(Context context, int index) {
        super(context, index);
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);

        setClipChildren(false);

        // Looked up on this view right after super returns, so the child layout must already be in
        // place by then.
        mMoveAroundBorder = (MoveAroundBorder) findViewById(R.id.ad_bigcard_dialog_rl_move_border);

    }

    /**
     * @return 每个类别广告视图的子视图的布局id
     */
    @Override
    public int getChildLayout() {
        return R.layout.ad_bigcard_dialog_earncoin_moveborder;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }

    @Override
    protected ViewGroup.LayoutParams handleAdLayout(ViewGroup.LayoutParams params, int type) {
        // Reset on each call so the 24dp widening for type 27 does not accumulate.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);
        switch (type){
            case 27:
                // 特殊位置：加宽广告并让边框与标题、按钮左右对齐
                mAdWidth += ScreenUtils.dipToPixelRounded(getContext(), 12f) *2;
                ViewGroup.LayoutParams layoutParams = mMoveAroundBorder.getLayoutParams();
                // Only RelativeLayout params are changed; otherwise the border keeps its layout
                // and only the width changes.
                if(layoutParams instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) layoutParams;
                    rlParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.app_name);
                    rlParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.ad_bigcard_dialog_tv_look);
                    rlParams.bottomMargin = ScreenUtils.dipToPixelRounded(getContext(), 13.53f);
                    mMoveAroundBorder.setLayoutParams(rlParams);
                }
                break;
            default:
                break;
        }
        // params is returned unchanged in every case; only the border's own params are edited.
        return params;
    }

    @Override
    public void bindAdData(NativeAd data){
        super.bindAdData(data);
        // Checked after super.bindAdData, and only when the parent is a ViewGroup, so the cast
        // below cannot fail.
        if(data instanceof GdtAdBean && getParent() instanceof ViewGroup){
            //优量汇广告：父View不裁剪子View
            ((ViewGroup) getParent()).setClipChildren(false);
        }

    }
    @Override
    protected int getGroupPicMargin() {
        //组图的间距 单位px
        return ScreenUtils.dipToPixelRounded(getContext(), 4.07f);
    }
}
