package com.cmcm.ad.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.cmcm.ad.ui.lifecycle.AdLifeCycleFragment;

/**
 * Utils for attaching a life cycle fragment to activities. Methods may return null
 * when not called on the main thread or when the activity is not alive.
 * */
public class FragmentUtils {
    /**The fragment tag to attach into activities.*/
    private static final String TAG_FRAGMENT = "cmcm.ad.blankfragment";

    /**Return the life cycle fragment, null will be returned if not on the main thread or the activity is not alive.*/
    public static AdLifeCycleFragment getLifeCycleFragment(@NonNull Activity activity) {
        if (isMainThread() && isActivityAlive(activity)) {
            return attachFragment(activity.getFragmentManager());
        }
        return null;
    }

    /**
     * Return the life cycle fragment, null will be returned if not on the main thread or no alive activity is found.
     * Unlike {@link #getLifeCycleFragment(Activity)}, this method will look up the whole context chain to find a Activity class
     * which is the correct instance that will be added into.
     * */
    public static AdLifeCycleFragment findLifeCycleFragment(@NonNull Context context) {
        AdLifeCycleFragment fragment = null;
        if (isMainThread()) {
            // Unwraps ContextWrappers recursively until an Activity is found; an Application or
            // other non-Activity base ends with null.
            if (context instanceof Activity) {
                fragment = getLifeCycleFragment((Activity) context);
            }
            /**See {@link ContextWrapper#getBaseContext}.*/
            else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                fragment = findLifeCycleFragment(baseContext);
            }
        }
        return fragment;
    }

    private static AdLifeCycleFragment attachFragment(FragmentManager fragmentManger) {
        /**
         * A new fragment instance is added on every call.
         * */
        AdLifeCycleFragment fragment = new AdLifeCycleFragment();
        // commitAllowingStateLoss avoids throwing after state is saved, at the cost of the add
        // possibly being lost. The commit is asynchronous, so the returned fragment isn't attached
        // yet, and repeated calls stack fragments under the same tag.
        fragmentManger.beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
        return fragment;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so this needs that level at runtime.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
