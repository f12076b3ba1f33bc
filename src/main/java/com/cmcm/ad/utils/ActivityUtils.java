/*
 * Reports whether a context is an Activity that is finishing; a null context or any non-Activity
 * context yields false.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {
    public static boolean isActivityFinishing(Context context) {
        boolean isFinishing = false;
        if(context != null && context instanceof Activity) {
            isFinishing = ((Activity)context).isFinishing();
        }
        return isFinishing;
    }
}
