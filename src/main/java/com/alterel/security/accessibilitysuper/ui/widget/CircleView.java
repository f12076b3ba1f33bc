package com.alterel.security.accessibilitysuper.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the one-key logo; while animating it draws a turning arc.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private float sweepStart;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x80FFFFFF);
    }

    /**
     * Back to the start angle, ready for a new turn.
     */
    public void prepare() {
        sweepStart = 0;
        invalidate();
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    /**
     * Stops the turning arc at the end of a fade-out.
     */
    public void release() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, getWidth() / 40f);
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - stroke;
        if (animating) {
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, sweepStart, 90, false, paint);
            sweepStart = (sweepStart + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
