/*
 * An ImageView that scales its drawable to cover the view and lets the picture slide inside it,
 * moved by finger drags and by accelerometer tilt. The constructor reads an optional width and
 * height pair whose ratio onMeasure enforces. Once attached, each global layout has initBaseMatrix
 * compute a centered cover scale into baseMatrix, while drags and a per-frame drift runnable add
 * translations to userMatrix. Every move goes through refreshImageMatrix, which shifts userMatrix
 * so the image edges stay at the view edges and then applies base followed by user as the image
 * matrix. Detaching stops the drift loop and unregisters the sensor listener.
 */
package com.cmcm.ad.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cmcm.ad.R;
import com.cmcm.ad.data.vast.VastUtils;

public class DynamicImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Created again on each attach; it handles touch events, receives accelerometer readings and
     * owns the drift runnable.
     */
    private GestureListener touchHandler;
    private SensorManager sensorManager;
    /**
     * Cover scale and centering from initBaseMatrix, rebuilt on every global layout.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Accumulated translations from drags and drift, in view pixels; cleared whenever the base
     * matrix is rebuilt.
     */
    private final Matrix userMatrix = new Matrix();
    /**
     * Reused by mapDrawableRect, so a returned rectangle is overwritten by the next call.
     */
    private final RectF drawableRect = new RectF();
    private final float[] matrixValues = new float[9];

    /**
     * Width divided by height from the styled attributes; 0 means no ratio is enforced.
     */
    private float aspectRatio = 0f;

    public DynamicImageView(Context context) {
        this(context, null);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type is needed for setImageMatrix to control drawing.
        super.setScaleType(ScaleType.MATRIX);

        setOnTouchListener(this);

        Resources.Theme theme = getContext().getTheme();
        if (theme != null) {
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DynamicImageView_incentive, defStyle, 0);
            if (a != null) {
                float w = a.getFloat(R.styleable.DynamicImageView_incentive_width_aspect_view, 0);
                float h = a.getFloat(R.styleable.DynamicImageView_incentive_height_aspect_view, 0);
                // A missing or zero attribute leaves the ratio at 0; for example width 16 and
                // height 9 give about 1.78.
                if (w != 0 && h != 0) {
                    aspectRatio = w / h;
                }
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio != 0f) {
            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            float viewRatio = (float) (viewWidth) / viewHeight;

            // Within 1% of the wanted ratio the first measurement is kept, e.g. 1080x607 gives
            // 1.779 against 1.778.
            if (Math.abs(aspectRatio / viewRatio - 1f) <= 0.01) {
                return;
            }

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // With both sides bounded or both fixed, one side is shrunk: ratio 1.78 on a 1080x1080
            // view gives 1.78 / 1 > 1, so the height becomes 1080 / 1.78 = 607.
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST
                    || widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {

                // Wanted ratio is wider than the view, so shrink the height; otherwise shrink the width.
                if (aspectRatio / viewRatio > 1f) {
                    viewHeight = (int) (viewWidth / aspectRatio);
                } else {
                    viewWidth = (int) (viewHeight * aspectRatio);
                }
            } else if (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED)) {
                viewHeight = (int) (viewWidth / aspectRatio);
            } else if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.UNSPECIFIED)) {
                viewWidth = (int) (viewHeight * aspectRatio);
            } else {
                // Any other mode pair keeps the first measurement.
                return;
            }

            // Measure again with both sides forced to the derived size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

        }
    }

    /**
     * Uses the laid-out size, so it only gives a useful result after layout; e.g. a 500x500
     * drawable in a 1080x607 view takes max(2.16, 1.21) = 2.16, yielding 1080x1080, shifted by (0,
     * -236.5) to center it.
     */
    private void initBaseMatrix() {
        super.setScaleType(ImageView.ScaleType.MATRIX);

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        final float vx = (float) getWidth();
        final float vy = (float) getHeight();

        final float ix = (float) drawable.getIntrinsicWidth();
        final float iy = (float) drawable.getIntrinsicHeight();

        final float scale = Math.max(getWidth() / ix, getHeight() / iy);

        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((vx - ix * scale) / 2F, (vy - iy * scale) / 2F);
        // Any drag or drift from the previous layout is discarded.
        resetUserMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // handleTouch always returns true, so every touch event is consumed here.
        return touchHandler.handleTouch(event);
    }

    @SuppressLint("NewApi")
    private void postFrame(View target, Runnable frame) {
        // Uses the next animation frame where available, otherwise a 16 ms delay, roughly one 60
        // Hz frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.postOnAnimation(frame);
        } else {
            target.postDelayed(frame, 16);
        }
    }

    /**
     * Reads only userMatrix, so the base cover scale is not part of this value.
     */
    public final float getScale() {
        userMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private class GestureListener implements SensorEventListener {
        private float lastX;
        private float lastY;
        private float lastPointerCount;
        /**
         * Minimum centroid travel in pixels before a gesture counts as a drag.
         */
        private static final int touchSlop = 10;
        private VelocityTracker velocityTracker;
        private boolean isDragging;
        DriftRunnable animator;

        private float sensorX = 0f;
        private float sensorY = 0f;

        /**
         * Tracks the centroid of all pointers, e.g. fingers at (100,200) and (300,400) give
         * (200,300).
         */
        public boolean handleTouch(MotionEvent ev) {
            float x = 0, y = 0;
            final int pointerCount = ev.getPointerCount();

            for (int i = 0; i < pointerCount; i++) {
                x += ev.getX(i);
                y += ev.getY(i);
            }
            x = x / pointerCount;
            y = y / pointerCount;

            // When a finger is added or lifted the centroid jumps, so the baseline is reset and
            // the jump is never applied as a translation.
            if (pointerCount != lastPointerCount) {
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                lastX = x;
                lastY = y;
            }
            lastPointerCount = pointerCount;

            switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);

                lastX = x;
                lastY = y;
                isDragging = false;
                break;

            case (MotionEvent.ACTION_CANCEL):
            case (MotionEvent.ACTION_UP):

                // Up with no drag past the slop is reported as a click.
                if (isDragging) {
                    isDragging = false;
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Forces the next gesture to see a changed pointer count and take a fresh
                // baseline.
                lastPointerCount = 0;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case (MotionEvent.ACTION_MOVE):
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!isDragging) {
                    // Distance is measured from the down point: dx 6 and dy 8 give exactly 10,
                    // which is not above the slop, so no drag yet.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) > touchSlop;
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        userMatrix.postTranslate(dx, dy);
                        refreshImageMatrix();
                    }
                    // The baseline moves only while dragging, so motion before the slop
                    // accumulates against the down point.
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            return true;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Latest accelerometer x and y components, read by the drift runnable on its next
            // frame.
            sensorX = event.values[0];
            sensorY = event.values[1];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        private void startAnimation() {
            // The null check keeps a second drift loop from starting.
            if (animator == null) {
                animator = new DriftRunnable();
                postFrame(DynamicImageView.this, animator);
            }
        }

        private void stopAnimation() {
            if (animator != null) {
                // The stop flag is set as well as removing callbacks, so a run already in progress
                // does not post itself again.
                animator.stop();
                DynamicImageView.this.removeCallbacks(animator);
                animator = null;
            }
        }

        // Moves the image a step toward the device tilt on every animation frame.
        private class DriftRunnable implements Runnable {
            private float maxStep = 8.0f;
            private float acceleration = 0.1f;
            private float threshold = 0.5f;
            private float deadZone = 2.0f;
            /**
             * Offsets trail the tilt by 0.1 per frame; while tilt and offset differ by more than
             * 0.5 the image steps 8 px that way. With sensorX at 3 the offset reaches 2.5 after
             * about 25 frames and this rule stops.
             */
            private float offsetX = 0f;
            private float offsetY = 0f;
            private boolean stopped = false;


            @Override
            public void run() {
                if (!stopped) {

                    float dx = 0, dy = 0;
                    if (sensorX - offsetX > threshold) {
                        dx = maxStep;
                        offsetX += acceleration;
                    } else if (sensorX - offsetX < - threshold) {
                        dx = - maxStep;
                        offsetX -= acceleration;
                    }

                    if (sensorY - offsetY > threshold) {
                        dy = maxStep;
                        offsetY += acceleration;
                    } else if (sensorY - offsetY < -threshold) {
                        dy = -maxStep;
                        offsetY -= acceleration;
                    }

                    // When not dragging, a tilt beyond 2 keeps stepping even after the offset
                    // catches up, so a steady tilt of 3 drifts on, while a tilt of 1.5 stops.
                    if (dx == 0 && !isDragging) {
                        if (sensorX > deadZone) {
                            dx = maxStep;
                        } else if (sensorX < -deadZone) {
                            dx = -maxStep;
                        }
                    }

                    if (dy == 0 && !isDragging) {
                        if (sensorY > deadZone) {
                            dy = maxStep;
                        } else if (sensorY < -deadZone) {
                            dy = -maxStep;
                        }
                    }

                    // In landscape the x and y steps are swapped, because accelerometer axes
                    // follow the device rather than the screen orientation.
                    if (VastUtils.isLandscape(getContext())) {
                        float t = dx;
                        dx = dy;
                        dy = t;
                    }

                    userMatrix.postTranslate(dx, dy);
                    // fitToBounds runs before drawing, so once an edge is reached further steps
                    // are undone.
                    refreshImageMatrix();

                    // The runnable posts itself every frame until stopped; at zero tilt it
                    // computes no step and only reapplies the matrix.
                    postFrame(DynamicImageView.this, this);
                }
            }

            public void stop() {
                stopped = true;
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each layout pass rebuilds the base matrix for the current size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        touchHandler = new GestureListener();
        // The drift loop starts even when no accelerometer is found; tilt then stays 0 and nothing
        // moves.
        touchHandler.startAnimation();
        if (!isInEditMode()) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    sensorManager.registerListener(touchHandler, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (null != touchHandler) {
            // The null check covers detaching without a prior attach.
            touchHandler.stopAnimation();
        }
        if (!isInEditMode()) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(touchHandler);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        initBaseMatrix();
    }

    private void refreshImageMatrix() {
        // The correction must go into userMatrix before the combined matrix is built.
        fitToBounds();
        setImageMatrix(getDisplayMatrix());
    }

    private void fitToBounds() {
        // Maps the drawable through base plus user to find where it lands on screen.
        RectF frame = mapDrawableRect(getDisplayMatrix());
        float deltaX = 0, deltaY = 0;

        if (frame != null) {
            final float vWidth = getWidth();
            final float vHeight = getHeight();

            if (frame.top > 0) {
                deltaY = -frame.top;
            }
            // If the image were shorter than the view, both rules fire and this later one wins,
            // aligning the bottom edge; e.g. a top at 63.5 after a drag gives deltaY -63.5.
            if (frame.bottom < vHeight) {
                deltaY = vHeight - frame.bottom;
            }

            if (frame.left > 0) {
                deltaX = -frame.left;
            }
            if (frame.right < vWidth) {
                deltaX = vWidth - frame.right;
            }

            userMatrix.postTranslate(deltaX, deltaY);
        }
    }

    /**
     * Returns the shared rectangle, or null when there is no drawable.
     */
    private RectF mapDrawableRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d != null) {
            drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(drawableRect);
            return drawableRect;
        }
        return null;
    }

    private void resetUserMatrix() {
        if (userMatrix != null) {
            userMatrix.reset();
            // Shows the base matrix alone straight away.
            setImageMatrix(getDisplayMatrix());
        }
    }


    /**
     * Base is applied first and user translations after it, so user moves are in view pixels; the
     * same instance is returned each time.
     */
    protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }
}
