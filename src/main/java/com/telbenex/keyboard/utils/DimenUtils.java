/*
 * Converts sizes between dp, sp and pixels and reports screen sizes, all from static state. init
 * stores one DisplayMetrics the first time it runs, and the conversions, pixel getters and
 * design-scale factors all read that stored object, so init must run before them or they see
 * zeros. getRealWidth and getRealHeight fill realWidth and realHeight once: updateScreenSize takes
 * the app-area size from the stored metrics, then updateRealSize asks the Display for its full
 * size through reflection, with fallbacks. getRealDisplayHeight is separate and queries the
 * Display afresh on each call.
 */
package com.telbenex.keyboard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DimenUtils {

    public static final String TAG = "DimenUtils";

    /**
     * DIP and SP reuse TypedValue's codes, while 6 to 10 lie past TypedValue's own unit codes (0
     * to 5), so all seven cases in applyUnit stay distinct.
     */
    private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    private static final int UNIT_DP_FROM_PX = 6;
    private static final int UNIT_SP_FROM_PX = 7;
    private static final int UNIT_VW = 8;
    private static final int UNIT_VH = 9;
    private static final int UNIT_VMIN = 10;

    private static final float DESIGN_WIDTH = 720.0F;
    private static final float DESIGN_HEIGHT = 1280.0F;
    private static final float DOUBLE_SCALE = 2.0F;
    /**
     * Set once by init and never replaced; while it is null the getters below return 0.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Each scale is computed on first use and then kept, even if the metrics would later change.
     */
    private static Float cachedWidthScale;
    private static Float cachedHeightScale;

    /**
     * Defaults used until updateScreenSize runs; realWidth and realHeight are afterwards raised to
     * at least the screen values.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    private static int realWidth = 480;
    private static int realHeight = 800;
    /**
     * Shared by getRealWidth and getRealHeight: whichever runs first fills both sizes, and later
     * calls, even after rotation, return those stored values.
     */
    private static boolean initialized = false;

    /**
     * Only the first call has effect; later calls, even with other Resources, keep the stored
     * metrics. Null resources means the system metrics are used.
     */
    public static void init(Resources resources) {
        if (displayMetrics == null) {
            if (resources == null) {
                displayMetrics = Resources.getSystem()
                        .getDisplayMetrics();
            } else {
                displayMetrics = resources.getDisplayMetrics();
            }

        }
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return displayMetrics != null ? displayMetrics : null;
    }

    public static float getDensity() {
        return displayMetrics == null ? 0 : displayMetrics.density;
    }

    /**
     * (1 << 30) - 1 is the largest size a MeasureSpec can carry, so with AT_MOST the view is
     * bounded by nothing and reports the height it wants; this also sets the view's measured size.
     */
    public static int measureViewHeight(View view) {
        //measure
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Ratio of the current width in dp to 360 dp (720 px at density 2): widthPixels 1080 at
     * density 3 gives 1080 * 2 / (3 * 720) = 1.0. The first result is cached for good, so init
     * must run first; with no metrics it is 0 / 0, NaN.
     */
    private static float getWidthScale() {
        if (cachedWidthScale == null) {
            cachedWidthScale = getWidthPixels() * DOUBLE_SCALE / (getDensity() * DESIGN_WIDTH);
        }

        return cachedWidthScale;
    }

    /**
     * Same idea against 640 dp: heightPixels 1920 at density 3 gives 1920 * 2 / (3 * 1280) = 1.0.
     */
    private static float getHeightScale() {
        if (cachedHeightScale == null) {
            cachedHeightScale = getHeightPixels() * DOUBLE_SCALE / (getDensity() * DESIGN_HEIGHT);
        }

        return cachedHeightScale;
    }

    public static int getDisplayWidth(){
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(){
        return displayMetrics == null ? 0 : displayMetrics.heightPixels;
    }

    public static int getWidthPixels() {
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public static int getHeightPixels() {
        return displayMetrics == null ? 0 : displayMetrics.heightPixels;
    }

    /**
     * An unknown unit returns 0. DP_FROM_PX and SP_FROM_PX divide by a density, e.g. 300 px at
     * density 2 is 150 dp; the other non-TypedValue cases multiply value by a cached scale factor,
     * and all but UNIT_VH then turn that dp count into pixels.
     */
    private static float applyUnit(int unit, float value, DisplayMetrics displayMetrics) {
        float ret = 0;
        switch (unit) {
            case UNIT_DIP:
            case UNIT_SP:
                ret = TypedValue.applyDimension(unit, value, displayMetrics);
                break;
            case UNIT_DP_FROM_PX:
                ret = value / displayMetrics.density;
                break;
            case UNIT_SP_FROM_PX:
                ret = value / displayMetrics.scaledDensity;
                break;
            case UNIT_VW:
                ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale() * value, displayMetrics);
                break;
            case UNIT_VH:
                ret = getHeightScale() * value;
                break;
            case UNIT_VMIN:
                ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale() * value, displayMetrics);
                break;
        }
        return ret;
    }

    /**
     * init must have run, since the stored metrics are passed on. The int cast truncates toward
     * zero: 1.5 dp at density 3 is 4.5 px and returns 4.
     */
    public static int dipToPx(float value) {
        return (int) applyUnit(UNIT_DIP, value, displayMetrics);
    }

    public static int spToPx(float value) {
        return (int) applyUnit(UNIT_SP, value, displayMetrics);
    }

    public static int pxToDip(float value) {
        return (int) applyUnit(UNIT_DP_FROM_PX, value, displayMetrics);
    }

    public static int pxToSp(float value) {
        return (int) applyUnit(UNIT_SP_FROM_PX, value, displayMetrics);
    }

    /**
     * Swaps width and height when the configuration is landscape, e.g. stored metrics of 1920 by
     * 1080 in landscape give screenWidth 1080 and screenHeight 1920. With no metrics the sizes
     * stay as they were, but the real size is still computed next.
     */
    private static void updateScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = getDisplayMetrics2();

        if (resources != null && dm != null) {
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            } else {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }

        DimenUtils.updateRealSize(context, resources);
    }

    private static void updateRealSize(Context context, Resources resources) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Above API 16 the full metrics come from getRealMetrics called by reflection; if that
            // call fails silently, dm stays all zero and the final Math.max lifts the result to
            // the screen size.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Class cls = DisplayMetrics.class;
                DisplayMetrics dm = new DisplayMetrics();
                invokeDisplayMethod(display, "getRealMetrics", cls, new Object[]{dm});

                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = dm.heightPixels;
                    realHeight = dm.widthPixels;
                } else {
                    realWidth = dm.widthPixels;
                    realHeight = dm.heightPixels;
                }
            } else {
                // Older devices use getRawHeight and getRawWidth; a missing method yields null,
                // and unboxing it throws, which lands in the catch below.
                int height = (Integer) invokeDisplayMethod(display, "getRawHeight", null, null);
                int width = (Integer) invokeDisplayMethod(display, "getRawWidth", null, null);
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = height;
                    realHeight = width;
                } else {
                    realWidth = width;
                    realHeight = height;
                }
            }
        } catch (Exception e) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point p = new Point();

                // Below API 17 getRealSize is not called, so p stays 0 by 0 and the Math.max at
                // the end leaves the screen size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(p);
                }
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = p.y;
                    realHeight = p.x;
                } else {
                    realWidth = p.x;
                    realHeight = p.y;
                }
            } catch (Exception ee) {
                // If even this path fails, the screen size is taken as the real size.
                realWidth = screenWidth;
                realHeight = screenHeight;
            }
        }

        // Whatever path ran, the real size never ends up below the app-area size.
        realWidth = Math.max(realWidth, screenWidth);
        realHeight = Math.max(realHeight, screenHeight);
    }

    /**
     * getDeclaredMethod finds only methods declared on Display itself, taking either no parameters
     * or one of type clazz. Every failure, from lookup to the call, is swallowed and yields null,
     * so callers must cope with a null result.
     */
    private static Object invokeDisplayMethod(Object display, String methodName, Class<?> clazz, Object[] args) {
        Object value = null;
        try {
            Class cls  = Class.forName("android.view.Display");
            Method method = null;
            if (clazz != null) {
                method = cls.getDeclaredMethod(methodName, clazz);
            } else {
                method = cls.getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            value  = method.invoke(display, args);
        } catch (Exception e) {
            // method missing or not callable: null is returned
        }

        return value;
    }

    /**
     * The first call of either real-size getter computes both sizes from the application context.
     */
    public static int getRealWidth(Context context) {
        if (!initialized) {
            updateScreenSize(context.getApplicationContext());
            initialized = true;
        }
        return realWidth;
    }

    public static int getRealHeight(Context context) {
        if (!initialized) {
            updateScreenSize(context.getApplicationContext());
            initialized = true;
        }
        return realHeight;
    }

    /**
     * Independent of init and the stored fields: each call looks up the public getRealMetrics
     * method again and returns the full height including system bars, or 0 when context is null or
     * the call fails.
     */
    public static int getRealDisplayHeight(Context context){
        int displayHeight = 0;
        if(context != null){
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displayWithBars = new DisplayMetrics();

                Class disClazz = Class.forName("android.view.Display");
                Method method  = disClazz.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, displayWithBars);
                displayHeight = displayWithBars.heightPixels;
            } catch (Exception e){
                e.printStackTrace();
                displayHeight = 0;
            }
        }
        return displayHeight;
    }
}
