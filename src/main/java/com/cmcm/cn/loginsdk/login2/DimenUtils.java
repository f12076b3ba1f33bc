/*
 * Static helpers for converting between dp, sp and pixels and for reading screen sizes, all
 * sharing class-level state. init must be called first to supply the DisplayMetrics that the
 * conversions and the size getters read; until then the size and density getters return 0.
 * getRealWidth and getRealHeight measure the full display once through initScreenSize and
 * initRealScreenSize. That measurement tries hidden Display methods by reflection, falls back step
 * by step, and caches the result in static fields. The orientation at that first measurement
 * decides how width and height are stored.
 */
package com.cmcm.cn.loginsdk.login2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 *
 * <h2>尺寸等单位相关的系统通用方法</h2>
 *
 * 此工具类按 720x1280 的设计尺寸换算 dp/sp 与 px
 */
public class DimenUtils {

    public static final String TAG = "DimenUtils";
    private static DisplayMetrics displayMetrics = null;

    private static final float designWidth = 720.0F;
    private static final float designHeight = 1280.0F;

    private static final float baseDensity = 2;

    /**
     * Cached after the first computation and never reset, so a later call to init does not change
     * them.
     */
    private static Float widthRatio = null;
    private static Float heightRatio = null;

    private static final int unitDp = TypedValue.COMPLEX_UNIT_DIP;
    private static final int unitSp = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Private unit codes for applyUnit; they must differ from the dp and sp TypedValue constants,
     * because duplicate switch case values would not compile.
     */
    private static final int unitWidthPx = 10;
    private static final int unitHeightPx = 8;
    private static final int unitDensity = 6;
    private static final int unitScaledDensity = 7;
    private static final int unitHeightRatio = 9;

    /**
     * Fallback sizes used when metrics are unavailable; initScreenSize overwrites them once
     * metrics exist.
     */
    private static int screenWidth = 480;

    private static int screenHeight = 800;

    private static int realWidth = 480;

    private static int realHeight = 800;

    public static void init(Resources resources) {
        displayMetrics = resources.getDisplayMetrics();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics != null ? displayMetrics : null;
    }

    public static float getDensity() {
        if (displayMetrics == null) {
            return 0.0f;
        }

        return displayMetrics.density;
    }

    /**
     * 计算该设备下的真实的px宽度与基于720px宽设计尺寸的比例
     */
    private static float getWidthRatio() {
        if (widthRatio == null) {
            // Example: a 1080 px wide screen at density 3 gives 2 * 1080 / (3 * 720) = 1.0, and a
            // 720 px screen at density 2 also gives 1.0; the first value computed is kept for all
            // later calls.
            widthRatio = 2 * getMetricsWidth() / (getDensity() * designWidth);
        }
        return widthRatio;
    }

    /**
     * 计算该设备下的真实的px高度与基于1280px高设计尺寸的比例
     */
    private static float getHeightRatio() {
        if (heightRatio == null) {
            heightRatio = 2 * getMetricsHeight() / (getDensity() * designHeight);
        }
        return heightRatio;
    }

    public static int getScreenWidth() {
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics == null ? 0 : displayMetrics.heightPixels;
    }

    public static int getMetricsWidth() {
        return displayMetrics == null ? 0 : displayMetrics.widthPixels;
    }

    public static int getMetricsHeight() {
        return displayMetrics == null ? 0 : displayMetrics.heightPixels;
    }

    private static float applyUnit(int unit, float value, DisplayMetrics displayMetrics) {
        float result = 0;
        switch (unit) {
            case unitDp:
                result = TypedValue.applyDimension(unitDp, value, displayMetrics);
                break;
            case unitSp:
                result = TypedValue.applyDimension(unitSp, value, displayMetrics);
                break;
            case unitDensity:
                // Dividing by density converts pixels back to dp; the scaledDensity case below
                // does the same for sp, which also follows the user's font scale.
                result = value / displayMetrics.density;
                break;
            case unitScaledDensity:
                result = value / displayMetrics.scaledDensity;
                break;
            case unitWidthPx:
                result = TypedValue.applyDimension(unitDp, getWidthRatio() * value, displayMetrics);
                break;
            case unitHeightPx:
                result = TypedValue.applyDimension(unitDp, getHeightRatio() * value, displayMetrics);
                break;
            case unitHeightRatio:
                result = getHeightRatio() * value;
                break;
            default:
                break;
        }
        return result;
    }

    public static int dpToPx(float dp) {
        // The cast truncates toward zero: 1.5 dp at density 1.5 is 2.25 px, so the method returns
        // 2.
        return (int) applyUnit(unitDp, dp, displayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) applyUnit(unitSp, sp, displayMetrics);
    }

