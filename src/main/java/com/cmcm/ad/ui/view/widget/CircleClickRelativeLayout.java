/*
 * Relative layout that routes its touches and clicks through a RippleEffect helper and draws the
 * helper on its canvas. The constructor builds the helper with fixed durations, forwards its
 * radius changes to the overridable onCircleProgress hook, and makes the layout clickable with an
 * empty listener, while later click listeners are handed to the helper. Size changes are pushed
 * into the helper, and touches reach it only after the layout has consumed them.
 */
package com.cmcm.ad.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with circle effect on click
 */
public class CircleClickRelativeLayout extends RelativeLayout {

    private RippleEffect circleHelper = null;

    public CircleClickRelativeLayout(Context context,AttributeSet attrs){
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the helper would never be drawn.
        setWillNotDraw(false);
        circleHelper = new RippleEffect(this,true) {
            @Override
            protected void onRadiusChanged(float r) {
                onCircleProgress(r);
            }
        };
        circleHelper.setDurations(180, 100, 600, 350);
        // This calls super directly because this class's own setOnClickListener hands listeners to
        // the helper. The empty listener makes the layout clickable, so super.onTouchEvent returns
        // true and events reach the helper.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // keeps the layout clickable
            }
        });
    }

    public CircleClickRelativeLayout(Context context) {
        this(context, null);
    }

    protected void onCircleProgress(float progress) {};

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped; note that the helper takes height first, then width.
        if(h > 0 && w > 0 && circleHelper != null){
            circleHelper.setSize(h, w);
        }
    }

    public RippleEffect getCircleHelper() {
        return circleHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are passed to the helper only when the layout consumed them.
        boolean b = super.onTouchEvent(ev);
        if (b) {
            circleHelper.onTouchEvent(ev);
        }

        return b;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept by the helper rather than by the view; getOnClickListener reads it
        // back from there.
        circleHelper.setOnClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android calls onDraw before dispatching to children, so the helper paints over the
        // layout's own drawing but beneath its children.
        this.circleHelper.draw(canvas);
    }

    public OnClickListener getOnClickListener() {
        return circleHelper.getClickListener();
    }
}
