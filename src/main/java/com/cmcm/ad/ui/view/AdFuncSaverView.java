/*
 * Large function-card ad view that gives the base view its layout, an ignore-menu layout and text,
 * and a menu offset, and turns off progress monitoring. It differs from the small card only in its
 * layout.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * Func Ad card View Class
 *
 */
public class AdFuncSaverView extends BaseCmAdView {

    public AdFuncSaverView(Context context) {
        super(context);
    }

    public AdFuncSaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFuncSaverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_func_saver_bigcard;
    }


    @Override
    protected CharSequence getPopupIgoreText() {
        // The ignore text comes from the SDK's application context resources, not from this view's
        // own context.
        return AdServiceLocator.getSdk().getAppInfo().getContext().getResources().getString(R.string.func_saver_ad_igore);
    }

    @Override
    protected int getMenuXOffest() {
        // Moves the menu 40dp to the left, converted to pixels for the current density.
        return ScreenUtils.dpToPx(AdServiceLocator.getSdk().getAppInfo().getContext(), -40);
    }

    @Override
    protected boolean isMonitorProgress() {
        // Returning false turns off the base class's progress monitoring for this card.
        return false;
    }

    @Override
    protected int getMenuLayout() {
        return R.layout.func_ad_ignore_view;
    }



}
