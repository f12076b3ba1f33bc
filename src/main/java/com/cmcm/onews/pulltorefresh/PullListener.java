package com.cmcm.onews.pulltorefresh;

import android.view.View;

/**
 * Told when the user pulls the list down (refresh) or up (more).
 */
public interface PullListener<V extends View> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
