/*
 * Shows an ad in the ad_me_tab layout through the shared binding in BaseCombinationView. Group
 * pictures are turned off, and the ad body always stretches to fill its parent.
 */
package com.cmcm.stimulate.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.ad.stimulate.R;

public class ADMeTabView extends BaseCombinationView {

    public ADMeTabView(Context context) {
        super(context);
    }

    public ADMeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADMeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getChildLayout() {
        return R.layout.ad_me_tab;
    }

    /**
     * Returning false means a TtAdBean of show type 27 goes to changeAdLayoutHeightToTT rather
     * than to the picture row.
     */
    @Override protected boolean supportGroupPic() {
        return false;
    }

    /**
     * Both height hooks build the same MATCH_PARENT params, so the ad body has one size whichever
     * branch bindAdData takes. They do nothing until initView has found rl_ad_body.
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
