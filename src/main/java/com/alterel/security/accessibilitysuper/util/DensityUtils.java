/*
 * Converts dp and sp to pixels and back, and reports screen size, all from one DisplayMetrics held
 * in a static field. Every public getter first calls ensureMetrics, which fills that field lazily
 * from AppContextHolder's application context unless init already set it. Once the field is set it
 * is never replaced. The conversions fall back to 0 while no metrics are available.
 */
package com.alterel.security.accessibilitysuper.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;

public class DensityUtils {
    public static final int unitPx = 0;
    public static final int unitDip = 1;
    public static final int unitSp = 2;
    public static final int unitPt = 3;
    public static final int unitIn = 4;
    public static final int unitMm = 5;

    public static final int unitDensityDp = 6;
    public static final int unitScaledSp = 7;

    public static final int ldpiDensity = (int)(0.75F * DisplayMetrics.DENSITY_MEDIUM);
    public static final int mdpiDensity = DisplayMetrics.DENSITY_MEDIUM;
    public static final int hdpiDensity = (int)(1.5F * DisplayMetrics.DENSITY_MEDIUM);
    public static final int xhdpiDensity = (int)(2.0F * DisplayMetrics.DENSITY_MEDIUM);

    private static final int unitDipCode = TypedValue.COMPLEX_UNIT_DIP;
    private static final int unitSpCode = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Codes 6 to 8 are used only inside applyUnit; they lie above TypedValue's units 0 to 5, so
     * they never reach TypedValue.applyDimension directly.
     */
    private static final int unitDpCode = 6;
    private static final int unitScaledSpCode = 7;
    private static final int unitViewportCode = 8;

    public static DisplayMetrics displayMetrics = null;

    public static int dipToPx(float phy) {
        ensureMetrics();
        // The int cast truncates toward zero, e.g. 1.5 dip at density 1.5 gives 2.25, returned as
        // 2.
        return (int)applyUnit(unitDipCode, phy, displayMetrics);
    }

    public static int spToPx(float phy) {
        ensureMetrics();
        return (int)applyUnit(unitSpCode, phy, displayMetrics);
    }

    public static int pxToDp(float phy) {
        ensureMetrics();
        // Reverse conversion that divides pixels by density, e.g. 300 px at density 2.0 gives 150.
        return (int)applyUnit(unitDpCode, phy, displayMetrics);
    }

    public static int pxToSp(float phy) {
        ensureMetrics();
        // Divides by scaledDensity, which includes the user's font scale, so the result differs
        // from pxToDp when the font size is not the default.
        return (int)applyUnit(unitScaledSpCode, phy, displayMetrics);
    }

    public static final float designHeightDp = 1280.0F;
    public static final float designScaleNumerator = 2.0F;
    public static Float cachedHeightScale;
    public static Float cachedWidthScale;

    public static float getHeightScale() {
        ensureMetrics();
        if (null == cachedHeightScale) {
            // Twice the ratio of screen height in dp to a 1280 design height, e.g. 1920 px at
            // density 3.0 is 640 dp, giving 2*1920/(1280*3) = 1.0; it is computed only once, so
            // later metric changes are not reflected.
            cachedHeightScale = (designScaleNumerator*displayMetrics.heightPixels)/(designHeightDp*displayMetrics.density);
        }
        return cachedHeightScale;
    }

    public static int getScreenWidth() {
        ensureMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        ensureMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Returns 0 when dm is null or when unit is not one of the five handled codes.
     */
    private static float applyUnit(int unit, float phy, DisplayMetrics dm) {
        if (null != dm) {
            switch (unit) {
                case unitDipCode:
                case unitSpCode:
                    return TypedValue.applyDimension(unit, phy, dm);
                case unitDpCode:
                    return phy/dm.density;
                case unitScaledSpCode:
                    return phy/dm.scaledDensity;
                case unitViewportCode:
                    // The viewport unit first multiplies the value by getHeightScale and then
                    // converts it as dip.
                    return TypedValue.applyDimension(unitDipCode, phy*getHeightScale(), dm);
            }
        }
        return 0.0F;
    }

    private static void ensureMetrics() {
        if (null == displayMetrics) {
            Context context = AppContextHolder.getInstance().getAppContext();
            if (null != context) {
                init(context);
            }
        }
    }

    public static void init(Context context) {
        // Only the first non-null context sets the metrics; later calls, including those from
        // ensureMetrics, do nothing.
        if (null == displayMetrics && null != context) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static Rect getScreenRect() {
        ensureMetrics();
        return new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    // A value of -3 leaves that dimension unchanged
    public static void setViewSize(final View view, final int width, final int height) {
        // If the view has no layout params yet, nothing changes; otherwise the params are set
        // again so that the new size takes effect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (null != layoutParams) {
            if (-3 != width) {
                layoutParams.width = width;
            }

            if (-3 != height) {
                layoutParams.height = height;
            }

            view.setLayoutParams(layoutParams);
        }
    }
}
