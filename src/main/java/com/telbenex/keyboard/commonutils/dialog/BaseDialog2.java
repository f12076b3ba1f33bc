/*
 * Base for dialogs that dim what lies behind them and fit their width to the screen. The
 * constructor lets updateDialogBg adjust the window params and applies them. It can attach the
 * dialog to another window through a token. It then calls the subclass's onCreate before setting
 * the size and a transparent background.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telbenex.keyboard.commonutils.R;

public abstract class BaseDialog2 extends Dialog {
    private Context mContext;

    /**
     * Runs inside the base constructor, before the subclass's own field initializers, so content
     * built here cannot rely on those fields.
     */
    protected abstract void onCreate();

    public BaseDialog2(Context context, int theme, IBinder windowToken) {
        super(context, theme);
        mContext = context;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        updateDialogBg(params);

        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (windowToken != null) {
            // params is the object already applied above, so setAttributes runs again to push the
            // token and sub-panel type, which places the dialog in the token's window.
            params.token = windowToken;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        onCreate();
        getWindow().setLayout(getDesiredWidth(), getDesiredHeight());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public BaseDialog2(Context context, IBinder windowToken) {
        this(context, R.style.pure_dialog_style, windowToken);
    }

    public BaseDialog2(Context context, int theme) {
        this(context, theme, null);
    }

    /**
     * Returns the context exactly as passed in, while getContext() returns the dialog's own,
     * possibly theme-wrapped, context.
     */
    public Context getNewContext() {
        return mContext;
    }

    public int getDesiredWidth() {
        // Example: a 1080-pixel-wide screen with a 900-pixel theme_dialog_max_width gives 900; a
        // screen narrower than the maximum gives its own width.
        return Math.min(getContext().getResources().getDisplayMetrics().widthPixels,
                getContext().getResources().getDimensionPixelSize(R.dimen.theme_dialog_max_width));
    }

    protected void updateDialogBg(WindowManager.LayoutParams params) {
        params.y = -getContext().getResources().getDimensionPixelSize(R.dimen.theme_rating_offset_y);
        params.dimAmount = 0.8f;
    }

    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BaseDialog2(Context context, IBinder windowToken, int theme) {
        this(context, theme, windowToken);
    }
}
