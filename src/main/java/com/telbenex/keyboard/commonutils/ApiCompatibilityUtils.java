/*
 * Wraps Android framework calls whose availability depends on the platform release. Most public
 * methods compare Build.VERSION.SDK_INT against a threshold and call the newer API when it is
 * present, otherwise an older equivalent or a fixed fallback such as false, null, -1, an empty
 * Rect or no action. The WebSettings, WebView and status-bar methods reach their targets through
 * reflection; the WebSettings and WebView ones go through findMethod and invokeVoidMethod, which
 * turn a missing method into null and a failed call into a log entry instead of an exception. The
 * class keeps no state beyond constants, so its methods can be called in any order.
 * makeScaleUpAnimation returns an untyped Object that startActivityWithOptions accepts, so callers
 * never name ActivityOptions, and the null returned on older releases leads to a plain
 * startActivity.
 */
package com.telbenex.keyboard.commonutils;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * 首先检查Android版本,在内部调用高版本的方法,以此来进行android版本兼容.
 */
public final class ApiCompatibilityUtils {

    public static final String EXTRA_APPWIDGET_PROVIDER = "appWidgetProvider";
    /**
     * Mode values for setImportantForAccessibility; getImportantForAccessibility returns -1, which
     * is none of these, on releases below 16.
     */
    public static final int IMPORTANT_FOR_ACCESSIBILITY_AUTO = 0;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_YES = 1;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_NO = 2;
    public static final int ACTION_SCROLL_FORWARD = 4096;
    public static final int ACTION_SCROLL_BACKWARD = 8192;
    public static final String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    public static final String EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
    public static final String ACTION_GLOBAL_SEARCH_ACTIVITY_CHANGED = "android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED";
    public static final String ACTION_APPWIDGET_BIND = "android.appwidget.action.APPWIDGET_BIND";

    private static final String TAG = "ApiCompatibilityUtils";

    private ApiCompatibilityUtils() {
    }

    /**
     * Strictly greater than: isSdkNewerThan(16) is false on 16 and true from 17 on.
     */
    public static boolean isSdkNewerThan(int version) {
        return Build.VERSION.SDK_INT > version;
    }

