/*
 * A PopupWindow that closes when the user touches outside its content view or presses the Menu or
 * Back key. Constructors given a content view attach touch and key listeners to it and make it
 * focusable in touch mode, so it receives key events. The short constructors chain to the
 * four-argument one, passing a null view, a width or height of 0 and focusable false.
 * isTouchLocked starts false; while it is true, outside touches do not dismiss the window.
 */
package com.cmcm.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.cmcm.ad.R;

@SuppressWarnings("deprecation")
public class DismissablePopupWindow extends PopupWindow {

    private boolean isTouchLocked = false;


    public DismissablePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);

        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        // the shorter constructors pass a null content view
        if (contentView != null) {
            contentView.setFocusableInTouchMode(true);
            setupDismissListeners(contentView);
        }
        setAnimationStyle(R.style.menushow);
        update();
    }

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable, int animStyle) {
        super(contentView, width, height, focusable);

        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        // Unlike the four-argument constructor, this one has no null check, so contentView must
        // not be null.
        contentView.setFocusableInTouchMode(true);
        setupDismissListeners(contentView);
        setAnimationStyle(animStyle);
        update();
    }

    public DismissablePopupWindow() {
        this(null, 0, 0);
    }

    public DismissablePopupWindow(View contentView) {
        this(contentView, 0, 0);
    }

    public DismissablePopupWindow(int width, int height) {
        this(null, width, height);
    }

    public DismissablePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    private void setupDismissListeners(final View contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only a down event outside the view's bounds dismisses the window and
                        // consumes the event; a down inside, or any other action, returns false so
                        // the view handles it as usual.
                        if (!isTouchLocked && !isTouchInside(event.getX(), event.getY(), contentView)) {
                            dismiss();
                            return true;
                        }
                        break;
                }

                return false;
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A Menu or Back key-down is always consumed, even when the window is not showing,
                // so neither key reaches other handlers; key-up events return false.
                if ((keyCode == KeyEvent.KEYCODE_MENU ||
                     keyCode == KeyEvent.KEYCODE_BACK) &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The bounds are strict, so a point exactly on an edge, such as x equal to getLeft(), counts
     * as outside.
     */
    private boolean isTouchInside(float x, float y, View view) {
        return view.getLeft() < x && view.getRight() > x && view.getTop() < y && view.getBottom() > y;
    }
}
