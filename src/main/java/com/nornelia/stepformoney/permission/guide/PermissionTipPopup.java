package com.nornelia.stepformoney.permission.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nornelia.stepformoney.R;

/**
 * Shows the permission entry tip near the bottom-end of the screen and
 * dismisses it again after {@link #DISMISS_DELAY_MS}.
 */
public class PermissionTipPopup {

    public static final int DISMISS_DELAY_MS = 3000;

    public static void show(View anchor) {
        Context context = anchor.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.permission_entry_tip, null);
        final PopupWindow popup = new PopupWindow(
                content,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // The tip must not consume touches.
        popup.setTouchable(false);

        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.END, 0, -1000);

        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, DISMISS_DELAY_MS);
    }
}
