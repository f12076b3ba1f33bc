/*
 * Shows an ad in the dialog_ad_todaysign layout with a body height derived from the screen width.
 * Side insets of 23.3dp and 16dp are each subtracted twice, and the rest is divided by 1.78 for
 * TtAdBean ads or 1.9 otherwise.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;

public class AdTodaySignDialogView extends BaseCombinationView {
    public AdTodaySignDialogView(Context context) {
        super(context);
    }

    public AdTodaySignDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTodaySignDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.dialog_ad_todaysign;
    }

    /**
     * With false, show type 27 TtAdBean ads get only the TT height.
     */
    @Override
    protected boolean supportGroupPic() {
        return false;
    }

    @Override
    protected void changeAdLayoutHeightToTT() {
        if (mAdLayout != null) {
            // At width 1080 and density 3, the insets are about 70 and 48px, so 1080 - 140 - 96 =
            // 844. Dividing gives 844 / 1.78 = 474.2, which truncates to 474.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 23.3f) * 2
                    - ScreenUtils.dpToPx(getContext(), 16) * 2) / 1.78);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mAdLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void changeAdLayoutHeightToNormal() {
        if (mAdLayout != null) {
            // The same inputs give 844 / 1.9 = 444.2, so 444, shorter than the TT branch.
            int height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 23.3f) * 2
                    - ScreenUtils.dpToPx(getContext(), 16) * 2) / 1.9);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mAdLayout.setLayoutParams(params);
        }
    }
}
