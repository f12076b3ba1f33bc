/*
 * Round countdown badge: a filled circle, a ring arc whose sweep shrinks as progress rises, and a
 * centered skip label. Paints are built once in the constructor. onMeasure records the measured
 * size and derives the ring bounds that drawRing needs, so drawing relies on a measure pass having
 * run. Progress is a 0 to 1 fraction set either directly through setProgress or animated by
 * startCountdown, and each change triggers a redraw.
 */
package com.cmcm.ad.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;

public class CircleProgressView extends View {
    private Paint bgPaint,ringPaint,textPaint;
    /**
     * Stroke width in raw pixels, also used to inset the ring bounds.
     */
    private int strokeWidth = 2;
    private RectF ringBounds;
    /**
     * 0 draws the full ring and 1 draws none.
     */
    private float progress;
    private int viewWidth, viewHeight;
    private String skipText = null;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.splash_ad_progress_tips_bg));

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.white));
        skipText = getResources().getString(R.string.splash_guide_skip);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawRing(canvas);
        drawSkipText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // The radius is half the width, so the circle fills a square view.
        canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2, bgPaint);
    }

    private void drawRing(Canvas canvas) {
        // The sweep is 360 times (1 - progress), starting at 0 degrees (the positive x axis) and
        // running clockwise; progress 0.25 gives 270 degrees.
        canvas.drawArc(ringBounds, 0f, 360f * (1 - progress), false, ringPaint);
    }

    private void drawSkipText(Canvas canvas) {
        // Text size is a third of the width; for example 90 px gives 30 px.
        textPaint.setTextSize(viewWidth / 3);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The font metric top is negative and bottom is positive relative to the baseline, so this
        // centers the text box within the width. For example, width 90, top -28 and bottom 8 give
        // (90 - 8 + 28) / 2 = 55. Height is assumed equal to width.
        int baseline = (viewWidth - fontMetrics.bottom - fontMetrics.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getResources().getString(R.string.splash_guide_skip), viewWidth/2, baseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Insetting by half the stroke keeps the ring inside the view; integer division makes the
        // inset 1 for a stroke of 2.
        ringBounds = new RectF(strokeWidth/2, strokeWidth/2, viewWidth - strokeWidth/2, viewHeight - strokeWidth/2);
    }

    /**
     * 设置当前的进度百分比
     */
    public void setProgress(int percent) {
        // Percent is not clamped; 40 becomes 0.4.
        progress = (float) (percent * 1.0 / 100);
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void startCountdown(long millis) {
        if(millis > 0) {
            // The animated value runs from 1 to 0, so progress = 1 - value rises from 0 to 1 over
            // millis and the ring empties. Each call starts a fresh animator, and zero or negative
            // durations do nothing.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    progress = 1f - value;
                    invalidate();
                }
            });
            anim.setDuration(millis);
            anim.start();
        }
    }
}