    /**
     * Check whether RTL
     *
     * @param view
     * @return whether Rtl
     */
    public static boolean isLayoutRtl(View view) {
        // Stays false on release 16 and below, so callers there always lay out left to right.
        boolean result = false;
        if (Build.VERSION.SDK_INT > 16) {
            result = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return result;
    }

    /**
     * setLayoutDirection
     */
    public static void setLayoutDirection(View view, int layoutDirection) {
        // Below 17 the request is silently ignored, which matches isLayoutRtl reporting false
        // there.
        if (Build.VERSION.SDK_INT > 16) {
            view.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * No-op; the margin is left unchanged.
     */
    public static void setMarginEnd(ViewGroup.MarginLayoutParams layoutParams, int marginEnd) {
    }

    /**
     * getMarginEnd
     */
    public static int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams) {
        // The older branch returns the physical right margin, so in a right-to-left layout it does
        // not follow the end side.
        if (Build.VERSION.SDK_INT > 16) {
            return layoutParams.getMarginEnd();
        } else {
            return layoutParams.rightMargin;
        }
    }

    /**
     * No-op; the margin is left unchanged.
     */
    public static void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int marginStart) {
    }

    /**
     * getMarginStart
     */
    public static int getMarginStart(ViewGroup.MarginLayoutParams layoutParams) {
        // As with getMarginEnd, the fallback returns the physical left margin, whatever the layout
        // direction.
        if (Build.VERSION.SDK_INT > 16) {
            return layoutParams.getMarginStart();
        } else {
            return layoutParams.leftMargin;
        }
    }

    /**
     * Invalidate the view's contents, doing so on the next animation frame (16+) if possible.
     *
     * @param view The {@link View} to be invalidated
     */
    public static void postInvalidateCompat(View view) {
        // Both branches schedule the redraw rather than drawing now; the newer call merely aligns
        // it with the next animation frame.
        if (Build.VERSION.SDK_INT >= 16) {
            view.postInvalidateOnAnimation();
        } else {
            view.postInvalidate();
        }
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // A null view is ignored; a null drawable is passed through to both calls.
        if (view != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Remove global layout listener
     *
     * @param observer the OnGlobalLayoutListener.
     */
    public static void removeViewGlobalLayoutListener(View view,
                                                      ViewTreeObserver.OnGlobalLayoutListener observer) {
        // Both calls remove the same listener; the older one is the deprecated spelling of the
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(observer);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(observer);
        }
    }

    /**
     * Sets the number of pages that can be saved in the history cache.
     *
     * @param webSettings The WebSettings to apply the parameter to.
     * @param size        Size to be set.
     */
    public static void setPageCacheCapacity(WebSettings webSettings, int size) {
        // Applies only from release 14 up to, but not including, KITKAT (19); on any other release
        // the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The lookup uses the runtime class of the settings object, so a public method on any
            // subclass is found too; if none exists, nothing happens.
            Method method = findMethod(webSettings.getClass(), "setPageCacheCapacity",
                    int.class);
            if (method != null) {
                invokeVoidMethod(webSettings, method, size);
            }
        }
    }

    /**
     * Set Android web settings doesn't exist expand parameters.
     *
     * @param webSettings The WebSettings to apply the parameter to.
     * @param name        The string representing the name of the parameter.
     * @param val         String the value of the parameter.
     */
    public static void setWebSettingsProperty(WebSettings webSettings, String name, String val) {
        // Same window as setPageCacheCapacity but starting at 15; the name and value are handed
        // unchanged to a hidden setProperty method if the runtime class has one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Method method = findMethod(webSettings.getClass(), "setProperty",
                    String.class, String.class);
            if (method != null) {
                invokeVoidMethod(webSettings, method, name, val);
            }
        }
    }

    /**
     * Enable web content debugging
     *
     * @param enabled boolean.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The method is static, which is why the receiver passed to invokeVoidMethod is null.
            Method method = findMethod(WebView.class, "setWebContentsDebuggingEnabled",
                    boolean.class);
            if (method != null) {
                invokeVoidMethod(null /*obj*/, method, enabled);
            }
        }
    }

    /**
     * Invoke a void/Void method.
     *
     * @param obj    Instance of the receiver (can be null for static calls)
     * @param method The method to invoke
     * @param args   Method arguments.
     */
    private static void invokeVoidMethod(Object obj, Method method, Object... args) {
        // Any return value is discarded, and the three listed exceptions are logged under TAG and
        // swallowed, so a failing reflective call never reaches the caller.
        try {
            method.invoke(obj, args);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invokeVoidMethod: IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "invokeVoidMethod: IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "invokeVoidMethod: InvocationTargetException: " + e.getMessage());
        }
    }

    /**
     * Find a public method by reflection. This is a convenience function to avoid a big
     * ugly try/catch everywhere this is needed.
     *
     * @param receiver             The class to find the receiver on.
     * @param function             The function to invoke.
     * @param parameterTypes       The parameter types for this method signature.
     * @return The Method or null if none was found.
     */
    private static Method findMethod(Class<?> receiver, String function,
                                     Class<?>... parameterTypes) {
        Method method = null;
        try {
            // getMethod finds public methods only, including inherited ones; a protected or
            // private method with the same name yields null here.
            method = receiver.getMethod(function, parameterTypes);
        } catch (NoSuchMethodException e) {
            // Ignore the exception if the method can not be found, will return
            // null if no methods are found.
        }
        return method;
    }

    /**
     * Remove a global layout listener from the observer.
     *
     * @param observer The ViewTreeObserver to remove the global layout listener from.
     * @param victim   The OnGlobalLayoutListener to remove.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                  ViewTreeObserver.OnGlobalLayoutListener victim) {
        // Same as removeViewGlobalLayoutListener but takes the observer directly, which helps when
        // the original observer must be used rather than the view's current one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(victim);
        } else {
            observer.removeGlobalOnLayoutListener(victim);
        }
    }

    public static void setImportantForAccessibility(View v, int mode) {
        if (Build.VERSION.SDK_INT >= 16) {
            v.setImportantForAccessibility(mode);
        }
    }

    public static int getImportantForAccessibility(View v) {
        // -1 signals "unknown" on releases below 16; it differs from the 0, 1 and 2 modes declared
        // above.
        return Build.VERSION.SDK_INT >= 16 ? v.getImportantForAccessibility() : -1;
    }

    public static void announceForAccessibility(View v, CharSequence text) {
        if (Build.VERSION.SDK_INT >= 16) {
            v.announceForAccessibility(text);
        }
    }

    public static Rect getDefaultPaddingForWidget(Context context, ComponentName componentName,
                                                  Rect padding) {
        // Below 15 the result is a new zero Rect, not the padding object passed in, so callers
        // must use the return value.
        return Build.VERSION.SDK_INT >= 15
                ? AppWidgetHostView.getDefaultPaddingForWidget(context, componentName, padding)
                : new Rect();
    }

    public static boolean bindAppWidgetIdIfAllowed(AppWidgetManager manager, int appWidgetId,
                                                   ComponentName componentName) {
        // Returns false below 16, which callers cannot tell apart from the system refusing the
        // bind.
        return Build.VERSION.SDK_INT >= 16
                ? manager.bindAppWidgetIdIfAllowed(appWidgetId, componentName) : false;
    }

    public static boolean bindAppWidgetIdWithOptionsIfAllowed(AppWidgetManager manager,
                                                              int appWidgetId,
                                                              ComponentName componentName,
                                                              Bundle options) {
        // The options overload needs 17, one release later than the plain
        // bindAppWidgetIdIfAllowed.
        return Build.VERSION.SDK_INT >= 17
                ? manager.bindAppWidgetIdIfAllowed(appWidgetId, componentName, options) : false;
    }

    public static void updateAppWidgetSize(AppWidgetHostView hostView, Bundle newOptions,
                                           int minWidth, int minHeight, int maxWidth, int maxHeight) {
        if (Build.VERSION.SDK_INT >= 16) {
            hostView.updateAppWidgetSize(newOptions, minWidth, minHeight, maxWidth, maxHeight);
        }
    }

    public static Drawable[] getCompoundDrawablesRelative(TextView textView) {
        // Both branches return the four drawables in start/left, top, end/right, bottom order, so
        // callers can index the array the same way.
        return Build.VERSION.SDK_INT >= 17 ? textView.getCompoundDrawablesRelative()
                : textView.getCompoundDrawables();
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView,
                                                                       Drawable start, Drawable top,
                                                                       Drawable end, Drawable bottom) {
        if (Build.VERSION.SDK_INT >= 17) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    public static Drawable getDrawableForDensity(Resources res, int id, int density) {
        // Below 15 the density argument is ignored and the resource's default density variant is
        // loaded.
        return Build.VERSION.SDK_INT >= 15 ? res.getDrawableForDensity(id, density)
                : res.getDrawable(id);
    }

    public static void withLayerCompat(ViewPropertyAnimator animator) {
        if (Build.VERSION.SDK_INT >= 16) {
            animator.withLayer();
        }
    }

    public static ComponentName getGlobalSearchActivity(SearchManager searchManager) {
        ComponentName globalSearchActivity;
        if (Build.VERSION.SDK_INT >= 16) {
            globalSearchActivity = searchManager.getGlobalSearchActivity();
        } else {
            // Fall back to the first searchable that takes part in global search.
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
            // A null or empty list gives null, so callers must handle a missing global search
            // activity.
            globalSearchActivity = searchables != null && searchables.size() != 0
                    ? searchables.get(0).getSearchActivity() : null;
        }
        return globalSearchActivity;
    }

    public static void getCurrentSizeRange(Display display, Point smallestSize, Point largestSize) {
        if (Build.VERSION.SDK_INT >= 16) {
            display.getCurrentSizeRange(smallestSize, largestSize);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Without a real size range the current metrics stand in for both bounds: a 720×1280
            // display gives smallest (720, 720) and largest (1280, 1280).
            smallestSize.x = smallestSize.y = Math.min(metrics.widthPixels, metrics.heightPixels);
            largestSize.x = largestSize.y = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }

    public static void getRealSize(Display display, Point outSize) {
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outSize);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Below 17 the size comes from getMetrics, which reports the display metrics rather
            // than the raw panel size the newer call returns.
            outSize.x = metrics.widthPixels;
            outSize.y = metrics.heightPixels;
        }
    }

    public static Object makeScaleUpAnimation(View source, int startX, int startY, int startWidth,
                                              int startHeight) {
        // The result is null below 16, so it must only be passed on to startActivityWithOptions,
        // which handles that case.
        return Build.VERSION.SDK_INT >= 16
                ? ActivityOptions.makeScaleUpAnimation(source, startX, startY, startWidth, startHeight)
                : null;
    }

    public static void startActivityWithOptions(Context context, Intent intent, Object activityOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Anything that is not an ActivityOptions, null included, falls back to a plain start
            // with no animation bundle.
            if (activityOptions instanceof ActivityOptions) {
                context.startActivity(intent, ((ActivityOptions) activityOptions).toBundle());
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Get total memory in the device
     */
    public static long getTotalMemory(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager am = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem is in bytes; shifting right by 10 divides by 1024, so 2147483648 bytes
            // becomes 2097152 KB, matching the kB unit of the older branch.
            return mi.totalMem >> 10;
        } else {
            FileReader fstream = null;
            BufferedReader in = null;
            long res = -1;
            try {
                final int BUFFER_SIZE = 8192;
                // The older branch parses /proc/meminfo, whose first line lists total memory in
                // kB.
                fstream = new FileReader("/proc/meminfo");
                in = new BufferedReader(fstream, BUFFER_SIZE);
                // The first line is split on whitespace and token 1 is parsed: "MemTotal:
                // 2048000 kB" gives ["MemTotal:", "2048000", "kB"], so the result is 2048000.
                res = Integer.valueOf(in.readLine().split("\\s+")[1]).intValue();
                in.close();
                fstream.close();
            } catch (IOException e) {
                // An I/O failure yields -1, the same value res starts with, so -1 means "unknown"
                // on this branch.
                res = -1;
            } finally {
                // The readers are closed again here so they are released even when reading failed
                // before the explicit close calls above.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (fstream != null) {
                    try {
                        fstream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            return res;
        }
    }

    /**
     * Creates a bitmap taking into account the density differences if any.
     *
     * @param display display metrics for the display this bitmap will be drawn on.
     * @param width   the width of the bitmap.
     * @param height  the height of the bitmap.
     * @param config  the bitmap config to create.
     * @return the bitmap within the requested width and height.
     * @throws IllegalArgumentException if the width or height are <= 0
     */
    public static Bitmap createBitmapCompat(
            DisplayMetrics display, int width, int height, Bitmap.Config config) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From 17 the density-aware overload tags the bitmap with the display's density in a
            // single call.
            bitmap = Bitmap.createBitmap(display, width, height, config);
        } else {
            bitmap = Bitmap.createBitmap(width, height, config);
            // The older path creates a density-neutral bitmap and then stamps densityDpi on it, so
            // drawing scales it as the newer overload would.
            bitmap.setDensity(display.densityDpi);
        }
        return bitmap;
    }

    /**
     * 收起通知栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            // The status-bar service is reached by its string name and reflection; a null service
            // or missing method throws inside the try and is only printed.
            Object statusBarService = context.getSystemService("statusbar");
            // Releases up to 16 expose collapse; later ones use collapsePanels.
            Method collapse = android.os.Build.VERSION.SDK_INT <= 16 ? statusBarService
                    .getClass().getMethod("collapse") : statusBarService.getClass()
                    .getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 展开通知栏
     */
    public static void expandStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            // Releases up to 16 expose expand; later ones use expandNotificationsPanel, which
            // opens the notification shade.
            Method expand = android.os.Build.VERSION.SDK_INT <= 16 ? statusBarService
                    .getClass().getMethod("expand") : statusBarService.getClass()
                    .getMethod("expandNotificationsPanel");
            expand.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 如果是响铃模式，是否设置了震动
     */
    public static boolean isVibrateWhenRinging(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < 16) {
            // Below 16 the answer comes from the ringer vibrate setting; only VIBRATE_SETTING_ON
            // counts as true.
            return (AudioManager.VIBRATE_SETTING_ON == am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
        } else {
            // A missing setting defaults to 0, and only the exact value 1 means vibration is on.
            return (1 == Settings.System.getInt(context
                    .getContentResolver(), "vibrate_when_ringing", 0));
        }
    }

    /**
     * 响铃模式，设置震动
     */
    public static void setVibrateWhenRinging(Context context, boolean vibrate) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < 16) {
            // The older path changes both the ringer and the notification vibrate settings, so
            // notifications follow the ringer choice.
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    vibrate ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
            am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    vibrate ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
        } else {
            // Newer releases store 1 or 0 under the same key that isVibrateWhenRinging reads back.
            Settings.System.putInt(context.getContentResolver(),
                    "vibrate_when_ringing", vibrate ? 1 : 0);
        }
    }

    /**
     * Delay to do something a frame. (API >= 16)
     *
     * @param view     View
     * @param runnable runnable to run.
     */
    public static void postOnAnimationCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            // Without animation-frame posting, a fixed delay of 1000 / 100 = 10 ms stands in for
            // one frame.
            view.postDelayed(runnable, 1000 / 100);
        }
    }

    /**
     * Delay execution for at least delay milliseconds.
     *
     * @param view        View
     * @param runnable    runnable to run.
     * @param delayMillis delay time in millisecond
     */
    public static void postOnAnimationDelayedCompat(
            View view, Runnable runnable, int delayMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimationDelayed(runnable, delayMillis);
        } else {
            // The older path uses a plain delayed post, so the runnable is not aligned to an
            // animation frame.
            view.postDelayed(runnable, delayMillis);
        }
    }


    /**
     * 该方法用来屏蔽Android7.0上 Configuration.locale的过时警告
     */
    public static Locale getLocale(Configuration conf) {
        // Above 24 the first entry of the locale list is returned, which is the primary locale; on
        // 24 and below the single legacy field is used.
        return Build.VERSION.SDK_INT > 24 ? conf.getLocales().get(0) : conf.locale;
    }


    public static ComponentName startServiceSafely(Context context, Intent intent) {
        ComponentName componentName = null;
        // Any exception from startService is swallowed; callers get null both then and when
        // startService itself returns null, and cannot tell the two apart.
        try {
            componentName = context.startService(intent);
        } catch (Exception ignored) {
            return null;
        }
        return componentName;

    }
}
