package com.cmcm.ad.ui.util;

import android.view.View;

/**
 * Null-safe view helpers for the ad views.
 */
public class ViewUtils {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
