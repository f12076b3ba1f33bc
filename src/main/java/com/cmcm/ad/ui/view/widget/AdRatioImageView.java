/*
 * Image view whose height is forced from its width by a ratio read from the AdImageRatioLayout
 * attributes, with an optional rectangular border stroked over the image. The constructor reads
 * the ratio, border width and border color once. onMeasure turns the width into an exact height,
 * and onDraw draws the image and then the border inside the view's bounds.
 */
package com.cmcm.ad.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cmcm.ad.R;

/**
 * ImageView according to a ratio
 */
public class AdRatioImageView extends ImageView {
    private final float ratio;
    private final int borderWidth;
    private final int borderColor;
    private Paint borderPaint;

    public AdRatioImageView(Context context) {
        this(context, null);
    }

    public AdRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdImageRatioLayout);
        // The default ratio 2.0 gives a height half the width; for example a width of 600 px
        // yields 300 px.
        ratio = a.getFloat(R.styleable.AdImageRatioLayout_ad_ratio, 2.0F);
        borderWidth = a.getDimensionPixelSize(R.styleable.AdImageRatioLayout_ad_border_width, 0);
        borderColor = a.getColor(R.styleable.AdImageRatioLayout_ad_border_color, 0xFFFFFFFF);
        // The paint exists only for a positive border width; onDraw returns before using it when
        // the width is zero.
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken from the width spec whatever its mode; for example width 720 and ratio
        // 2.0 give an EXACTLY spec of 360, while a ratio of zero or less keeps the parent's height
        // spec.
        int maxHeight = (ratio > 0) ? MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio),
                MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, maxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any throwable from drawing the image is printed and swallowed, so the border step below
        // still runs.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (getDrawable() == null || borderWidth <= 0) {
            return;
        }

        // A stroke is centered on its path, so insetting the rectangle by half the stroke keeps
        // the whole border inside the view; width 4 gives an inset of 2.
        final int borderRadius = borderWidth / 2;
        canvas.drawRect(borderRadius, borderRadius, getWidth() - borderRadius, getHeight() - borderRadius, borderPaint);
    }
}
