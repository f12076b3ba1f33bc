package com.cmcm.ximalaya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer under the album and track lists: "pull up for more" while pages remain, "no more"
 * once the last page is shown.
 */
public class LoadMoreFotter extends TextView {
    private boolean noMoreData = false;

    public LoadMoreFotter(Context context) {
        this(context, null);
    }

    public LoadMoreFotter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        update();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        update();
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    private void update() {
        setText(noMoreData ? "没有更多了" : "上拉加载更多");
    }
}
