package com.cmcm.onews.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A container around one scrolling view that turns a drag past its top (or bottom) into a refresh
 * request. While refreshing it ignores further pulls until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Drag distance (px) that counts as a pull. */
    private static final int PULL_DISTANCE = 120;

    protected T refreshableView;
    private RefreshMode mode = RefreshMode.PULL_FROM_START;
    private PullListener<T> refreshListener;
    protected OnLastItemVisibleListener lastItemVisibleListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(RefreshMode mode) {
        this.mode = mode;
    }

    public RefreshMode getMode() {
        return mode;
    }

    public void setOnRefreshListener(PullListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state and asks for a refresh, as a pull down would. */
    public void showRefreshing() {
        if (!refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = ev.getY() - downY;
            return (dy > PULL_DISTANCE && mode.allowsStart() && isReadyForPullStart())
                    || (-dy > PULL_DISTANCE && mode.allowsEnd() && isReadyForPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && refreshListener != null) {
            float dy = ev.getY() - downY;
            if (dy > PULL_DISTANCE && mode.allowsStart()) {
                refreshing = true;
                refreshListener.onPullDownToRefresh(this);
            } else if (-dy > PULL_DISTANCE && mode.allowsEnd()) {
                refreshing = true;
                refreshListener.onPullUpToRefresh(this);
            }
        }
        return true;
    }
}
