/*
 * Converts sizes for ad creatives between pixels, dp and a 720*1280 design grid, and edits view
 * layout params. Screen width, height and density are read from the SDK's application context on
 * each call. The two design ratios are computed lazily and cached in static fields, which
 * applyUnit reads. In this class dpToPx is applyUnit's only caller, always with UNIT_DP.
 * setViewSize and setViewMargins treat -3 as "keep the current value" for any argument.
 */
package com.cmcm.ad.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.AdSdkImpl;

import java.util.Locale;

public class ScreenUtils2 {

    //动效创意设计稿基准为720*1280，屏幕的宽高需要根据720*1280做缩放
    public static final float DESIGN_WIDTH = 720f;
    public static final float DESIGN_HEIGHT = 1280f;
    /**
     * Multiplier from design pixels to dp: 720 design px at scale 2 is 360 dp, the width the ratio
     * math treats as a full screen.
     */
    public static final float BASE_SCALE = 2f;

    /**
     * Cached ratios, null until first read and then reused while non-null; being public, outside
     * code can replace or clear them.
     */
    public static Float widthRatio;
    public static Float heightRatio;

    public static float getWidthRatio() {

        // The ratio equals the screen width in dp divided by 360. Example: 1080 px at density 3.0
        // gives 1080*2/(720*3) = 1.0; 1440 px at density 3.5 gives 2880/2520 ≈ 1.14.
        if (widthRatio == null) {
            //假设720刚好适配手机屏幕宽度，以这为基准进行缩放
            widthRatio = (getScreenWidth() * BASE_SCALE) / (DESIGN_WIDTH * getScreenDensity());
        }
        return widthRatio;
    }

    public static float getHeightRatio() {
        // Same formula against 640 dp of height: 1920 px at density 3.0 gives 3840/3840 = 1.0.
        if (heightRatio == null) {
            //假设1280刚好适配手机屏幕高度，以这为基准进行缩放
            heightRatio = (getScreenHeight() * BASE_SCALE) / (DESIGN_HEIGHT * getScreenDensity());
        }
        return heightRatio;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm;
        try {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        } catch (Exception ex) {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        }
        // Yields 0 when no display metrics are available; the height and density getters below do
        // the same.
        return dm != null ? dm.widthPixels : 0;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm;
        try {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        } catch (Exception ex) {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        }
        return dm != null ? dm.heightPixels : 0;
    }

    public static float getScreenDensity() {
        DisplayMetrics dm;
        try {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        } catch (Exception ex) {
            dm = AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics();
        }
        return dm != null ? dm.density : 0.0f;
    }

    /**
     * The (int) cast truncates: 3 dp at density 2.75 is 8.25 px and returns 8.
     */
    public static int dpToPx(int dp) {
        try {
            return (int) applyUnit(UNIT_DP, dp, AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            return (int) applyUnit(UNIT_DP, dp, AdSdkImpl.getInstance().getAppContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Formats the current pixel size as width*height, e.g. "1080*1920"; Locale.US keeps the digits
     * ASCII whatever the device locale. Takes the context from AdServiceLocator, not AdSdkImpl.
     */
    public static String getScreenSize() {
        String screenSize = "";
        if (TextUtils.isEmpty(screenSize)) {
            DisplayMetrics dm = AdServiceLocator
                    .getSdk().getAppInfo().getContext().getResources().getDisplayMetrics();
            screenSize = String.format(Locale.US, "%d*%d", dm.widthPixels, dm.heightPixels);
        }

        return screenSize;
    }

    /**
     * Same width*height format as getScreenSize, applied to caller-supplied values.
     */
    public static String formatSize(int width , int height) {
        String screenSize = "";
        if (TextUtils.isEmpty(screenSize)) {
            screenSize = String.format(Locale.US, "%d*%d", width, height);
        }

        return screenSize;
    }

    /**
     * UNIT_DP and UNIT_SP equal TypedValue's COMPLEX_UNIT_DIP (1) and COMPLEX_UNIT_SP (2), so
     * applyUnit hands them straight to applyDimension; codes 6 and up lie outside TypedValue's 0–5
     * unit range and are computed here by hand.
     */
    private static final int UNIT_DP = 1;
    private static final int UNIT_SP = 2;
    private static final int UNIT_PX_TO_DP = 6;
    private static final int UNIT_PX_TO_SP = 7;
    private static final int UNIT_DESIGN_WIDTH_PX = 8;
    private static final int UNIT_DESIGN_HEIGHT_PX = 9;
    private static final int UNIT_DESIGN_WIDTH_DP = 10;

    /**
     * Returns 0 for any code the switch does not list.
     */
    private static float applyUnit(int unit, float value, DisplayMetrics displayMetrics) {
        float result = 0;
        switch (unit) {
            case UNIT_DP:
            case UNIT_SP:
                result = TypedValue.applyDimension(unit, value, displayMetrics);
                break;
            case UNIT_PX_TO_DP:
                // Inverse of the dp conversion: 300 px at density 3.0 gives 100 dp.
                result = value / displayMetrics.density;
                break;
            case UNIT_PX_TO_SP:
                result = value / displayMetrics.scaledDensity;
                break;
            case UNIT_DESIGN_WIDTH_PX:
                result = TypedValue.applyDimension(UNIT_DP, value * getHeightRatio(), displayMetrics);
                break;
            case UNIT_DESIGN_HEIGHT_PX:
                // The result stays in scaled design units; unlike the cases around it, it is not
                // passed through applyDimension.
                result = (float) value * getHeightRatio();
                break;
            case UNIT_DESIGN_WIDTH_DP:
                // Design dp are scaled by the width ratio and then converted to px: 100 at ratio
                // 1.0 and density 3.0 gives 300 px.
                result = TypedValue.applyDimension(UNIT_DP, value * getWidthRatio(), displayMetrics);
                break;
        }

        return result;
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so -3 serves as the skip value. A view without
     * layout params is left unchanged.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (width != -3) {
                    params.width = width;
                }
                if (height != -3) {
                    params.height = height;
                }
                // Setting the params back makes the view request a new layout with the edited
                // size.
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Only RelativeLayout, LinearLayout and FrameLayout params are edited; any other params type,
     * even another margin type, is ignored without error.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params instanceof RelativeLayout.LayoutParams) {
                    applyMargins(view, (RelativeLayout.LayoutParams) params, left, top, right, bottom);
                } else if (params instanceof LinearLayout.LayoutParams) {
                    applyMargins(view, (LinearLayout.LayoutParams) params, left, top, right, bottom);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    applyMargins(view, (FrameLayout.LayoutParams) params, left, top, right, bottom);
                }
            }
        }
    }

    /**
     * All three accepted params types extend MarginLayoutParams, so this one helper serves them;
     * -3 leaves that side untouched.
     */
    private static void applyMargins(View view, ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        if (view != null) {
            if (left != -3) {
                params.leftMargin = left;
            }
            if (top != -3) {
                params.topMargin = top;
            }
            if (right != -3) {
                params.rightMargin = right;
            }
            if (bottom != -3) {
                params.bottomMargin = bottom;
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * 获取状态栏高度
     * @return 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // Looks up the framework dimen named status_bar_height; returns -1 when the platform has
        // no such resource.
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
