/*
 * RecyclerView item decoration for a grid. It adds top spacing to items past the first row and
 * horizontal insets to non-first columns, using each item's adapter position and the parent's
 * measured width.
 */
package com.cmcm.cmgame.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{

    private int topSpacing;
    private int horizontalSpacing;
    private int spanCount;

    public GridSpacingDecoration(int topSpacing, int horizontalSpacing, int spanCount) {
        this.topSpacing = topSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // 顶部边距
        if(isFirstRow(itemPosition)) {
            outRect.top = topSpacing;
        }
        // 真实间隔
        int actualSpace = parent.getMeasuredWidth()/spanCount - horizontalSpacing;
        if (actualSpace  > 0) {
            if(isFirstColumn(itemPosition)) {
                // 最左边
            } else if (isLastColumn(itemPosition)) {
                // 最右边
                outRect.left = actualSpace;
                outRect.right = -actualSpace;
            } else {
                // 中间
                outRect.left = actualSpace / 2;
                outRect.right = -actualSpace / 2;
            }
        }



    }

    private boolean isFirstRow(int itemPosition) {
        // True for positions at or beyond spanCount, so outRect.top is set for every item outside
        // the first row.
        return (itemPosition >= spanCount);
    }

    private boolean isFirstColumn(int itemPosition) {
        return (itemPosition % spanCount) == 0;
    }

    private boolean isLastColumn(int itemPosition) {
        return isFirstColumn(itemPosition + 1);
    }
}
