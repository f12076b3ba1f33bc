/*
 * Layout that paints a curtain dropping from the top and only shows its children once the curtain
 * has reached its limit. startAnimation drives animatedValue from 0 to 1. Each frame, dispatchDraw
 * paints a filled rectangle that follows this value up to maxDropRatio, plus a quadratic bulge
 * below it whose depth comes from dropCurve. The first time the rectangle reaches the limit,
 * dropped is set, the ReachListener is called and children start being drawn; a later
 * startAnimation clears dropped again.
 */
package com.cmcm.ad.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.cmcm.ad.R;

/**
 * 开幕效果.
 */
public class CurtainView extends LinearLayout {
    private String TAG = "CurtainView";
    private Path path;
    private Paint paint;
    private int curtainColor;
    private float maxDropRatio;
    private float curtainRatio;
    private float animatedValue;
    private ValueAnimator animator;
    private CurveEvaluator dropCurve;
    private boolean dropped;

    private ReachListener reachListener;

    public CurtainView(Context context) {
        this(context,null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CurtainView);
        if(ta != null){
            curtainColor = ta.getColor(R.styleable.CurtainView_curtainColor, 0xFFEFEFEF);
            ta.recycle();
        }
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is enlarged by 1 / curtainRatio; 950 becomes 1000. Since both ratios
        // are 0.95, the fully dropped rectangle covers 1000 × 0.95 = 950, the original height.
        int height = (int) (getMeasuredHeight() / curtainRatio);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private void initPaint() {
        // Called after the color attribute is read, so the paint gets that color.
        curtainRatio = 0.95f;
        maxDropRatio = 0.95f ;
        dropCurve = new CurveEvaluator(maxDropRatio);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(curtainColor);
        path = new Path();
    }

    public void setCurtainColor(int color){
        this.curtainColor = color;
        paint.setColor(color);
    }

    public void setReachListener(ReachListener listener) {
        this.reachListener = listener;
    }

    public void startAnimation(int delay) {
        // The value is used as the animation's duration; zero or negative falls back to 400 ms.
        delay = (delay > 0) ? delay : 400;
        // This cancels a running animation and clears dropped, hiding the children again so the
        // reach notification can fire once more.
        resetPath();
        // The animator is created once and reused on later calls.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedValue = (float) animation.getAnimatedValue();

                    // Schedules a redraw on the next animation frame; drawing reads animatedValue.
                    ViewCompat.postInvalidateOnAnimation(CurtainView.this);
                }
            });
        } else {
            animator.cancel();
        }

        animator.setDuration(delay);
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The curtain is drawn first, so the children appear on top of it once dropped is set.
        drawCurtain(canvas);

        if (dropped) {
            super.dispatchDraw(canvas);
        }
    }

    private boolean drawCurtain(Canvas canvas) {
        boolean result = false;

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        float curveRadio = dropCurve.evaluate(animatedValue);
        float rectRadio = getDropRectRatio();

        // For example, height 1000 and an animated value of 0.5 give a rectangle bottom of 500,
        // and the bulge reaches 500 plus 1000 times the curve value.
        final float topHeight = height * rectRadio;
        final float bottomHeight = topHeight + height * curveRadio;

        logDebug("drawDownDrop   " + (int) topHeight + "(" + rectRadio +") " + (int) bottomHeight + "(" + curveRadio +")");

        canvas.drawRect(0, 0, width, topHeight, paint);

        // The quadratic runs from the left edge at the rectangle's bottom, through a control point
        // at the center at bulge depth, to the right edge.
        if (curveRadio > 0) {
            path.reset();
            path.moveTo(0, topHeight);
            path.quadTo(width / 2, bottomHeight, width, topHeight);
            canvas.drawPath(path, paint);
        }

        // The dropped flag makes this fire once per run; it happens as soon as animatedValue
        // reaches 0.95, before the animation ends.
        if (rectRadio >= maxDropRatio && !dropped) {
            result = true;
            dropped = true;

            notifyReached();
        }

        return result;
    }

    private float getDropRectRatio() {
        // The rectangle grows with the animation but stops at maxDropRatio.
        return animatedValue >= maxDropRatio ? maxDropRatio : animatedValue;
    }

    private void resetPath() {
        path.reset();
        dropped = false;

        if (animator != null) {
            animator.cancel();
        }
    }

    private void notifyReached() {
        if (reachListener != null) {
            reachListener.onReach();
        }
    }

    private void logDebug(String message) {
    }

    /**
     * Called from the drawing pass, once per animation run, when the curtain reaches its limit.
     */
    public interface ReachListener {
        void onReach();
    }
}
