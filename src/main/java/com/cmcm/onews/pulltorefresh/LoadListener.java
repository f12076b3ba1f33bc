package com.cmcm.onews.pulltorefresh;

/**
 * What a news list asks its owner for: a refresh (pull down), the next page (pull up), or more
 * when its last item shows. The video lists answer onPullDown (or onRefresh)/onPullUp/onLoadMore;
 * the news list answers the onPullDownRefresh/onPullUpLoad/onAutoLoadMore names, which the first
 * three hand on to.
 */
public interface LoadListener {
    default void onPullDown() {
        onRefresh();
        onPullDownRefresh();
    }

    default void onRefresh() {
    }

    default void onPullUp() {
        onPullUpLoad();
    }

    default void onLoadMore() {
        onAutoLoadMore();
    }

    default void onPullDownRefresh() {
    }

    default void onPullUpLoad() {
    }

    default void onAutoLoadMore() {
    }
}
