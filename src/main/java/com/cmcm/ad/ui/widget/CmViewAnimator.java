package com.cmcm.ad.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one child at a time (loading, network choice, open wifi, error, content).
 */
public class CmViewAnimator extends ViewAnimator {

    public CmViewAnimator(Context context) {
        super(context);
    }

    public CmViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
