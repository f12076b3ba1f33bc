/*
 * ListView inside a scrolling container. It keeps gestures from the view two levels up while the
 * list can still scroll, and releases them once the list reaches its top or bottom edge. This
 * requires a grandparent view to exist.
 */
package com.nornelia.stepformoney.task.gamelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class GameRankingListView extends ListView {
    private float lastTouchY;

    public GameRankingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On touch down, the grandparent is told not to intercept, so the list gets the
            // gesture first.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A smaller y than the last event means the finger moves up, so the content would
            // scroll toward its bottom.
            if (lastTouchY > event.getY()) {
                //上移 到底部返回false 不再消费
                if (!canScrollList(1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    // At an edge, interception is allowed again and false drops this event from
                    // the list, so the outer container can take over the gesture.
                    return false;
                }
            } else if (event.getY() > lastTouchY) {
                //下移 到顶部返回false 不再消费
                if (!canScrollList(-1)) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        // Recorded for every event that reaches here, including ACTION_DOWN, so the next move
        // compares against the latest position.
        lastTouchY = event.getY();

        return super.dispatchTouchEvent(event);
    }
}
