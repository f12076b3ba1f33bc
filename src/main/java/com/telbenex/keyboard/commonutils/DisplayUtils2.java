/*
 * Answers screen and navigation-bar questions for layout code, and applies small visual settings
 * to TextViews. Sizes come from the default Display through WindowManager, from platform "android"
 * dimen resources looked up by name, or by reflection on hidden framework classes where no public
 * API exists. Most lookups fall back to 0 or false when they fail, and getMaxScreenSide falls back
 * to DisplayMetrics instead. hasNavigationBarBySize and getMaxScreenSide share one cached
 * application-context WindowManager and one scratch Point. isTallScreen caches its answer in two
 * volatile flags for the life of the process. getUsableScreenHeight and
 * getNavigationBarHeightIfShown chain the real-size, resource and visibility checks together.
 */
package com.telbenex.keyboard.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DisplayUtils2 {
    /**
     * Secure settings key read by isNavigationGestureEnabled; any stored value other than 0 means
     * gestures are on, and 0 is also the default when the key is missing.
     */
    private static final String navigationGestureKey = "navigation_gesture_on";
    private static final int defaultGestureValue = 0;
    /**
     * Cached result of isTallScreen; it only has meaning once gestureChecked is true.
     */
    private static volatile boolean tallScreen;
    /**
     * Set by the first isTallScreen call, before the ratio is measured, so later calls return
     * tallScreen without touching the display again, even after the screen rotates.
     */
    private static volatile boolean gestureChecked;
    /**
     * Scratch point reused by hasNavigationBarBySize and getMaxScreenSide; every call overwrites
     * it, so its contents mean nothing between calls.
     */
    private static Point screenSize = new Point();
    /**
     * Filled lazily from the application context, so the cached service is not tied to whichever
     * Activity context happened to call first.
     */
    private static WindowManager windowManager;

    /**
     * Reports a bar when the app-visible height differs from the real physical height, for example
     * getSize giving 1794 and getRealSize giving 1920 on a portrait phone. Below API 17, or on any
     * exception, it answers false. Only heights are compared, so a bar on the side in landscape
     * gives false.
     */
    public static boolean hasNavigationBarBySize(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (windowManager == null) {
                    windowManager =
                            (WindowManager) context.getApplicationContext().getSystemService(
                                    Context.WINDOW_SERVICE);
                }
                Display display = windowManager.getDefaultDisplay();
                display.getSize(screenSize);
                // The app height must be copied out before getRealSize overwrites the shared
                // point.
                final int heightSize = screenSize.y;
                display.getRealSize(screenSize);
                if (heightSize != screenSize.y) {
                    return true;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Returns the longer side of the app-visible display size, so the value is the same in either
     * orientation; for example, 1080x1794 gives 1794. If the WindowManager path throws, the
     * resources' DisplayMetrics supply the answer instead, so -1 is only the starting value.
     */
    public static int getMaxScreenSide(Context context) {
        int screenSide = -1;
        try {
            if (windowManager == null) {
                windowManager =
                        (WindowManager) context.getApplicationContext().getSystemService(
                                Context.WINDOW_SERVICE);
            }
            windowManager.getDefaultDisplay().getSize(screenSize);
            screenSide = Math.max(screenSize.x, screenSize.y);
        } catch (Exception e) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSide = Math.max(dm.widthPixels, dm.heightPixels);
        }
        return screenSide;
    }

    /**
     * Builds a rectangle filled with bgColor, with a border strokeWidth pixels wide in the stroke
     * colour and corners rounded by radius pixels.
     */
    public static GradientDrawable createRoundRectDrawable(final Context context,
            final int bgColor, final int stroke, int strokeWidth, int radius) {
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        mGradientDrawable.setColor(bgColor);
        mGradientDrawable.setStroke(strokeWidth, stroke);
        mGradientDrawable.setCornerRadius(radius);
        return mGradientDrawable;
    }

    /**
     * Puts the drawable at the leading edge with padding pixels between it and the text. In
     * right-to-left layout the relative (start) setter is used so the drawable lands on the right;
     * otherwise it goes in the left slot. A null drawable goes through the same calls, so it
     * clears that slot while still setting the padding; a null textView does nothing.
     */
    public static final void setCompoundDrawableWithPadding(final TextView textView,
            final Drawable drawable, final int padding) {
        if (textView != null && drawable != null) {
            textView.setCompoundDrawablePadding(padding);
            if (ViewCompat.getLayoutDirection(textView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable,
                        null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } else if (textView != null) {
            textView.setCompoundDrawablePadding(padding);
            if (ViewCompat.getLayoutDirection(textView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable,
                        null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    /**
     * Unlike setCompoundDrawableWithPadding, padding here passes through DisplayUtils.dpToPx, and
     * the drawable is loaded from resId through the AppContext context, always into the left slot.
     * A resId of 0 or less removes every compound drawable and leaves the padding as it was.
     */
    public static final void setDrawableResWithPadding(final TextView textView, final int resId,
            final int padding) {
        if (textView != null && resId > 0) {
            textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(padding));
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.getInstance().getContext().getResources().getDrawable(resId), null, null, null);
        } else if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Reads the public static field status_bar_height of the hidden internal dimen class by
     * reflection to get a resource id, then converts that id to pixels with the AppContext
     * resources. Any failure is printed and 0 is returned.
     */
    public static final int getStatusBarHeightInternal() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Colours only the first occurrence of highlight; for "hello world" and "world", indexOf gives
     * 6 and the span covers 6 to 11. If highlight is absent, the text is still set, uncoloured.
     * The three checkNotNull calls run only when AppContext.lowRamOverride is set.
     */
    public static final void setHighlightedText(final TextView textView, CharSequence text,
            CharSequence highlight, @ColorInt int color) {
        if (AppContext.lowRamOverride) {
            ResponseBodyUtils.checkNotNull(textView);
            ResponseBodyUtils.checkNotNull(text);
            ResponseBodyUtils.checkNotNull(highlight);
        }
        Spannable spannable = new SpannableString(text);
        int start = text.toString().indexOf(highlight.toString());
        if (start >= 0) {
            // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start takes the colour,
            // while text inserted at its end does not.
            spannable.setSpan(new ForegroundColorSpan(color), start,
                    start + highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Physical height in pixels, including system bars: getRealMetrics on API 17 and later, and
     * the reflective getRawHeight call before that. It returns 0 for a null context, a missing
     * service or a failed reflection.
     */
    public static int getScreenRealHeight(Context context){
        int realHeight = 0;
        if(context != null){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null){
                Display display = windowManager.getDefaultDisplay();
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 17) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    realHeight = metrics.heightPixels;
                } else {
                    try{
                        Method mGetRawH = Display.class.getMethod("getRawHeight");
                        realHeight = (Integer) mGetRawH.invoke(display);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return realHeight;
    }

    /**
     * Width counterpart of getScreenRealHeight, with the same API split and the same 0 results.
     */
    public static int getScreenRealWidth(Context context){
        int realWidth = 0;
        if(context != null){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null){
                Display display = windowManager.getDefaultDisplay();
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 17) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    realWidth = metrics.widthPixels;
                } else {
                    try{
                        Method mGetRawW = Display.class.getMethod("getRawWidth");
                        realWidth = (Integer) mGetRawW.invoke(display);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return realWidth;
    }

    /**
     * Resolves the platform status_bar_height dimen by name; any exception from the lookup reaches
     * the caller.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Returns the platform navigation bar dimen for the current orientation whether or not a bar
     * is actually shown, or 0 when the resource is not found or the lookup throws;
     * getNavigationBarHeightIfShown is the visibility-checked form.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            String key =
                    isPortrait(context) ? "navigation_bar_height" : "navigation_bar_height_landscape";
            int orientationResource =
                    context.getResources().getIdentifier(key, "dimen", "android");
            if (orientationResource > 0) {
                result = context.getResources().getDimensionPixelSize(orientationResource);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Unwraps the context to the Activity behind it, or null if there is none.
     */
    public static Activity getActivity(Context context) {
        if (null == context) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Wrappers are unwrapped one level per recursive call until an Activity or a non-wrapper
        // context is reached; for example, a theme wrapper around an Activity returns that
        // Activity.
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            final Context baseContext = contextWrapper.getBaseContext();
            if (baseContext == null) {
                return null;
            } else {
                // The base chain is walked here only to test for null, and walked again on the
                // next line to produce the returned Activity.
                if (getActivity(baseContext) == null) {
                    return null;
                } else {
                    return getActivity(((ContextWrapper) context).getBaseContext());
                }
            }
        }
        return null;
    }

    /**
     * Is Window has been resized
     */
    public static boolean isWindowResized(Context context, Window window) {
        boolean result = false;

        // Below API 17 getRealSize is unavailable, so the answer stays false.
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {

                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);

                View view = window.getDecorView();
                if (view != null) {
                    // In landscape the test is on width: it reports true when the content view is
                    // narrower than the real screen, for example 2034 content pixels against 2160
                    // real.
                    if (Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                            .getConfiguration().orientation) {
                        View contentView = view.findViewById(android.R.id.content);
                        result = size.x != contentView.getWidth();
                    } else {
                        // In portrait the visible frame's bottom is compared to the real height,
                        // so anything covering the bottom of the window, such as a bottom of 2016
                        // against 2160, reports true.
                        Rect rect = new Rect();
                        view.getWindowVisibleDisplayFrame(rect);
                        result = rect.bottom != size.y;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Check if a visible nav bar is shown currently.
     */
    public static boolean hasVisibleNavigationBar(Context context) {
        // default is false if has not nav bar
        boolean hasNavBar = false;
        // Calls the hidden static WindowManagerGlobal.getWindowManagerService, then that service's
        // hasNavigationBar, by reflection; any failure leaves the answer false.
        try {
            // ask the window manager service through reflection
            Class<?> serviceManager =
                    Class.forName("android.view.WindowManagerGlobal");
            Method method =
                    serviceManager.getDeclaredMethod("getWindowManagerService");
            method.setAccessible(true);
            Object WindowManagerService = method.invoke(null);
            method =
                    WindowManagerService.getClass().getDeclaredMethod("hasNavigationBar");
            method.setAccessible(true);
            hasNavBar =
                    (Boolean) method.invoke(WindowManagerService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // do another check if has gesture
        return hasNavBar && !isNavigationGestureEnabled(context);
    }

    public static boolean isNavigationGestureEnabled(Context context) {
        int val = Settings.Secure.getInt(context.getContentResolver(),
                navigationGestureKey, defaultGestureValue);
        return val != 0;
    }

    /**
     * Check if a nav bar is shown currently.
     */
    private static boolean hasNavigationBarByMetrics(Context context) {
        // default is false if has not nav bar
        boolean hasNavBar = false;
        // On API 17 and later, a bar is assumed when the real metrics exceed the app metrics on
        // either axis, so side bars in landscape count too, unlike in hasNavigationBarBySize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // using available metrics APIs firstly
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                display.getRealMetrics(realDisplayMetrics);
                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;
                hasNavBar =
                        (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
            }
        } else {
            // using old judgements before API 17
            Resources resources = context.getResources();
            // Before API 17, the framework config_showNavigationBar bool gives the starting
            // answer, which stays false if the resource is absent.
            int id =
                    resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavBar = resources.getBoolean(id);
            }

            // The qemu.hw.mainkeys property, read through the hidden SystemProperties.get,
            // overrides that answer: "1" forces false and "0" forces true, while any other value
            // or a reflection failure keeps the resource answer.
            Class<?> systemPropertiesClass = null;
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method =
                        systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride =
                        (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                }

            } catch (Exception e) {
            }
        }

        return hasNavBar;
    }

    /**
     * Get Soft NavBar height if is showing
     */
    public static int getNavigationBarHeightIfShown(Context context) {
        int result = 0;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(
                isPortrait(context) ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");
        // The resource id is tested first, so the reflective visibility check is skipped when the
        // dimen is missing. A height is returned only for a visible bar with gestures off;
        // otherwise the result is 0.
        if (resourceId > 0 && hasVisibleNavigationBar(context)) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * @return true if the long side of the real screen is at least 1.97 times the short side;
     *         computed once and cached
     */
    public static boolean isTallScreen(Context context) {
        if (gestureChecked) {
            return tallScreen;
        }
        gestureChecked = true;
        tallScreen = false;
        // Below Lollipop, or without a WindowManager, false is cached for good.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {

                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                float width, height;
                // The sides are ordered first so the ratio is the same in either rotation; for
                // example, 1080x2160 gives 2.0 and counts as tall, while 1080x1920 gives about
                // 1.78 and does not.
                if (size.x < size.y) {
                    width = size.x;
                    height = size.y;
                } else {
                    width = size.y;
                    height = size.x;
                }
                if (height / width >= 1.97f) {
                    tallScreen = true;
                }
            }
        }
        return tallScreen;
    }

    /**
     * @return true if is portrait mode
     */
    public static boolean isPortrait(Context context) {
        // Defaults to true when the configuration cannot be read; landscape and undefined
        // orientations give false.
        boolean ret = true;
        try {
            ret = context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * @return real screen height without the visible SoftNavBar
     */
    public static int getUsableScreenHeight(Context context) {
        // For example, a real height of 2160 with a visible 126-pixel bar gives 2034; with no
        // visible bar, or with gestures on, the result is the full real height.
        return getScreenRealHeight(context) - getNavigationBarHeightIfShown(context);
    }

    /**
     * return the top of our app's drawable area
     */
    public static int getContentViewTop(Context context) {
        // Returns 0 when the context does not unwrap to an Activity; otherwise it returns the
        // content frame's top relative to its parent view.
        final Activity activity = getActivity(context);
        if (null == activity) {
            return 0;
        }
        final Window window = activity.getWindow();
        return window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

}
