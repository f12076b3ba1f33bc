/*
 * Static helpers that show and dismiss a bottom and a top PopupWindow and keep shown state in the
 * static flags Flags.enabled and Flags.active. A show request goes ahead only if the activity is
 * alive, the parent exists and the matching flag is unset. markBottomPopupShown and
 * markTopPopupShown set those flags, after which showPopup and showTopPopup return without doing
 * anything. All state is static, so it is shared by every activity in the process.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cmcm.onews.util.Flags;

public class PopupWindowHelper {

    private static final int BOTTOM_POPUP_ID = 1;
    private static final int TOP_POPUP_ID = 2;

    private static PopupWindow bottomPopup;
    private static PopupWindow topPopup;

    public static void showPopup(Activity activity, View parent, int defaultHeight) {
        if (activity == null || activity.isFinishing() || parent == null || bottomPopupIsShown())
            return;

        showBottomPopup(activity, parent, defaultHeight);
    }

    private static void showBottomPopup(Activity activity, View parent, int defaultHeight) {
        if (activity == null || activity.isFinishing() || parent == null)
            return;

        // Nothing is shown unless bottomPopup already exists and is not currently showing.
        if (bottomPopup == null || bottomPopup.isShowing() || activity.isFinishing())
            return;

        // Anchored to the bottom of the parent's window and raised by defaultHeight pixels.
        bottomPopup.showAtLocation(parent, Gravity.BOTTOM, 0, defaultHeight);
    }

    private static void showTopPopupInternal(Activity activity, View parent, int defaultHeight) {
        if (activity == null || activity.isDestroyed())
            return;

    }

    private static void updatePopup(int popupId, byte flag) {
    }

    private static void setPopupIcon(ImageView view, int iconRes) {
    }

    public static void dismissBottomPopup() {
        // Dismissing a missing or hidden popup is a no-op, so this may be called freely.
        if (bottomPopup == null || !bottomPopup.isShowing())
            return;

        bottomPopup.dismiss();
    }

    public static void dismissTopPopup() {
        if (topPopup == null || !topPopup.isShowing())
            return;

        topPopup.dismiss();
    }

    public static void showTopPopup(Activity activity, View parent, int defaultHeight) {
        if (activity == null || activity.isFinishing() || parent == null)
            return;

        if (topPopupIsShown())
            return;

        showTopPopupInternal(activity, parent, defaultHeight);
    }


    public static void markBottomPopupShown() {
        if (!bottomPopupIsShown())
            Flags.enabled = true;
    }

    public static void markTopPopupShown() {
        if (!topPopupIsShown())
            Flags.active = true;
    }

    private static boolean topPopupIsShown() {
        return Flags.active;
    }

    private static boolean bottomPopupIsShown() {
        return Flags.enabled;
    }
}
