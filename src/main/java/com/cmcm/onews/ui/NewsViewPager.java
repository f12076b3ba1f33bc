/*
 * A ViewPager whose paging can be switched off and whose drawing and touch handling catch
 * exceptions. scrollEnabled starts false, so paging works by default. setEnableScroll(true) makes
 * both touch methods return false.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class NewsViewPager extends ViewPager {

    // when true, the pager ignores touch events
    private boolean scrollEnabled;

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollEnabled = false;
    }

    public NewsViewPager(Context context) {
        super(context);
        scrollEnabled = false;
    }

    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws children in plain index order.
        return i;
    }

    @Override
    public void draw(Canvas canvas) {
        // An exception while drawing is logged and dropped, so it does not crash the view.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NewsViewPager", e.toString());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (scrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return false;
        }
        // A failure inside the base touch handling is reported as an unconsumed event.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
