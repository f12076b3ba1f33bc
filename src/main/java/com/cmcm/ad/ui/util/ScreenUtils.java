/*
 * Converts sizes between px, dp, sp and "design" units scaled from a 720x1280 px reference screen,
 * and edits view layout params. The public converters read the context's DisplayMetrics and pass
 * through applyUnit, which chooses a formula by a private unit code; the int cast truncates toward
 * zero. The width and height ratios are computed once and cached in public static fields, so later
 * changes to screen size are not picked up unless those fields are set back to null. The layout
 * helpers treat -3 as "leave unchanged". The status-bar height is read by reflection and feeds
 * getContentHeight.
 */
package com.cmcm.ad.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.utils.DeviceInfo;

import java.lang.reflect.Field;

public class ScreenUtils {
	/**
	 * The reference screen is 720x1280 px at density DENSITY_FACTOR (2), that is, 360x640 dp.
	 */
	public static final float DESIGN_WIDTH = 720; // px
	public static final float DESIGN_HEIGHT = 1280;
	public static final float DENSITY_FACTOR = 2;
	public static final int DPI_LOW = 120;
	public static final int DPI_MEDIUM = 160;
	public static final int DPI_HIGH = 240;
	public static final int DPI_XHIGH = 320;

	private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
	private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;
	/**
	 * These codes are offset past COMPLEX_UNIT_MM so they never equal the standard DIP and SP
	 * codes that share applyUnit's switch.
	 */
	private static final int UNIT_PX_TO_DP = TypedValue.COMPLEX_UNIT_MM + 1;
	private static final int UNIT_PX_TO_SP = TypedValue.COMPLEX_UNIT_MM + 2;
	private static final int UNIT_HEIGHT_RATIO_DP = TypedValue.COMPLEX_UNIT_MM + 3;
	private static final int UNIT_HEIGHT_RATIO_PX = TypedValue.COMPLEX_UNIT_MM + 4;
	private static final int UNIT_WIDTH_RATIO_DP = TypedValue.COMPLEX_UNIT_MM + 5;

	public static int dpToPx(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Truncates: 10 dp at density 2.75 gives 27.5 and then 27, while dipToPixelRounded gives
		// 28.
		return (int) applyUnit(context, UNIT_DIP, value, metrics);
	}

