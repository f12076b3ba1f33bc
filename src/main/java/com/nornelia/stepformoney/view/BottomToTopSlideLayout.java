/*
 * Lets the user drag this view's parent upward with a vertical swipe. On release, it either
 * springs the parent back or slides it fully up and signals completion. Touches scroll the parent,
 * which onLayout stores as contentView along with this view's height. A Scroller animates the
 * release, and computeScroll applies each step to the parent. finishPending carries the choice
 * made on release into computeScroll, which calls the listener when the slide-out ends or, with no
 * listener, springs back.
 */
package com.nornelia.stepformoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class BottomToTopSlideLayout extends RelativeLayout {

    private static final String TAG = "BottomToTopSlideLayout";
    private ViewGroup contentView;
    private OnFinishListener finishListener;
    private int contentHeight;
    private Scroller scroller;
    private int lastY;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent. onTouchEvent has no DOWN case and relies on
     * these values.
     */
    private int downX, downY;
    private int touchSlop;
    private boolean finishPending;
    private boolean isDragging;


    public BottomToTopSlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToTopSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context, new LinearInterpolator());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getRawY();
                int currentX = (int) ev.getRawX();

                // Takes over the gesture only when the finger has moved vertically beyond touch
                // slop while staying within slop horizontally. Sideways swipes therefore stay with
                // the children.
                if (Math.abs(downY - currentY) > touchSlop
                        && Math.abs(currentX - downX) < touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                int currentY = (int) event.getRawY();
                int currentX = (int) event.getRawX();
                int dy = currentY - lastY;
                lastY = currentY;

                // Dragging starts under the same test as interception. Scrolling then happens only
                // while the finger is at or above its start point.
                if (Math.abs(downY - currentY) > touchSlop
                        && Math.abs(currentX - downX) < touchSlop) {
                    isDragging = true;
                }

                if (downY - currentY >= 0 && isDragging) {
                    // dy is negative when the finger moves up, so scrollBy(0, -dy) raises the
                    // parent's content by the same number of pixels.
                    contentView.scrollBy(0, -dy);
                }
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                // A release past one sixth of this view's height slides out. With a height of 1200
                // the threshold is 200, so scrollY 250 finishes and scrollY 150 springs back.
                if (contentView.getScrollY() >= contentHeight / 6) {
                    finishPending = true;
                    scrollToBottom();
                } else {
                    scrollToTop();
                    finishPending = false;
                }
                break;
        }

        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Captured only when the bounds change. Both values must be set before the first drag or
        // release uses them.
        if (changed) {
            contentView = (ViewGroup) getParent();
            contentHeight = this.getHeight();
        }

    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    private void scrollToBottom() {
        // The remaining distance. The animation stops one pixel short of the full height and
        // always lasts 300 ms.
        final int delta = (contentHeight - contentView.getScrollY());
        //调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll(0, contentView.getScrollY(), 0, delta - 1, 300);
        postInvalidate();
    }

    private void scrollToTop() {
        int scrollY = contentView.getScrollY();
        // The duration in ms equals the distance in pixels, so scrollY 150 returns in 150 ms.
        scroller.startScroll(0, contentView.getScrollY(), 0, -scrollY, Math.abs(scrollY));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // 判断Scroller是否执行完毕：
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();

            // Checked right after the final step is applied, so the finish action runs once the
            // slide-out completes.
            if (scroller.isFinished() && finishPending) {

                if (finishListener != null) {
                    finishListener.onFinish();
                } else {
                    scrollToTop();
                    finishPending = false;
                }

            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
