/*
 * Shows an ad in the step exchange result layout with a computed body height. The height comes
 * from the screen width less a 5.34dp inset on each side, divided by 1.9 for ordinary ads and by
 * 1.78 for TtAdBean ads.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

public class AdStepExchangeView extends BaseCombinationView {

    public AdStepExchangeView(Context context) {
        super(context);
    }

    public AdStepExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdStepExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_stepexchange_result_page;
    }

    /**
     * False keeps show type 27 TtAdBean ads on the single-image, TT-height path.
     */
    @Override
    protected boolean supportGroupPic() {
        return false;
    }

    @Override
    protected void changeAdLayoutHeightToNormal() {
        if (mAdLayout != null) {
            // At width 1080 and density 3, the inset is about 16px per side, giving (1080 - 32) /
            // 1.9 = 551.6, which truncates to 551.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 5.34f) * 2) / 1.9);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mAdLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void changeAdLayoutHeightToTT() {
        if (mAdLayout != null) {
            // The smaller divisor makes this body taller than the normal one. The same example
            // gives 1048 / 1.78 = 588.8, so 588.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 5.34f) * 2) / 1.78);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mAdLayout.setLayoutParams(params);
        }
    }
}
