package com.cmcm.stimulate.ad.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A frame whose border has a bright segment running round it, drawing the eye to the ad inside.
 */
public class MoveAroundBorder extends RelativeLayout {

    private static final long LAP_MS = 2000;
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRunner = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long mStart = System.currentTimeMillis();

    public MoveAroundBorder(Context context) {
        this(context, null);
    }

    public MoveAroundBorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveAroundBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float width = 3 * getResources().getDisplayMetrics().density;
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(width);
        mBorder.setColor(0x66FFD200);
        mRunner.setStyle(Paint.Style.STROKE);
        mRunner.setStrokeWidth(width);
        mRunner.setColor(0xFFFFD200);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float half = mBorder.getStrokeWidth() / 2;
        canvas.drawRect(new RectF(half, half, w - half, h - half), mBorder);
        // The runner is a quarter of the perimeter long and goes round once a lap.
        float perimeter = 2 * (w + h);
        float pos = (System.currentTimeMillis() - mStart) % LAP_MS / (float) LAP_MS * perimeter;
        drawRunner(canvas, pos, perimeter / 4, w - half, h - half, half);
        postInvalidateOnAnimation();
    }

    private void drawRunner(Canvas canvas, float from, float length, float right, float bottom, float left) {
        float w = right - left;
        float h = bottom - left;
        float perimeter = 2 * (w + h);
        for (float d = 0; d < length; d += 2) {
            float p = (from + d) % perimeter;
            float x;
            float y;
            if (p < w) {
                x = left + p;
                y = left;
            } else if (p < w + h) {
                x = right;
                y = left + p - w;
            } else if (p < 2 * w + h) {
                x = right - (p - w - h);
                y = bottom;
            } else {
                x = left;
                y = bottom - (p - 2 * w - h);
            }
            canvas.drawPoint(x, y, mRunner);
        }
    }
}
