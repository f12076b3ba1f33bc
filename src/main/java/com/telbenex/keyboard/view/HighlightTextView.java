/*
 * Draws a repeating light sweep over a text view: a light bitmap slides from left to right, is
 * clipped to the shape of a background drawable, and is painted over the text with a fading alpha.
 * Every constructor builds the animator, but only onAttachedToWindow starts it, and only when
 * highlighting is enabled. HighlightDrawer, the animator's update listener, renders each frame
 * into offscreen bitmaps that onDraw then copies onto the view. Detaching cancels the animator and
 * drops the drawer along with its bitmaps.
 */
package com.telbenex.keyboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.keyboard.commonutils.R;

import java.lang.ref.WeakReference;

public class HighlightTextView extends AppCompatTextView {

    private boolean highlightEnabled;
    private HighlightDrawer highlightDrawer;
    private ValueAnimator animator;

    public HighlightTextView(Context context) {
        super(context);
        initAnimator();
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }


    private void initAnimator() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Values run from 0 to 1.5, but the drawer ignores those above 1.0, so the last part of
        // every cycle draws nothing new and acts as a pause between sweeps.
        animator = ValueAnimator.ofFloat(0, 1.5f);
        animator.setDuration(2100);
        animator.setStartDelay(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Only read in onAttachedToWindow and onDraw, so it must be set before the view is attached
     * for the sweep to start; turning it off hides the overlay at the next draw.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until the drawer has rendered a first frame, which needs a nonzero view
        // size during an animator update.
        if (highlightEnabled && highlightDrawer != null && highlightDrawer.maskBitmap != null && !highlightDrawer.maskBitmap.isRecycled()) {
            canvas.drawBitmap(highlightDrawer.maskBitmap, 0, 0, highlightDrawer.highlightPaint);
        }

    }

    private void stopHighlight() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        // Dropping the drawer discards its cached bitmaps, so a later start builds them again at
        // the view's current size.
        highlightDrawer = null;
    }

    private void startHighlight() {
        if (highlightDrawer == null) {
            highlightDrawer = new HighlightDrawer(this);
        }
        if (animator != null && !animator.isRunning()) {
            animator.start();
            animator.addUpdateListener(highlightDrawer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (highlightEnabled == true) {
            startHighlight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopHighlight();
    }

    private static class HighlightDrawer implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<HighlightTextView> viewRef = null;
        private Paint maskPaint;
        private Paint highlightPaint;
        /**
         * maskBitmap holds the finished frame that onDraw paints, and highlightBitmap holds the
         * light at its current offset; both are created once, at the view size seen on the first
         * rendered frame.
         */
        private Bitmap maskBitmap;
        private Bitmap highlightBitmap;
        private Canvas maskCanvas;
        private Canvas highlightCanvas;
        private Drawable backgroundDrawable;
        private PorterDuffXfermode xfermode;
        private Bitmap lightBitmap;

        HighlightDrawer(HighlightTextView view) {
            viewRef = new WeakReference<>(view);
            maskPaint = new Paint();
            highlightPaint = new Paint();
            backgroundDrawable = view.getResources().getDrawable(R.drawable.reward_crop_bg);
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            lightBitmap = ((BitmapDrawable) view.getResources().getDrawable(R.drawable.button_high_light)).getBitmap();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float percentage = (Float) valueAnimator.getAnimatedValue();
            if (percentage > 1.0f) {
                return;
            }
            HighlightTextView view;
            if (viewRef == null) {
                view = null;
            } else {
                view = viewRef.get();
            }
            if (view == null) {
                return;
            }
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                // neither width nor height should be 0
                return;
            }
            // Slides the light from fully past the left edge to fully past the right edge: with a
            // 200 px view and a 50 px light, 0 gives -50, 0.5 gives 100 and 1.0 gives 250.
            int translateX = (int) ((viewWidth + lightBitmap.getWidth() * 2) * percentage - lightBitmap.getWidth());
            if (highlightBitmap == null) {
                highlightBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            if (maskCanvas == null) {
                maskCanvas = new Canvas(maskBitmap);
            }
            backgroundDrawable.setBounds(0, 0, viewWidth, viewHeight);
            // The background is redrawn each frame to give the shape whose opaque area limits the
            // light.
            backgroundDrawable.draw(maskCanvas);
            highlightPaint.setAlpha(255);
            if (highlightCanvas == null) {
                highlightCanvas = new Canvas(highlightBitmap);
            }
            // Cleared first so the light from the previous position does not remain.
            highlightCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            highlightCanvas.save();
            highlightCanvas.translate(translateX, 0);
            highlightCanvas.drawBitmap(lightBitmap, 0, 0, highlightPaint);
            highlightCanvas.restore();
            // This alpha is not used for the light drawn above but for onDraw's copy of the mask:
            // full up to 0.5, then a linear fade, e.g. 0.5 gives 229, 0.65 gives 114 and 0.8 gives
            // 0.
            if (percentage < 0.5f) {
                highlightPaint.setAlpha(255);
            } else if (percentage >= 0.5f && percentage <= 0.8f) {
                int transparent = -3;
                highlightPaint.setAlpha((int) ((percentage - 0.8f) * transparent * 255));
            } else {
                highlightPaint.setAlpha(0);
            }
            // SRC_IN keeps the light only where the background just drawn is opaque, so the mask
            // is replaced by the clipped light.
            maskPaint.setXfermode(xfermode);
            maskCanvas.drawBitmap(highlightBitmap, 0, 0, maskPaint);
            view.invalidate();
        }

    }
}
