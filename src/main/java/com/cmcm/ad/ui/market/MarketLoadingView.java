package com.cmcm.ad.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" page of the market views: a spinner and a line of text.
 */
public class MarketLoadingView extends LinearLayout {

    private final ProgressBar icon;
    private final TextView text;

    public MarketLoadingView(Context context) {
        this(context, null);
    }

    public MarketLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ProgressBar(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }

    public void setLoadingText(String value) {
        text.setText(value);
    }

    public void setLoadingTextColor(int color) {
        text.setTextColor(color);
    }

    public void setLoadingIconVisible(int visibility) {
        icon.setVisibility(visibility);
    }
}