    public static int pxToDp(float px) {
        // Example: 301 px at density 2 is 150.5 dp, so the method returns 150.
        return (int) applyUnit(unitDensity, px, displayMetrics);
    }

    public static int pxToSp(float px) {
        return (int) applyUnit(unitScaledDensity, px, displayMetrics);
    }

    private static boolean initialized = false;

    private static void initScreenSize(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = getDisplayMetrics();
        if (res != null && metrics != null) {
            // In landscape the metrics' width is the long side, so the two values are swapped to
            // store sizes as seen in portrait.
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels;
            } else {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        // Runs after screenWidth and screenHeight are set, because initRealScreenSize falls back
        // to them and clamps against them.
        initRealScreenSize(context, res);
    }

    private static void initRealScreenSize(Context context, Resources resources) {
        try {

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Above API 16 the full display size comes from getRealMetrics by reflection. If that
            // call fails, invokeDisplayMethod returns null silently and realMetrics stays at zero
            // size, which the clamp at the end turns into the screen size.
            if (Build.VERSION.SDK_INT > 16) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                invokeDisplayMethod(display, "getRealMetrics", DisplayMetrics.class, new Object[]{realMetrics});
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = realMetrics.heightPixels;
                    realHeight = realMetrics.widthPixels;
                } else {
                    realWidth = realMetrics.widthPixels;
                    realHeight = realMetrics.heightPixels;
                }
            } else {
                // On older systems the hidden raw-size methods are used; if either is not found,
                // the null result fails on unboxing and control moves to the catch fallback.
                int h = ((Integer) invokeDisplayMethod(display, "getRawHeight", null, null)).intValue();
                int w = ((Integer) invokeDisplayMethod(display, "getRawWidth", null, null)).intValue();
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = h;
                    realHeight = w;
                } else {
                    realWidth = w;
                    realHeight = h;
                }
            }
        } catch (Exception e) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();

                Point point = new Point();
                // getRealSize exists only from API 17, so on older systems point stays 0 by 0 and
                // the clamp below replaces it.
                if (Build.VERSION.SDK_INT >= 17) {
                    display.getRealSize(point);
                }

                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = point.y;
                    realHeight = point.x;
                } else {
                    realWidth = point.x;
                    realHeight = point.y;
                }
            } catch (Exception e2) {
                realWidth = screenWidth;
                realHeight = screenHeight;
            }
        }
        // Ensures the real size is never below the screen size; for example, a point of 0 by 0
        // with a 720 by 1280 screen yields 720 by 1280.
        realWidth = Math.max(realWidth, screenWidth);
        realHeight = Math.max(realHeight, screenHeight);
    }

    private static Object invokeDisplayMethod(Object target, String methodName, Class<?> parameterType, Object[] parameterValue) {
        Object o = null;
        try {
            // getDeclaredMethod finds only methods declared on Display itself, and setAccessible
            // allows calling non-public ones; any failure is swallowed and null is returned.
            Class<?> forName = Class.forName("android.view.Display");
            Method method;
            if (parameterType != null) {
                method = forName.getDeclaredMethod(methodName, parameterType);
            } else {
                method = forName.getDeclaredMethod(methodName);
            }

            method.setAccessible(true);
            o = method.invoke(target, parameterValue);
        } catch (Exception e) {

        }
        return o;
    }

    /**
     * 获取真实屏幕宽度（包括导航栏、状态栏 px）
     */
    public static int getRealWidth(Context context) {
        // Measured once on the first call, using the application context; later calls return the
        // cached value even after rotation, since initialized is never reset.
        if (!initialized) {
            initScreenSize(context.getApplicationContext());
            initialized = true;
        }

        return realWidth;
    }

    /**
     * 获取真实屏幕高度（包括导航栏、状态栏 px）
     */
    public static int getRealHeight(Context context) {
        if (!initialized) {
            initScreenSize(context.getApplicationContext());
            initialized = true;
        }

        return realHeight;
    }

    /**
     * 通过反射 getRealMetrics 获取屏幕高度（px），失败时返回 0
     */
    public static int getRawScreenHeight(Context context) {
        int height = 0;
        try {
            if (context == null) {
                return height;
            }

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics realMetrics = new DisplayMetrics();

            Class<?> displayClass = Class.forName("android.view.Display");
            // Unlike initRealScreenSize, this uses getMethod, which finds only public methods, and
            // it reports height in the current orientation without swapping; a null context or any
            // failure yields 0.
            Method getRealMetricsMethod = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});

            getRealMetricsMethod.invoke(display, new Object[]{realMetrics});
            height = realMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
            height = 0;
        }

        return height;
    }
}
