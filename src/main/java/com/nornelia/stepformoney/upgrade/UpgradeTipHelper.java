/*
 * Shows the upgrade_tip layout in a popup that does not take touches, anchored to the bottom-end
 * corner of a given view. One static PopupWindow is kept so that dismiss can close the popup that
 * was shown last.
 */
package com.nornelia.stepformoney.upgrade;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nornelia.stepformoney.R;

public class UpgradeTipHelper {

    private static PopupWindow popupWindow;

    public static void show(View view) {
        Context context = view.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.upgrade_tip, null);
        // Each call replaces the static reference, so an earlier popup that is still showing can
        // no longer be closed by dismiss.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(false);
        // The popup is built every time, but it is shown only if the view is attached to a window.
        // showAtLocation needs a window token from the anchor view.
        if (view.isAttachedToWindow()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.END, 0, -1000);
        }
    }

    public static void dismiss() {
        // Does nothing before the first show. After a dismiss the reference is kept, so a second
        // call dismisses the same popup again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
