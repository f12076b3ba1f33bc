// Stand-in for SmartRefreshLayout: a vertical container that hands refresh and load-more requests (autoRefresh,
// autoLoadMore: what a pull gesture starts) to its listeners and keeps the state they finish with. A pull on its
// content (the first child that is no header or footer) starts them: down where the content can scroll no further
// up, up where it can scroll no further down. Both the plain and the obfuscated member names are kept as the
// callers use them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private boolean enableRefresh = true;
    private Boolean lastRefreshSuccess;
    private Boolean lastLoadMoreSuccess;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setRefreshEnabled(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    public boolean autoLoadMore() {
        if (refreshing || loading || noMoreData) {
            return false;
        }
        loading = loadMoreListener != null;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    /** finishRefresh(success). */
    public RefreshLayout short_(boolean success) {
        refreshing = false;
        lastRefreshSuccess = success;
        return this;
    }

    /** finishRefresh(). */
    public RefreshLayout for__3() {
        return short_(true);
    }

    /** finishLoadMore(success). */
    public RefreshLayout super_(boolean success) {
        loading = false;
        lastLoadMoreSuccess = success;
        return this;
    }

    /** finishLoadMoreWithNoMoreData(). */
    public RefreshLayout try_() {
        loading = false;
        noMoreData = true;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public Boolean getLastRefreshSuccess() {
        return lastRefreshSuccess;
    }

    public Boolean getLastLoadMoreSuccess() {
        return lastLoadMoreSuccess;
    }

    private boolean enableLoadMore = true;
    private com.scwang.smartrefresh.layout.api.RefreshFooter footer;

    /** setEnableLoadMore (obfuscated name). */
    public RefreshLayout if__4(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setRefreshFooter(com.scwang.smartrefresh.layout.api.RefreshFooter footer) {
        this.footer = footer;
        return this;
    }

    private float headerMaxDragRate = 2.5f;

    /** setHeaderMaxDragRate (obfuscated name): how far the header may be pulled; 0 keeps it from being pulled. */
    public RefreshLayout new__2(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    private float downY;
    private boolean pulled;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled) {
            float dy = ev.getY() - downY;
            View content = null;
            for (int i = 0; i < getChildCount() && content == null; i++) {
                if (!(getChildAt(i) instanceof RefreshInternal)) {
                    content = getChildAt(i);
                }
            }
            if (content != null && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (dy > 0 && headerMaxDragRate > 0 && !content.canScrollVertically(-1)) {
                    pulled = true;
                    autoRefresh();
                } else if (dy < 0 && enableLoadMore && !content.canScrollVertically(1)) {
                    pulled = true;
                    autoLoadMore();
                }
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
