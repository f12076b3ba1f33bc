/*
 * Hosts a MaterialProgressDrawable spinner in an ImageView and keeps the spinner's size, color and
 * running state in step with the view. init reads the color, inner radius, stroke width and arrow
 * size from styled attributes. Each layout pass derives the drawable's geometry from the measured
 * size and starts the animation if the view is visible. Visibility changes and window attach and
 * detach stop or restart the drawable, and start and stop let callers drive it directly.
 */
package com.cmcm.stimulate.turntable.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmcm.ad.stimulate.R;

@SuppressLint("AppCompatCustomView")
public class MareriaProgressBar extends ImageView {

    private static final int DEFAULT_CIRCLE_DIAMETER = 56;
    private static final int DEFAULT_CIRCLE_BG_LIGHT = 0xFF1976D2;
    private static final int STROKE_WIDTH_LARGE = 3;

    private int mProgressColor;
    private int mInnerRadius;
    private int mProgressStokeWidth;
    private int mArrowWidth;
    private int mArrowHeight;
    private MaterialProgressDrawable mProgressDrawable;
    private int mDiameter;
    /**
     * init replaces this with a one-element array holding the styled progress color, 0xFF1976D2 by
     * default, so black applies only before init.
     */
    private int[] mColors = new int[]{Color.BLACK};

    public MareriaProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // With null attrs from the one-argument constructor, no XML values are read and the
        // defaults below are used.
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.common_sdk,
                defStyleAttr, 0);

        float density = this.getContext().getResources().getDisplayMetrics().density;
        mProgressColor = a.getColor(R.styleable.common_sdk_mlpb_progress_color, DEFAULT_CIRCLE_BG_LIGHT);
        mColors = new int[]{mProgressColor};
        // For the inner radius and arrow sizes, -1 means derive the value in onLayout. The stroke
        // default is 3dp, for example (int) 8.25 = 8px at density 2.75.
        mInnerRadius = a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_inner_radius, -1);
        mProgressStokeWidth = a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_progress_stoke_width, (int) (density * STROKE_WIDTH_LARGE));
        mArrowWidth = a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_arrow_width, -1);
        mArrowHeight = a.getDimensionPixelOffset(R.styleable.common_sdk_mlpb_arrow_height, -1);
        a.recycle();

        // The drawable is created once here, and the other methods check it for null before use.
        mProgressDrawable = new MaterialProgressDrawable(this.getContext(), this);
        super.setImageDrawable(mProgressDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float density = this.getContext().getResources().getDisplayMetrics().density;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // The smaller side is used so the circle fits, for example 120x80 gives 80.
        mDiameter = Math.min(width, height);
        if (mDiameter <= 0) {
            // Fallback is 56dp in pixels, for example 154px at density 2.75.
            mDiameter = (int) (density * DEFAULT_CIRCLE_DIAMETER);
        }
        mProgressDrawable.setColorSchemeColors(mColors);
        // With a diameter of 80 and a stroke of 8: inner radius (80 - 16) / 4 = 16, arrow width
        // 32, arrow height 16. The radius test is <= 0 but the arrow tests are < 0, so an explicit
        // 0 radius is still derived while an explicit 0 arrow size is kept.
        mProgressDrawable.setSizeParameters(
                mDiameter,
                mDiameter,
                mInnerRadius <= 0 ? (mDiameter - mProgressStokeWidth * 2) / 4 : mInnerRadius,
                mProgressStokeWidth,
                mArrowWidth < 0 ? mProgressStokeWidth * 4 : mArrowWidth,
                mArrowHeight < 0 ? mProgressStokeWidth * 2 : mArrowHeight);
        super.setImageDrawable(null);//强行刷一下，为求刷出颜色
        super.setImageDrawable(mProgressDrawable);
        // Opacity is restored to full on every layout pass.
        mProgressDrawable.setAlpha(255);
        if (getVisibility() == VISIBLE) {
            mProgressDrawable.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        if (mProgressDrawable != null) {
            // When the view becomes visible, a running drawable is stopped first, so each VISIBLE
            // call restarts the animation.
            mProgressDrawable.setVisible(v == VISIBLE, false);
            if (v != VISIBLE) {
                mProgressDrawable.stop();
            } else {
                if (mProgressDrawable.isRunning()) {
                    mProgressDrawable.stop();
                }
                mProgressDrawable.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mProgressDrawable != null) {
            // Attach stops the drawable and requests layout, and onLayout restarts it if the view
            // is visible.
            mProgressDrawable.stop();
            mProgressDrawable.setVisible(getVisibility() == VISIBLE, false);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
            mProgressDrawable.setVisible(false, false);
        }
    }

    public void stop() {
        // The isRunning checks make repeated start or stop calls do nothing.
        if (mProgressDrawable != null && mProgressDrawable.isRunning()) {
            mProgressDrawable.stop();
        }
    }

    public void start() {
        if (mProgressDrawable != null && !mProgressDrawable.isRunning()) {
            mProgressDrawable.start();
        }
    }
}
