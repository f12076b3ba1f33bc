/*
 * Base for dialogs that build themselves from subclass hooks. On creation it sets the layout from
 * getLayoutId and applies the outside-touch policy. It then runs the subclass init and styles the
 * window: centered, undimmed, with a colored background drawable, and sized by getWidth and
 * getHeight (full screen by default).
 */
package com.cmcm.stimulate.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cmcm.ad.stimulate.R;

public abstract class BaseDialog extends Dialog implements IDialog {

    /**
     * Must be a string Color.parseColor accepts, or window setup throws IllegalArgumentException.
     */
    protected String mBackgroundColor = "#c8000000";

    public BaseDialog(Context context) {
        super(context, R.style.pure_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initInterial();
    }

    private void initInterial() {
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        // init runs after the content view is set, so subclasses can look up views, but before the
        // window is styled.
        init();
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            // The dim flag is set but dimAmount is 0, so the shade comes only from the background
            // color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0f;
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getBackgroundColor())));
            window.setAttributes(params);
            // Size is applied last, after the attributes are written.
            window.setLayout(getWidth(), getHeight());
        }
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected String getBackgroundColor() {
        return mBackgroundColor;
    }

    protected boolean getCanceledOnTouchOutside() {
        return false;
    }

    protected abstract int getLayoutId();

    public abstract void init();
}
