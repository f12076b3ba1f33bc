/*
 * Big-card ad view for a general dialog that supplies its child layout and an ad width fixed once
 * at construction.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

/**
 * Description :dialog通用大图广告
 */
@SuppressLint("ViewConstructor")
public class BigCardDialogAdViewComm extends BaseBigCardAdView {


    private static final float COMM_MARGIN = 75.34f;

    public BigCardDialogAdViewComm(Context context, int index) {
        super(context, index);

        // Width is the screen width less 75.34dp; at density 3 on a 1080px screen that is about
        // 1080 − 226 = 854px.
        mAdWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), COMM_MARGIN);
    }

    /**
     * @return 每个类别广告视图的子视图的布局id
     */
    @Override
    public int getChildLayout() {
        return R.layout.ad_bigcard_dialog_comm;
    }

    @Override
    public int getAdWidth() {
        return mAdWidth;
    }
}
