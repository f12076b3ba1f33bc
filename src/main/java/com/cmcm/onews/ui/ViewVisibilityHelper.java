/*
 * Changes a view's visibility and also resizes it as a list row: hidden rows are set to one pixel
 * high, and shown rows go back to wrap-content height.
 */
package com.cmcm.onews.ui;

import android.view.View;
import android.widget.AbsListView;

public class ViewVisibilityHelper {

    public void setViewVisibility(View view, int targetVisibility) {
        if (view == null || view.getVisibility() == targetVisibility)
            return;

        view.setVisibility(targetVisibility);
        if (targetVisibility == View.GONE) {
            // A height of exactly 1 means the row is already collapsed, so its params are left
            // alone.
            if (view.getHeight() == 1)
                return;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        } else if (targetVisibility == View.VISIBLE) {
            // Rows already taller than 5 pixels keep their current params; shorter ones, such as a
            // collapsed 1-pixel row, are restored.
            if (view.getHeight() > 5)
                return;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
        }
    }

    public boolean isViewVisible(View view) {
        return (view != null && view.getVisibility() == View.VISIBLE);
    }
}
