/*
 * A wrap-content PopupWindow whose normal dismiss() does nothing, so it closes only through an
 * explicit realDismiss() call.
 */
package com.us.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ClosablePopupWindow extends PopupWindow {
    public ClosablePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // ignored; the window is only closed through realDismiss()
    }

    /**
     * Goes straight to PopupWindow's own dismissal, past the no-op override.
     */
    public final void realDismiss() {
        super.dismiss();
    }
}