	public static int spToPx(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) applyUnit(context, UNIT_SP, value, metrics);
	}

	public static int pxToDp(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Divides by density and truncates; for example, 100 px at density 3 gives 33.
		return (int) applyUnit(context, UNIT_PX_TO_DP, value, metrics);
	}

	public static int pxToSp(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) applyUnit(context, UNIT_PX_TO_SP, value, metrics);
	}

	public static int designWidthDpToPx(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Scales the dp value by the cached width ratio first, then converts dp to px.
		return (int) applyUnit(context, UNIT_WIDTH_RATIO_DP, value, metrics);
	}

	public static int designHeightDpToPx(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) applyUnit(context, UNIT_HEIGHT_RATIO_DP, value, metrics);
	}

	public static int designHeightToPx(Context context, float value) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// No density step here: the result is just value times the height ratio, truncated.
		return (int) applyUnit(context, UNIT_HEIGHT_RATIO_PX, value, metrics);
	}

	/**
	 * An unknown unit code leaves result at 0.
	 */
	private static float applyUnit(Context context, int unit, float value, DisplayMetrics metrics) {
		float result = 0;
		switch (unit) {
			case UNIT_DIP:
			case UNIT_SP:
				result = TypedValue.applyDimension(unit, value, metrics);
				break;
			case UNIT_PX_TO_DP:
				result = value / metrics.density;
				break;
			case UNIT_PX_TO_SP:
				result = value / metrics.scaledDensity;
				break;
			case UNIT_WIDTH_RATIO_DP:
				result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthRatio(context) * value, metrics);
				break;
			case UNIT_HEIGHT_RATIO_DP:
				result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightRatio(context) * value, metrics);
				break;
			case UNIT_HEIGHT_RATIO_PX:
				result = getHeightRatio(context) * value;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Filled on first use from whichever context is passed then, and never cleared in this class.
	 */
	public static Float cachedWidthRatio;
	public static Float cachedHeightRatio;
	public static float getWidthRatio(Context context) {
		if (cachedWidthRatio == null) {
			// For example, 1080 px wide at density 3 gives 1080*2/(720*3) = 1.0, and 1440 px at
			// density 3 gives 2880/2160 ≈ 1.33.
			cachedWidthRatio = (getScreenWidth(context) * DENSITY_FACTOR) / (DESIGN_WIDTH * DeviceInfo.getScreenDensity());
		}
		return cachedWidthRatio;
	}

	public static float getHeightRatio(Context context) {
		if (cachedHeightRatio == null) {
			cachedHeightRatio = (getScreenHeight(context) * DENSITY_FACTOR) / (DESIGN_HEIGHT * DeviceInfo.getScreenDensity());
		}
		return cachedHeightRatio;
	}

	/**
	 * 获取屏幕宽度像素
	 * 
	 * @param context
	 *            用来获取DisplayMetrics实例
	 * @return 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度像素
	 * 
	 * @param context
	 *            用来获取DisplayMetrics实例
	 * @return 屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static int dipToPixelRounded(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
		// 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 设置控件大小
	 * 
	 * @param v
	 *            要设置的控件
	 * @param width
	 *            指定宽度，其值为 -3 时不设置宽度
	 * @param height
	 *            指定高度，其值为 -3 时不设置高度
	 */
	public static void setViewSize(View v, int width, int height) {
		// -3 is used as "unchanged" because -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are valid
		// sizes. A view without layout params is left alone.
		if (null != v) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (null != params) {
				if (-3 != width) {
					params.width = width;
				}
				if (-3 != height) {
					params.height = height;
				}
				v.setLayoutParams(params);
			}
		}
	}

	/**
	 * 设置控件外边距
	 * 
	 * @param v
	 *            要设置的控件
	 * @param left
	 *            控件左边外边距，为 -3 时不设置
	 * @param top
	 *            控件上边外边距，为 -3 时不设置
	 * @param right
	 *            控件右边外边距，为 -3 时不设置
	 * @param bottom
	 *            控件低边外边距，为 -3 时不设置
	 */
	public static void setViewMargins(View v, int left, int top, int right, int bottom) {
		if (null == v) {
			return;
		}
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (null == params) {
			return;
		}
		// Only these three LayoutParams types get margins; any other type, including other
		// MarginLayoutParams subclasses, is left unchanged.
		if (params instanceof RelativeLayout.LayoutParams) {
			applyMargins(v, (RelativeLayout.LayoutParams) params, left, top, right, bottom);
		} else if (params instanceof LinearLayout.LayoutParams) {
			applyMargins(v, (LinearLayout.LayoutParams) params, left, top, right, bottom);
		} else if (params instanceof FrameLayout.LayoutParams) {
			applyMargins(v, (FrameLayout.LayoutParams) params, left, top, right, bottom);
		}
	}

	private static void applyMargins(View v, ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
		if (null != v) {
			if (-3 != left) {
				params.leftMargin = left;
			}
			if (-3 != top) {
				params.topMargin = top;
			}
			if (-3 != right) {
				params.rightMargin = right;
			}
			if (-3 != bottom) {
				params.bottomMargin = bottom;
			}
			v.setLayoutParams(params);
		}
	}

	/**
	 * 设置AbsListView的LayoutParams
	 * 
	 * @param v
	 *            AbsListView控件
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public static void setAbsListLayoutParams(View v, int width, int height) {
		if (null != v) {
			// Existing params are left as they are; new AbsListView.LayoutParams are created only
			// when the view has none yet.
			ViewGroup.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
			if (null == params) {
				// 为 -3 时使用 FILL_PARENT
				if (-3 == width) {
					// FILL_PARENT equals MATCH_PARENT (-1).
					width = ViewGroup.LayoutParams.FILL_PARENT;
				}
				if (-3 == height) {
					height = ViewGroup.LayoutParams.FILL_PARENT;
				}
				params = new AbsListView.LayoutParams(width, height);
				v.setLayoutParams(params);
			}
		}
	}

	/**
	 * 重置控件尺寸，包括控件大小以及控件外边距均置为0
	 * 
	 * @param v
	 *            控件
	 */
	public static void resetViewLayout(View v) {
		// Sets all margins to 0, then width and height to 0; views whose params are not one of the
		// three margin types still get the size reset.
		setViewMargins(v, 0, 0, 0, 0);
		setViewSize(v, 0, 0);
	}

	public static boolean isLowDensity(Context context) {
		// Only exactly 120 or 160 counts as low; for example, 213 or 140 does not.
		float density = context.getResources().getDisplayMetrics().densityDpi;
		return density == DPI_LOW || density == DPI_MEDIUM;
	}

	public static int getVisibleFrameTop(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * 获取状态栏高度
	 * 
	 */
	public static int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the internal status_bar_height dimen ID through reflection and resolves it
			// with the SDK's app context. Any failure leaves the result at 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = AdSdkImpl.getInstance().getAppContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();

		}
		return statusBarHeight;
	}

	/*
	 * 获取屏幕大小 单位为英寸
	 */
	public static double getScreenDiagonalInches(Context context) {
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// Pixel diagonal divided by densityDpi. For example, 1080x1920 at 480 gives
		// sqrt(1166400+3686400) ≈ 2202.9 / 480 ≈ 4.59.
		double diagonalSize = Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2)) / densityDpi;
		return diagonalSize;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取内容区域高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getContentHeight(Context context) {
		// If the reflective status-bar lookup fails, this returns the full screen height.
		return context.getResources().getDisplayMetrics().heightPixels - ScreenUtils.getStatusBarHeight();
	}

	public static String getScreenSizeString(Context context) {
		// Produces width*height in pixels, for example "1080*1920".
		return String.format("%s*%s", context.getResources().getDisplayMetrics().widthPixels, context
				.getResources().getDisplayMetrics().heightPixels);
	}

	public static boolean isSmallScreen(Context context) {
		// A 480x800 screen is exactly 384000 and counts as small; 540x960 = 518400 does not.
		return context.getResources().getDisplayMetrics().widthPixels
				* context.getResources().getDisplayMetrics().heightPixels <= 384000;
	}

	public static void setAutoSizeText(TextView textView, String content, int autoWidth, int maxSizeSp,
			int minSizeSp) {
		if (null == textView) {
			return;
		}
		if (TextUtils.isEmpty(content) || autoWidth <= 0 || maxSizeSp < minSizeSp) {
			textView.setText(content);
			return;
		}

		// Both sides are scaled by scaledDensity: the width becomes sp units while the paint
		// measures at textSize px. Comparing them is the same as comparing the real sp-sized text
		// with the px width. For example, 600 px at scaledDensity 3 gives 200.
		autoWidth = autoWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
		autoWidth = ScreenUtils.pxToSp(textView.getContext(), autoWidth);
		float textSize = maxSizeSp;
		textView.getPaint().setTextSize(textSize);
		// Shrinks by 1 sp per step until the text fits or reaches minSizeSp. At the minimum it
		// turns on end ellipsizing and stops.
		while (textView.getPaint().measureText(content) >= autoWidth && textSize > minSizeSp) {
			textSize = textSize - 1;
			if (textSize <= minSizeSp) {
				textSize = minSizeSp;
				textView.setEllipsize(TextUtils.TruncateAt.END);
				break;
			}
			textView.getPaint().setTextSize(textSize);
		}
		// setTextSize(float) treats the value as sp, which matches the sp-based loop above.
		textView.setTextSize(textSize);
		textView.setText(content);
	}
}
