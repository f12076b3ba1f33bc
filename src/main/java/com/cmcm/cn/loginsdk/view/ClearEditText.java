/*
 * Text field that shows a tinted clear icon in its right compound drawable slot while it has focus
 * and holds text, and empties itself when that icon is tapped. On attach it registers itself as
 * its own touch, focus and text listener, and it removes them on detach. Listeners passed to
 * setOnTouchListener or setOnFocusChangeListener are only stored, and this class forwards events
 * to them. Focus changes and text changes both drive icon visibility through setClearIconVisible.
 */
package com.cmcm.cn.loginsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.cn.loginsdk.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener {


    private Drawable clearIcon;
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;


    public ClearEditText(Context context) {
        super(context);
        initClearIcon(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon(context);
    }

    /**
     * Does not register with the view; the listener is kept and called from onFocusChange after
     * the icon state is updated.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    private void initClearIcon(Context context) {
        Drawable delete_d = ContextCompat.getDrawable(context, R.drawable.icon_clear_content);
        Drawable wrappedDrawable = DrawableCompat.wrap(delete_d);
        int tintColor = this.getCurrentHintTextColor();
        DrawableCompat.setTint(wrappedDrawable, tintColor);
        clearIcon = wrappedDrawable;
        // Both width and height use the intrinsic height, giving a square icon.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isConsumed = false;
        int x = (int) event.getX();
        // The hit area is the strip to the right of width minus right padding minus icon width;
        // for example, a width of 600, padding of 20 and an icon of 48 give x > 532.
        if (clearIcon != null && clearIcon.isVisible() && x > getWidth() - getPaddingRight() -
                clearIcon.getIntrinsicWidth()) {
            // touches on the clear icon are always consumed
            isConsumed = true;
            // Text and any error are cleared only on ACTION_UP; DOWN and MOVE events in the icon
            // area are consumed without effect.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
        } else {
            if (touchListener != null) {
                isConsumed = touchListener.onTouch(v, event);
            }
        }
        return isConsumed;
    }


    /**
     * Public and final so it serves both as TextView's own text-change hook and as the TextWatcher
     * callback; the icon follows the text only while focused, so setting text on an unfocused
     * field leaves it hidden.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (isFocused()) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        if (clearIcon != null) {
            clearIcon.setVisible(visible, false);
            Drawable[] compoundDrawables = getCompoundDrawables();
            // Only the right slot (index 2) is replaced; the left, top and bottom drawables are
            // passed back unchanged, and hiding sets the right slot to null.
            setCompoundDrawables(compoundDrawables[0],
                    compoundDrawables[1],
                    visible ? clearIcon : null,
                    compoundDrawables[3]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls go to super because this class's own setters only store the caller's listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void removeListeners() {
        super.setOnTouchListener(null);
        super.setOnFocusChangeListener(null);
        removeTextChangedListener(this);
    }
}
