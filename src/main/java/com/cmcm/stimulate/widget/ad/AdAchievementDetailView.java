/*
 * Shows an ad in the ad_achievement_detail_page layout through the shared binding in
 * BaseCombinationView. Group pictures are turned off, and the ad body always fills its parent.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;

public class AdAchievementDetailView extends BaseCombinationView {

    public AdAchievementDetailView(Context context) {
        super(context);
    }

    public AdAchievementDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAchievementDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_achievement_detail_page;
    }

    /**
     * With false here, a TtAdBean of show type 27 gets only changeAdLayoutHeightToTT and never the
     * multi-image row.
     */
    @Override protected boolean supportGroupPic() {
        return false;
    }

    /**
     * This hook and changeAdLayoutHeightToTT set identical MATCH_PARENT params, so the ad kind
     * never changes the body size. A null mAdLayout, before initView or without rl_ad_body, is
     * skipped.
     */
    @Override
    protected void changeAdLayoutHeightToNormal() {
        if(mAdLayout != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void changeAdLayoutHeightToTT() {
        if(mAdLayout != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mAdLayout.setLayoutParams(params);
        }
    }
}
