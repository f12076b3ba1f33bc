package com.cmcm.cmgame.misc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 游戏加载时的转圈进度
 */
public class MareriaProgressBar extends ProgressBar {

    public MareriaProgressBar(Context context) {
        super(context);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgress() {
        setVisibility(VISIBLE);
    }

    public void hideProgress() {
        setVisibility(GONE);
    }
}
