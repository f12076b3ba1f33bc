/*
 * A ViewPager that takes its height from the page currently shown. onMeasure first lets ViewPager
 * measure normally, then finds the current page and re-measures it with the pager's own specs. It
 * then sets the pager's height from that page according to the height spec mode. Selecting a page
 * calls requestLayout, so the height follows the new page. Only the two-argument constructor
 * registers that listener.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/*
  * 高度随当前页面内容变化的ViewPager
  */
public class CustomScrollViewPager extends ViewPager {
    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception thrown while measuring is caught and dropped.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Re-measures the page laid out at the current item's position with this pager's own specs.
            View child = findCurrentPage();
            if (child != null) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            }
            int height = measureHeight(heightMeasureSpec, child);
            setMeasuredDimension(getMeasuredWidth(), height);
        } catch (Exception e) {
        }

    }

    private View findCurrentPage() {
        // The current item's expected left edge is padding + index × (client width + page margin).
        // For example, with width 1000, no padding and a 20px margin, item 2 is expected at 2040.
        int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int expectedLeft = getPaddingLeft() + getCurrentItem() * (clientWidth + getPageMargin());
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Decor children are skipped, so only real pages can be picked.
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            // Picks the page whose left edge is nearest the expected one; on a tie, the earlier
            // child is kept.
            int distance = Math.abs(child.getLeft() - expectedLeft);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An EXACTLY spec keeps its size. Otherwise the height is the page's measured height,
        // capped by an AT_MOST spec; for example, AT_MOST 800 with a 1200px page gives 800. With
        // no page found, the height is 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = view == null ? 0 : view.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
