package com.cmcm.stimulate.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context can still show a dialog.
 */
public class ActivityUtils {

    /**
     * True for a non-Activity context, or an Activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityActive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
