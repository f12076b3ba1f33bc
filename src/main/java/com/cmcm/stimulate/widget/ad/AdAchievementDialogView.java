/*
 * Shows an ad in the dialog_ad_todaysign layout, the same layout AdTodaySignDialogView uses.
 * Unlike that class, it leaves the ad body filling its parent instead of giving it a computed
 * height.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;

public class AdAchievementDialogView extends BaseCombinationView {

    public AdAchievementDialogView(Context context) {
        super(context);
    }

    public AdAchievementDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAchievementDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.dialog_ad_todaysign;
    }

    /**
     * False sends show type 27 TtAdBean ads down the single-image path via
     * changeAdLayoutHeightToTT.
     */
    @Override protected boolean supportGroupPic() {
        return false;
    }

    /**
     * Both hooks apply the same MATCH_PARENT params, so a TtAdBean and any other ad get the same
     * body size.
     */
    @Override
    protected void changeAdLayoutHeightToTT() {
        if(mAdLayout != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void changeAdLayoutHeightToNormal() {
        if(mAdLayout != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(params);
        }
    }
}
