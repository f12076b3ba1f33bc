/*
 * Converts between dp, sp and px using display metrics captured once, when the class loads, from
 * AppContext. If AppContext isn't ready at that moment, the exception is ignored and the empty
 * DisplayMetrics created by the field initializer stays in use.
 */
package com.telbenex.keyboard.commonutils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {

    private static DisplayMetrics metrics = new DisplayMetrics();

    static {
        try {
            metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        } catch (Exception ignore) {
        }
    }

    public static int dpToPx(float dp) {
        // The float result is truncated, so 10 dp at density 2.75 gives 27.5, which becomes 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public static int pxToDp(float px) {
        // Truncates toward zero, so 100 px at density 3.0 gives 33 dp; pxToSp does the same using
        // scaledDensity.
        return (int) (px / metrics.density);
    }

    public static int pxToSp(float px) {
        return (int) (px / metrics.scaledDensity);
    }

    public static DisplayMetrics getMetrics() {
        return metrics;
    }
}
