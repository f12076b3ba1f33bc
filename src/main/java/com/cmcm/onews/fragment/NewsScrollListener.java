/*
 * Callback that receives scroll state changes and scroll updates, which NewsListFragment forwards
 * unchanged when one is set.
 */
package com.cmcm.onews.fragment;

import android.widget.AbsListView;

public interface NewsScrollListener {
    void onScrollStateChanged(AbsListView view, int scrollState);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
