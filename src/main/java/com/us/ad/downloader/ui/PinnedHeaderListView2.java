/*
 * A ListView that draws one extra header view pinned over its top edge, placed according to the
 * state the adapter reports for the first visible row. The adapter given to setAdapter must also
 * implement AdListener, since its getHeaderState and configureHeader decide on and fill the pinned
 * view. The header is measured in onMeasure, laid out at the top in onLayout, and drawn after the
 * rows in dispatchDraw, so it covers them. Each constructor also adds a footer view.
 */
package com.us.ad.downloader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.us.api.R;
import com.cmcm.report.listener.AdListener;

public class PinnedHeaderListView2 extends ListView {
    private View pinnedHeader;
    private boolean headerVisible;
    private AdListener sectionAdapter;
    private Context context;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView2(Context context) {
        super(context);
        setScrollingCacheEnabled(false);
        this.context = context;
        addFooter();
    }

    public PinnedHeaderListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingCacheEnabled(false);
        this.context = context;
        addFooter();
    }

    public PinnedHeaderListView2(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setScrollingCacheEnabled(false);
        this.context = context;
        addFooter();
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (pinnedHeader != null) {
            // Disable vertical fading when the pinned header is present
            setFadingEdgeLength(0);
        }
        // The new layout pass measures and places the header through onMeasure and onLayout.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for an adapter that does not implement AdListener.
        sectionAdapter = (AdListener) adapter;
    }

    private void addFooter() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View footerView = mLayoutInflater.inflate(R.layout.download_footview,
                null, false);

        addFooterView(footerView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // Measured with the list's own specs, so headerWidth and headerHeight are ready for
            // onLayout and pinHeader.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            // Re-pins after every layout, so the header matches the current first row even without
            // a scroll callback.
            pinHeader(getFirstVisiblePosition());
        }
    }

    public final void pinHeader(int firstVisibleItem) {
        if (pinnedHeader != null) {
            int state = -1;
            // Turns a list position into an adapter position: first visible 3 with one header view
            // asks about item 2.
            firstVisibleItem = firstVisibleItem - getHeaderViewsCount();
            state = sectionAdapter.getHeaderState(firstVisibleItem);
            switch (state) {
                case 0: // nothing
                    headerVisible = false;
                    break;

                case 1: // visible
                    sectionAdapter.configureHeader(pinnedHeader,
                            firstVisibleItem);
                    if (pinnedHeader.getTop() != 0) {
                        pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;

                case 2: // pushed up
                    View firstView = getChildAt(0);
                    int bottom = firstView != null ? firstView.getBottom() : 0;
                    int headerHeight = pinnedHeader.getHeight();
                    int y;
                    // If the first row's bottom is above the header's height, the header slides up
                    // by the difference: bottom 30 and height 50 give y = -20. The local
                    // headerHeight is the laid-out height, while this.headerHeight from onMeasure
                    // sets the layout size.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    } else {
                        y = 0;
                    }

                    sectionAdapter.configureHeader(pinnedHeader,
                            firstVisibleItem);

                    // The header is laid out again only when its top differs from the target
                    // offset.
                    if (pinnedHeader.getTop() != y) {
                        pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
                    }
                    headerVisible = true;
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned header sits on top of them.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            if (pinnedHeader != null) {
                drawChild(canvas, pinnedHeader, getDrawingTime());
            }
        }
    }

}
