/*
 * Small list-item ad view that adds a root container to the list-item base and applies the style's
 * background drawable to it after the base has styled the rest.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;

/**
 * Ad List Item Small View.
 * 
 */
public class AdListItemSmallView extends AdBaseListItemView {

    protected View rootLayout;

    public AdListItemSmallView(Context context) {
        super(context);
    }

    public AdListItemSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListItemSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getChildLayout() {
        return R.layout.layout_listitem_small_ad;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A null root skips the lookup and leaves rootLayout null.
        if (view == null) {
            return;
        }

        rootLayout = view.findViewById(R.id.rl_ad_root);
    }

    @Override
    public void bindAdData(NativeAd adModel) {
        super.bindAdData(adModel);
    }

    @Override
    public void resetData() {
        super.resetData();
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);

        // The base has already set this drawable on the view itself; it is set on the inner root
        // too, and a null drawable leaves the root unchanged.
        if (rootLayout != null
                && style != null
                && style.getAdBackgroundColor() != null) {

            rootLayout.setBackgroundDrawable(style.getAdBackgroundColor());
        }
    }

}
