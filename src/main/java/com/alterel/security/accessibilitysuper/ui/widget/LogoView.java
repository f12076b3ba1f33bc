package com.alterel.security.accessibilitysuper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The logo in the middle of the one-key portal.
 */
public class LogoView extends ImageView {

    public LogoView(Context context) {
        super(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the logo, fading it in when animated.
     */
    public void show(boolean animated) {
        setVisibility(View.VISIBLE);
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        } else {
            setAlpha(1f);
        }
    }
}
