/*
 * Base dialog that sets the window style, dim and vertical offset, lets the subclass build its
 * content through onCreate, and then sizes the window. Every constructor ends in the four-argument
 * one. A non-null token attaches the window to that token as an application sub-panel.
 */
package com.cmcm.stimulate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.WindowManager;

import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.R;

public abstract class CommonDialog extends Dialog {
    public CommonDialog(Context context,IBinder token) {
        this(context, R.style.pure_dialog_style,token);
    }
    public CommonDialog(Context context,IBinder token,int style) {
        this(context, style,token);
    }

    public CommonDialog(Context context, int style) {
        this(context, style, null);
    }

    public CommonDialog(Context context, int style, IBinder token) {
        super(context, style);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        updateDialogBg(lp);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (token != null) {
            lp.token = token;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // onCreate runs inside this constructor, before any subclass constructor body, so subclass
        // fields still hold their default values during it.
        onCreate();
        // Width and height come from overridable getters that are called after onCreate.
        getWindow().setLayout(getDesiredWidth(), getDesiredHeight());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected abstract void onCreate();

    @Override
    public void show() {
        // A failing show is swallowed, and the stack trace is printed only when lowRamOverride is
        // set.
        try {
            super.show();
        } catch (Exception e) {
            // 弹窗显示失败时忽略
            if (AppContext.lowRamOverride) {
                e.printStackTrace();
            }
        }
    }

    public int getDesiredWidth() {
        // Caps the width at the theme maximum. With a 900-pixel cap, a 1080-pixel screen gives a
        // 900-pixel dialog and a 720-pixel screen gives 720.
        return Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDimensionPixelSize(R.dimen.theme_dialog_max_width));
    }

    protected void updateDialogBg(WindowManager.LayoutParams lp) {
        lp.y = -getContext().getResources().getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        lp.dimAmount = .8f;
    }

    public int getDesiredHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
