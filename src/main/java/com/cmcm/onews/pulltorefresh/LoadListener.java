package com.cmcm.onews.pulltorefresh;

/**
 * What a news list asks its owner for: a refresh (pull down), the next page (pull up), or more
 * when its last item shows.
 */
public interface LoadListener {
    void onPullDown();

    void onPullUp();

    void onLoadMore();
}
