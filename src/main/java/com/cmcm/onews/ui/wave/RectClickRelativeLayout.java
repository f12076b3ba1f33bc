/*
 * Wraps a RelativeLayout around a round RippleEffect (half-diagonal radius). The view passes its
 * size and its consumed touch events to the ripple and draws the ripple either beneath or above
 * its children. Click listeners go to the ripple, which delivers the click once the release
 * animation starts.
 */
package com.cmcm.onews.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RectClickRelativeLayout extends RelativeLayout {
    public RippleEffect waveHelper = null;

    protected boolean waveOnTouch = true;

    private boolean dispatchDrawing = false;

    public RectClickRelativeLayout(Context context) {
        this(context, null);
    }

    public RectClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default; clearing the flag lets onDraw paint the ripple when
        // dispatchDrawing is false.
        setWillNotDraw(false);
        waveHelper = new RippleEffect(this, false);
        waveHelper.enableInstantFinish();

        // A no-op listener on the base class makes the view clickable, so super.onTouchEvent
        // returns true and onTouchEvent forwards events to the ripple.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (h > 0 && w > 0) {
            if (waveHelper != null) {
                waveHelper.setSize(h, w);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);

        if (waveOnTouch && consumed) {
            waveHelper.handleTouchEvent(event);
        }
        return consumed;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored by the ripple, not the view; it fires from the ripple's handler
        // after release, while the base class keeps the no-op one.
        waveHelper.setOnClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With dispatchDrawing false the ripple is painted before the children, so they cover it;
        // true paints it over them in dispatchDraw instead.
        if (!dispatchDrawing) {
            waveHelper.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dispatchDrawing) {
            waveHelper.draw(canvas);
        }
    }

    public void setIsDispatchDraw(boolean dispatchDrawing) {
        this.dispatchDrawing = dispatchDrawing;
    }

    public void setAlphaRange(final int fadeStartAlpha, final int fadeEndAlpha, final int pulseStartAlpha,
            final int pulseEndAlpha) {
        waveHelper.setAlphaRange(fadeStartAlpha, fadeEndAlpha, pulseStartAlpha, pulseEndAlpha);

    }

}
