package com.cmcm.stimulate.playgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The footer under a game list: "loading more" while more pages may come, "no more" after the last.
 */
public class LoadMoreFotter extends LinearLayout {

    private final TextView mText;
    private boolean mNoMoreData;

    public LoadMoreFotter(Context context) {
        this(context, null);
    }

    public LoadMoreFotter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        addView(mText);
        setNoMoreData(false);
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mText.setText(noMoreData ? "没有更多了" : "加载中...");
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }
}
