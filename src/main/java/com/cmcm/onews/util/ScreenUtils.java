/*
 * Scales design-time dimensions to the current display and edits view sizes, margins and padding.
 * getWidthScale and getHeightScale compare the screen in dp with a 720 x 1280 design at BASE_SCALE
 * density. They store the result in public Float fields on first use, reading metrics from the
 * ONewsSdk context, so that context must exist before the first call. dipToPx goes through
 * convertDimension, which dispatches on the unit codes below. The layout helpers treat -3 as
 * "leave this value unchanged", and applySummaryPadding picks container padding from how many
 * lines a summary shows.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;

public class ScreenUtils {
    // dimension types understood by convertDimension
    private static final int COMPLEX_UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    private static final int COMPLEX_UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Codes 6 to 10 are private to convertDimension and select its own branches rather than being
     * passed to TypedValue.applyDimension.
     */
    private static final int COMPLEX_UNIT_FRACTION_PARENT = 6;
    private static final int COMPLEX_UNIT_FRACTION_SP = 7;
    private static final int UNIT_HEIGHT_SCALE = 8;
    private static final int UNIT_WIDTH_SCALE = 9;
    private static final int COMPLEX_UNIT_WIDTH_SCALE = 10;

    /**
     * Density that the design sizes assume; dividing DESIGN_WIDTH and DESIGN_HEIGHT by it gives a
     * 360 x 640 dp design screen.
     */
    public static final float BASE_SCALE = 2f;

    public static final float DESIGN_WIDTH = 720f;
    public static final float DESIGN_HEIGHT = 1280f;

    /**
     * Null until first computed; setting a field back to null makes the next getter recompute it.
     */
    public static Float widthScale;
    public static Float heightScale;

    /**
     * Screen width in dp relative to 360 dp. A 1080-pixel-wide screen at density 3.0 gives 2 *
     * 1080 / (3 * 720) = 1.0, and at density 2.625 gives 2160 / 1890 ≈ 1.14. getHeightScale works
     * the same way against 640 dp.
     */
    public static float getWidthScale() {
        if (widthScale == null) {
            widthScale = BASE_SCALE * getScreenWidth()
                    / (getDensity() * DESIGN_WIDTH);
        }
        return widthScale;
    }

    public static float getHeightScale() {
        if (heightScale == null) {
            heightScale = BASE_SCALE * getScreenHeight()
                    / (getDensity() * DESIGN_HEIGHT);
        }
        return heightScale;
    }

    public static int getScreenWidth() {
        return ONewsSdk.INSTANCE.getContext().getResources()
                .getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ONewsSdk.INSTANCE.getContext().getResources()
                .getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return ONewsSdk.INSTANCE.getContext().getResources()
                .getDisplayMetrics().density;
    }


    /**
     * The cast truncates: 3 dp at density 2.625 is 7.875 px and returns 7.
     */
    public static int dipToPx(int dip) {
        return (int) convertDimension(COMPLEX_UNIT_DIP, dip,
                ONewsSdk.INSTANCE.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Units 6 and 7 convert pixels back to dp or sp by dividing by density or scaledDensity.
     * UNIT_HEIGHT_SCALE and COMPLEX_UNIT_WIDTH_SCALE multiply a dp value by the matching scale
     * before converting it to pixels, so 10 at heightScale 1.0 and density 3 gives 30 px. A unit
     * not in the switch returns 0.
     */
    private static float convertDimension(int unit, float scale,
                                          DisplayMetrics metrics) {
        float result = 0.0F;
        switch (unit) {
            case COMPLEX_UNIT_DIP:
            case COMPLEX_UNIT_SP:
                result = TypedValue.applyDimension(unit, scale, metrics);
                break;
            case COMPLEX_UNIT_FRACTION_PARENT: {
                result = scale / metrics.density;
                break;
            }
            case COMPLEX_UNIT_FRACTION_SP: {
                result = scale / metrics.scaledDensity;
                break;
            }
            case UNIT_HEIGHT_SCALE: {
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale() * scale, metrics);
                break;
            }
            case COMPLEX_UNIT_WIDTH_SCALE: {
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale() * scale, metrics);
                break;
            }
            case UNIT_WIDTH_SCALE: {
                result = getHeightScale() * scale;
                break;
            }
        }
        return result;
    }

    /**
     * Does nothing when the view or its layout params are null. Since -1 and -2 are MATCH_PARENT
     * and WRAP_CONTENT, -3 is used to mean "keep the current value". setLayoutParams is called so
     * that the change takes effect in the next layout pass.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (width != -3) {
                    lp.width = width;
                }
                if (height != -3) {
                    lp.height = height;
                }
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Changes only RelativeLayout, LinearLayout and FrameLayout params, and leaves any other
     * params type alone, including other margin params. Pass -3 for any margin to keep it.
     */
    public static void setViewMargins(View view, int left, int top, int right,
                                      int bottom) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp instanceof RelativeLayout.LayoutParams) {
                    setMargins(view, (RelativeLayout.LayoutParams) lp, left, top, right, bottom);
                } else if (lp instanceof LinearLayout.LayoutParams) {
                    setMargins(view, (LinearLayout.LayoutParams) lp, left, top, right, bottom);
                } else if (lp instanceof FrameLayout.LayoutParams) {
                    setMargins(view, (FrameLayout.LayoutParams) lp, left, top, right, bottom);
                }
            }
        }
    }

    private static void setMargins(View view, ViewGroup.MarginLayoutParams params,
                                   int left, int top, int right, int bottom) {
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
     * A GONE summary uses the no-summary dimens, exactly one line uses the one-line dimens, and
     * anything else uses the two-or-more dimens. getLineCount is 0 before the text view has a
     * layout, which falls into the last case. Left and right padding are always reset to 0.
     */
    public static void applySummaryPadding(Context context, TextView tvRecommend,
                                           ViewGroup container) {
        boolean summaryVisible = tvRecommend.getVisibility() != View.GONE;
        int paddingTop = 0;
        int paddingBottom = 0;
        Resources res = context.getResources();

        if (!summaryVisible) {
            paddingTop = res
                    .getDimensionPixelSize(R.dimen.no_summary_item_padding_top);
            paddingBottom = res
                    .getDimensionPixelSize(R.dimen.no_summary_item_padding_bottom);
        } else if (tvRecommend.getLineCount() == 1) {
            paddingTop = res
                    .getDimensionPixelSize(R.dimen.one_summary_item_padding_top);
            paddingBottom = res
                    .getDimensionPixelSize(R.dimen.one_summary_item_padding_bottom);
        } else {
            paddingTop = res
                    .getDimensionPixelSize(R.dimen.tow_and_more_summary_item_padding_top);
            paddingBottom = res
                    .getDimensionPixelSize(R.dimen.tow_and_more_summary_item_padding_bottom);
        }
        container.setPadding(0, paddingTop, 0, paddingBottom);
    }

}
