/*
 * A SwitchButton that tells a listener when a touch gesture ends, on ACTION_UP or ACTION_CANCEL,
 * while the view is enabled.
 */
package com.nornelia.stepformoney.view.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nornelia.stepformoney.view.switchbutton.SwitchButton;

public class CalendarReminderSwitchButton extends SwitchButton {

    public interface OnTouchUpListener {
        void onTouchUp();
    }

    private OnTouchUpListener touchListener;

    public CalendarReminderSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarReminderSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarReminderSwitchButton(Context context) {
        super(context);
    }

    /**
     * super.onTouchEvent is never called, so the base SwitchButton's own touch handling does not
     * run from here, and a disabled view still consumes every event without notifying the
     * listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
            }
        }
        //消费掉此事件，表示这个事件只能由自己处理，其父组件(ViewPage)不再处理，所以
        //为了响应其他按键，此接口需要通过下面的方法进行设置
        return true;
    }

    public void setTouchListener(OnTouchUpListener listener) {
        touchListener = listener;
    }
}
