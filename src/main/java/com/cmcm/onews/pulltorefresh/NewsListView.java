/*
 * A pull-to-refresh list with a load-more footer. Pull gestures in either direction are forwarded
 * to a LoadListener. When the last item becomes visible and loading more is allowed, the footer is
 * shown, onLoadMore fires, and pull-up is switched off by narrowing the mode to pull-from-start.
 * The owner reports back through onLoadMoreComplete, which scrolls the footer out of view when
 * more data exists, hides it after a delay, and ends the refresh state. The footer sits in one
 * FrameLayout that is added to the list lazily, by whichever of setLoadMoreView or setAdapter runs
 * first.
 */
package com.cmcm.onews.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmcm.onews.sdk.R;

/**
 * NewsList listview
 */
public class NewsListView extends PullToRefreshListView {

    /**
     * Wrapper that holds the load-more view. ensureFooter creates it once and registers it as a
     * list footer.
     */
    private FrameLayout footerContainer = null;
    private View loadMoreView = null;
    private LoadListener loadListener = null;
    /**
     * Checked by lastItemListener; setting it to false also hides the footer.
     */
    private boolean canLoadMore = true;

    private PullListener<ListView> refreshListener = new PullListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (loadListener != null) {
                loadListener.onPullDown();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (loadListener != null) {
                loadListener.onPullUp();
            }
        }
    };


    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // A GONE footer means no load is in progress. While it is visible, repeated last-item
            // callbacks cannot fire onLoadMore again until scrollToLoadMore hides it.
            if (loadListener != null && canLoadMore && loadMoreView != null
                    && loadMoreView.getVisibility() == View.GONE) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadListener.onLoadMore();
                // stop response refresh
                setMode(RefreshMode.PULL_FROM_START);
            }
        }
    };

    public NewsListView(Context context) {
        super(context);
        initView();
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        setOnRefreshListener(refreshListener);
        setOnLastItemVisibleListener(lastItemListener);

        // BOTH lets pull-down and pull-up reach refreshListener until lastItemListener narrows the
        // mode.
        setMode(RefreshMode.BOTH);

        setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        // Runs before the footer view exists, which works here because a true value only sets the
        // flag.
        setCanLoadMore(true);
        // The layout is inflated with a null root, so it gets no parent layout params, which is
        // why the lint warning is suppressed.
        setLoadMoreView(LayoutInflater.from(getContext()).inflate(
                R.layout.onews__pulltorefresh_foot_view, null));

        ListView list = getRefreshableView();
        list.setSelector(R.drawable.onews_sdk_drawable_transparent);
        list.setDivider(null);
        list.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        list.setFooterDividersEnabled(false);
        list.setHeaderDividersEnabled(false);
        list.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (!canLoadMore) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        // Adds the footer before the adapter is attached, because older ListView versions accept
        // footers only before setAdapter.
        ensureFooter();
        super.setAdapter(adapter);
    }

    public void setLoadMoreView(View loadMoreView) {
        ensureFooter();
        this.loadMoreView = loadMoreView;
        footerContainer.addView(this.loadMoreView);
        // The footer starts hidden, and only lastItemListener makes it visible.
        this.loadMoreView.setVisibility(View.GONE);
    }

    public void addListHeader(View headerView) {
        if (null != headerView) {
            // ListView children need AbsListView.LayoutParams, so any existing params on the
            // header are replaced.
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            refreshableView.addHeaderView(headerView);
        }
    }

    public void setOnLoadListener(LoadListener l) {
        loadListener = l;
    }

    public void onLoadMoreComplete(final boolean hasMore) {
        scrollToLoadMore(hasMore);
        // Posting defers onRefreshComplete to a later message on the UI thread, after
        // scrollToLoadMore has started its scroll.
        post(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();

            }
        });
    }

    private void ensureFooter() {
        if (footerContainer == null) {
            footerContainer = new FrameLayout(getContext());
            refreshableView.addFooterView(footerContainer);
        }
    }

    private void scrollToLoadMore(boolean hasMore) {
        // Acts only when a load is in progress, meaning the footer is visible.
        if (null != loadMoreView && loadMoreView.getVisibility() != View.GONE) {
            if (hasMore) {
                Rect rect = new Rect();
                refreshableView.getGlobalVisibleRect(rect);
                Rect rect2 = new Rect();
                loadMoreView.getGlobalVisibleRect(rect2);
                // Example: with the list bottom at 1800 and the footer top at 1700, the call
                // scrolls by -100 over 300 ms, pushing the footer below the visible edge.
                if (rect2.top > 0 && rect2.top < rect.bottom) {
                    refreshableView.smoothScrollBy(
                            rect2.top - rect.bottom, 300);
                }
            }
            // The 350 ms delay outlasts the 300 ms scroll. Hiding the footer also re-arms
            // lastItemListener, and this happens even when hasMore is false and no scroll was
            // made.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreView.setVisibility(View.GONE);
                }
            }, 350);
        }
    }

    /** Puts the channel tabs at the top of the list. */
    public void setTabView(View tabView) {
        // Goes through addListHeader, so the tab view gets WRAP_CONTENT params and a null view is
        // ignored.
        addListHeader(tabView);
    }

    public void setSelection(int position) {
        // Targets the inner ListView, whose positions count header views as well.
        getRefreshableView().setSelection(position);
    }
}
