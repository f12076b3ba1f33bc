/*
 * Base layout for brand splash views that adapts the host activity's window around the ad. It
 * requests an orientation, measures the system bars and, on devices without hardware navigation
 * keys, changes window flags on attach and restores them on detach. Subclasses supply the activity
 * and the ad through getActivity and getSplashAd. The base calls these from its constructor and
 * window callbacks, so they must work even before the subclass's own fields are set.
 */
package com.us.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cmcm.report.DimensionUtils;
import com.us.api.BrandSplashAd;

public abstract class BrandSplashViewBase extends RelativeLayout {
    private static final String LOG_TAG = BrandSplashAd.class.getSimpleName() + " : " + BrandSplashViewBase.class.getSimpleName();
    /**
     * Last orientation applied. It starts false, so the constructor's setOrientation(true) always
     * runs through.
     */
    private boolean portrait;

    /**
     * -1 means nothing was captured on attach, so detach leaves that setting alone.
     */
    private int defaultUiVisibility = -1;
    private int defaultWindowFlags = -1;

    public BrandSplashViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getActivity is the subclass override, and it is called here before the subclass fields
        // exist. In BrandSplashVideoView it returns null at this point, so only the flag is set
        // and no orientation is requested.
        setOrientation(true);
    }

    protected void setOrientation(boolean portrait) {
        // Skips repeat requests for the same orientation. The flag is updated even when there is
        // no activity, but not when the request throws.
        if (this.portrait == portrait) {
            return;
        }

        try {
            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                Log.d(LOG_TAG, "setOrientation: activity = " + parentActivity.toString());
                if (portrait) {
                    parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                Log.d(LOG_TAG, "setOrientation: activity == null");
            }
            this.portrait = portrait;
        } catch (Throwable e) {
            Log.e(LOG_TAG, "setOrientation: " + e.getMessage());
        }
    }

    protected final boolean isPortrait() {
        return portrait;
    }

    /**
     * True only when the device reports neither a permanent menu key (checked on API 14 and later)
     * nor a back key.
     */
    protected final boolean hasNoHardwareKeys() {

        boolean hasMenuKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasMenuKey = ViewConfiguration.get(getContext()).

                    hasPermanentMenuKey();
        }

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !(hasMenuKey || hasBackKey);
    }

    /**
     * Reads the platform navigation_bar_height dimen. Any failure, or a zero result, falls back to
     * 46 dp, which is 138 px at density 3.0.
     */
    protected int getNavigationBarHeight() {
        int navigationBarHeight = 0;

        try {
            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                Resources resources = parentActivity.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "getNavigationBarHeight: " + e.getMessage());
        }
        if (navigationBarHeight == 0) {
            navigationBarHeight = (int) (46 * DimensionUtils.getDensity(getContext()));
        }
        return navigationBarHeight;
    }

    /**
     * Does the same lookup for status_bar_height, but falls back to a fixed 50 px that is not
     * scaled by density.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            Activity parentActivity = getActivity();
            if (parentActivity != null) {
                Resources resources = parentActivity.getResources();
                int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "getStatusBarHeight: " + e.getMessage());
        }
        if (statusBarHeight == 0) {
            statusBarHeight = 50;
        }
        return statusBarHeight;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract BrandSplashAd getSplashAd();

    /**
     * May return null, in which case callers skip the window changes or use the fallback sizes.
     */
    public abstract Activity getActivity();

    /**
     * Runs only with an activity and on-screen navigation. It saves the view's UI visibility and
     * the window flags, then adds translucent navigation on API 19 and later, and full screen when
     * the ad has sound enabled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity parentActivity = getActivity();
        if (parentActivity != null && hasNoHardwareKeys()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.defaultUiVisibility = getSystemUiVisibility();
                Log.d(LOG_TAG, "onAttachedToWindow: defaultUiVisibility = " + this.defaultUiVisibility);
            }

            Window window = parentActivity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                this.defaultWindowFlags = params.flags;
                Log.d(LOG_TAG, "onAttachedToWindow: defaultFlags = " + this.defaultWindowFlags);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }

                BrandSplashAd splashAd = getSplashAd();
                if (splashAd != null && splashAd.isSoundEnabled()) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Undoes the attach changes under the same conditions. It restores the saved UI visibility,
     * clears the added flags, then writes back the saved flag set, which also reverts any other
     * flag changes made while the view was attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        Activity parentActivity = getActivity();
        if (parentActivity != null && hasNoHardwareKeys()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (this.defaultUiVisibility != -1) {
                    setSystemUiVisibility(this.defaultUiVisibility);
                }
            }
            Window window = parentActivity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }

                BrandSplashAd splashAd = getSplashAd();
                if (splashAd != null && splashAd.isSoundEnabled()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (this.defaultWindowFlags != -1) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.flags = this.defaultWindowFlags;
                    window.setAttributes(params);
                }
            }
        }
        super.onDetachedFromWindow();
    }
}
