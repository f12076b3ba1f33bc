/*
 * Abstract base for big-card ad views; it adds only constructors to BaseAdView.
 */
package com.cmcm.stimulate.ad.ui.view.bigcard;

import android.content.Context;

import com.cmcm.stimulate.ad.ui.view.BaseAdView;

public abstract class BaseBigCardAdView extends BaseAdView{

    public BaseBigCardAdView(Context context) {
        // Defaults the index to 1.
        this(context,1);
    }

    public BaseBigCardAdView(Context context, int index) {
        super(context, index);
    }

}
