package com.alterel.security.accessibilitysuper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The master switch of the EMUI 8 auto-start guide; drawn like ToggleButton.
 */
public class ToggleButtonOne extends ToggleButton {

    public ToggleButtonOne(Context context) {
        super(context);
    }

    public ToggleButtonOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
