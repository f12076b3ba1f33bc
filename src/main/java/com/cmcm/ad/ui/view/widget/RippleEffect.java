/*
 * Draws a two-part press effect for a host View, which must forward its touches to onTouchEvent,
 * call draw from its own drawing and report its size through setSize. A press schedules
 * pressDelayTask after the tap timeout; it fades in a background circle at the view centre, and
 * when that ends with the press still held, a ripple circle grows from the touch point while its
 * centre slides to the view centre. Lifting or aborting the press goes through finishRipple, which
 * shortens any growth still running and then fades the ripple; a lift also schedules CLICK_MESSAGE
 * so the click listener runs on the main thread. Each animator update redraws the host through
 * invalidator.
 */
package com.cmcm.ad.ui.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

/**
 * 水波纹的画法
 * 
 */
public class RippleEffect{

    private static final int CLICK_MESSAGE = 0;
    private Paint ripplePaint;
    private Paint backgroundPaint;

    /**
     * Radius the ripple grows to; radius below is the background circle's radius, and setSize
     * gives both the same value.
     */
    private float maxRadius;
    public float radius;

    /**
     * Ripple centre, starting at the touch point and animated toward the view centre during
     * growth.
     */
    float centerX;
    float centerY;
    float rippleRadius;

    private float viewHeight;
    private float viewWidth;

    /**
     * Area touch moves must stay inside; a move outside it aborts the press without a click.
     */
    private RectF bounds = new RectF();

    /**
     * Alpha ranges are read each time an animator is created, so changes apply from the next
     * animation on.
     */
    private int rippleStartAlpha = 0xFF;
    private int rippleEndAlpha = 0;

    private int backgroundStartAlpha = 70;
    private int backgroundEndAlpha = 0xFF;

    private int backgroundColor = 0xffe9edf2;
    private int rippleColor = 0xffd9e0e7;
    private boolean circleShape = true;

    /**
     * True from a down event until pressDelayTask has run or been removed.
     */
    private boolean tapPending = false;

    /**
     * Lets this instance keep receiving its own events while the shared touchAvailable is false.
     */
    private boolean pressDown = false;

    /**
     * Durations in milliseconds: expandDuration for normal growth, cancelDuration for the fade
     * when nothing is animating, centerAnimDuration for the shortened finishing growth, and
     * fadeDuration for the ripple fade and the click delay.
     */
    private long expandDuration = 1200;
    private long cancelDuration = 500;
    private long centerAnimDuration = 250;
    private long fadeDuration = 150;
    /**
     * When set, the click is sent as soon as the ripple fade starts instead of fadeDuration later.
     */
    private boolean instantFinish = false;
    /**
     * Lets an aborted press still finish its growth before fading.
     */
    private boolean keepRipple = true;

    private View view = null;

    /**
     * Static, so one pending press blocks new presses on every RippleEffect until an abort or
     * delivery of the click sets it back to true.
     */
    static private boolean touchAvailable = true;

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    /**
     * Bound to the main looper, so the click listener is called on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CLICK_MESSAGE:
                touchAvailable = true;

                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                break;
            }
        }
    };

    /**
     * Set once the press is lifted or aborted; it stops a second finishRipple call and keeps a
     * finished background fade from starting growth.
     */
    private boolean cancelled;
    ValueAnimator radiusAnimator;
    ValueAnimator backgroundFadeAnimator;
    ValueAnimator rippleFadeAnimator;
    ValueAnimator centerXAnimator;
    ValueAnimator centerYAnimator;

    private RippleInvalidator invalidator;

    float clipLeft = 0;
    float clipTop = 0;
    float clipRight = 0;
    float clipBottom = 0;
    public RippleEffect(View view) {
        this(view, true);
    }
    public void setKeepRipple(boolean keepRipple){
        this.keepRipple = keepRipple;
    }
    /**
     * Paint.setColor also takes the colour's alpha, so calling this during an animation replaces
     * the current alpha until the next animator update.
     */
    public void setColors(int bgColor, int rColor){
        this.backgroundColor = bgColor;
        this.rippleColor = rColor;
        if (this.backgroundPaint != null) {
            this.backgroundPaint.setColor(this.backgroundColor);
        }
        if (this.ripplePaint != null) {
            this.ripplePaint.setColor(this.rippleColor);
        }
    }
    
    public void setRippleAlphas(int rippleStartAlpha, int rippleEndAlpha,
            int bgStartAlpha,
            int bgEndAlpha){
        this.rippleStartAlpha = rippleStartAlpha;
        this.rippleEndAlpha = rippleEndAlpha;
        this.backgroundStartAlpha = bgStartAlpha;
        this.backgroundEndAlpha = bgEndAlpha;
    }
    public RippleEffect(View view, boolean circleShape) {
        this.view = view;
        this.circleShape = circleShape;
        initPaints();
    }

    /**
     * Both paints start at alpha 0, which draw treats as nothing to paint.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(0);

        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setAlpha(0);

        // The override adds a host invalidate to each invalidation the RippleInvalidator performs.
        invalidator = new RippleInvalidator() {
            @Override
            protected void onInvalidate() {
                super.onInvalidate();
                view.invalidate();
            }
        };
    }

    /**
     * Arguments are stored in order as centerAnimDuration, fadeDuration, expandDuration and
     * cancelDuration.
     */
    public void setDurations(long centerAnimD, long bgAnimD, long expandAnimD,
            long fadeAnimD){
        this.centerAnimDuration = centerAnimD;
        this.fadeDuration = bgAnimD;
        this.expandDuration = expandAnimD;
        this.cancelDuration = fadeAnimD;
    }
    /**
     * Takes height first. With circleShape a 100 × 220 view gives both radii 100 / 2.2 ≈ 45.5;
     * otherwise a 300 × 400 view gives half of the 500 diagonal, 250.
     */
    public void setSize(float h, float w) {
        this.viewHeight = h;
        this.viewWidth = w;
        float diameter = (float)Math.sqrt(
                Math.abs(this.viewHeight) * Math.abs(this.viewHeight)
                        + Math.abs(this.viewWidth) * Math.abs(this.viewWidth));

        maxRadius = circleShape ? Math.min(this.viewHeight, this.viewWidth)
                / 2.2f
                : diameter
                        / 2.0f;

        radius = circleShape ? Math.min(this.viewHeight, this.viewWidth)
                / 2.2f
                : diameter
                        / 2.0f;
        // Hook for subclasses, called with the new background radius before bounds are updated and
        // the view is redrawn.
        onRadiusChanged(radius);
        bounds.set(clipLeft, clipTop, viewWidth,viewHeight);
        view.invalidate();
    }
    protected void onRadiusChanged(float newRadius){
        
    }

    public void setInstantFinish() {
        this.instantFinish = true;
    }

    /**
     * Fades the ripple alpha after delay; when the fade actually starts, the background is hidden
     * and, if sendClick, the click is scheduled.
     */
    private void fadeRipple(long duration, long delay, final boolean sendClick) {
        rippleFadeAnimator = ValueAnimator.ofInt(rippleStartAlpha, rippleEndAlpha)
                .setDuration(duration);
        rippleFadeAnimator.setInterpolator(new LinearInterpolator());
        rippleFadeAnimator.setStartDelay(delay);
        rippleFadeAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int a = (Integer)valueAnimator.getAnimatedValue();
                        ripplePaint.setAlpha(a);
                        invalidator.requestInvalidate(false);
                    }
                });
        rippleFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cancelling first keeps a still running background fade from raising the alpha
                // again after it is set to 0.
                if (backgroundFadeAnimator != null) {
                    backgroundFadeAnimator.cancel();
                }
                backgroundPaint.setAlpha(0);
                invalidator.requestInvalidate(false);

                if (sendClick) {
                    // Removing earlier messages leaves at most one pending click for this
                    // instance.
                    handler.removeMessages(CLICK_MESSAGE);
                    handler.sendEmptyMessageDelayed(CLICK_MESSAGE,
                            instantFinish ? 0
                                    : fadeDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidator.requestInvalidate(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rippleFadeAnimator.start();
    }

    private void cancelPressTask() {
        view.removeCallbacks(pressDelayTask);
    }

    public void onTouchEvent(MotionEvent event) {
        // Events are dropped while another press holds touchAvailable, unless this instance owns
        // the current press.
        if (!(touchAvailable || pressDown)) {
            return;
        }

        // The touch listener sees every accepted event first; its return value is ignored.
        if (touchListener != null) {
            touchListener.onTouch(view, event);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressDown = true;
            touchAvailable = false;
            // Clears cancelled and both alphas, so a new press restarts with a zero-radius ripple
            // at the new touch point.
            resetState();
            centerX = event.getX();
            centerY = event.getY();

            if (tapPending) {
                cancelPressTask();
            }
            tapPending = true;
            // The background fade waits for the tap timeout; an earlier lift runs the task at
            // once, while an abort removes it.
            view.postDelayed(pressDelayTask, ViewConfiguration.getTapTimeout());

            break;
        case MotionEvent.ACTION_UP:
            if (!cancelled) {
                if (tapPending) {
                    cancelPressTask();
                    // Running the task now still gives a quick tap its background fade, which also
                    // sends finishRipple into its shortening branch.
                    pressDelayTask.run();
                }
                cancelled = true;
                finishRipple(true);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            if (tapPending) {
                cancelPressTask();
            }
            if (!cancelled) {
                cancelled = true;
                finishRipple(false);
            }

            break;
        case MotionEvent.ACTION_MOVE:
            // A move outside bounds ends the press as not pressed, so no click is sent.
            if (!(cancelled || bounds
                    .contains(event.getX(), event.getY()))) {
                cancelPressTask();
                cancelled = true;
                finishRipple(false);
            }
            break;
        }

    }

    private void resetState() {
        cancelled = false;
        rippleRadius = 0;

        if (backgroundPaint != null) {
            backgroundPaint.setAlpha(0);
        }
        if (ripplePaint != null) {
            ripplePaint.setAlpha(0);
        }
    }

    /**
     * Runs after the tap timeout, or directly on a quick lift; the background fade-in lasts 140
     * ms.
     */
    Runnable pressDelayTask = new Runnable() {

        @Override
        public void run() {
            tapPending = false;
            startBackgroundFade(140);
        }
    };

    private void startBackgroundFade(long duration) {
        backgroundFadeAnimator = ValueAnimator
                .ofInt(backgroundStartAlpha, backgroundEndAlpha)
                .setDuration(duration);
        backgroundFadeAnimator.setInterpolator(new LinearInterpolator());
        backgroundFadeAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int a = (Integer)valueAnimator.getAnimatedValue();

                        backgroundPaint.setAlpha(a);
                        invalidator.requestInvalidate(false);
                    }
                });
        backgroundFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also calls onAnimationEnd, and cancelled is already true then, so a
                // press that ended during the fade does not start a second growth here.
                if (!cancelled) {
                    startExpandAnimation(expandDuration);
                }

                invalidator.requestInvalidate(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backgroundFadeAnimator.start();
    }

    private void finishRipple(boolean pressed) {
        pressDown = false;
        // A lift keeps touchAvailable false until the click message arrives; an abort frees it at
        // once.
        if (!pressed) {
            touchAvailable = true;
        }

        // Shortening branch: the press ended while the background was fading or the ripple was
        // still growing.
        if ((centerXAnimator != null && centerXAnimator.isRunning())
                || (backgroundFadeAnimator != null && backgroundFadeAnimator
                        .isRunning())) {
            boolean rippleRunning = centerXAnimator != null
                    && centerXAnimator
                            .isRunning();

            if (rippleFadeAnimator != null) {
                rippleFadeAnimator.cancel();
            }
            if (backgroundFadeAnimator != null) {
                backgroundFadeAnimator.cancel();
            }
            if (centerXAnimator != null) {
                centerXAnimator.cancel();
            }
            if (centerYAnimator != null) {
                centerYAnimator.cancel();
            }

            // Scales the finishing time by the growth still left: with the radius animator at
            // fraction 0.25, animScale is 0.75, so growth ends in 250 × 0.75 ≈ 187 ms and the fade
            // starts then.
            float animScale = 1.0f;
            if (radiusAnimator != null) {
                animScale = radiusAnimator.isRunning() ? 1 - radiusAnimator
                        .getAnimatedFraction()
                        : 1;
                radiusAnimator.cancel();
            }
            if (ripplePaint != null) {
                ripplePaint.setAlpha(rippleStartAlpha);
            }

            // An abort with keepRipple off and no growth in progress fades the ripple where it is
            // without growing it.
            if (pressed || rippleRunning || keepRipple) {
                startExpandAnimation((long) (centerAnimDuration * animScale));
            }
            fadeRipple(fadeDuration,
                    (long) (centerAnimDuration * animScale), pressed);

        } else {

            // Nothing is animating, as after growth has finished, so the background is hidden and
            // the ripple fades over cancelDuration, sending the click only when pressed.
            if (rippleFadeAnimator != null) {
                rippleFadeAnimator.cancel();
            }

            if (backgroundFadeAnimator != null) {
                backgroundFadeAnimator.cancel();
            }

            if (backgroundPaint != null) {
                backgroundPaint.setAlpha(0);
                invalidator.requestInvalidate(false);
            }

            fadeRipple(cancelDuration, 0, pressed);
        }
    }

    /**
     * Grows the ripple from its current radius to maxRadius while its centre moves to the view
     * centre; the three animators share one duration, and only radius updates request a redraw,
     * which also picks up the centre values.
     */
    private void startExpandAnimation(long duration) {
        ripplePaint.setAlpha(rippleStartAlpha);
        centerXAnimator = ValueAnimator
                .ofFloat(centerX, viewWidth / 2.0f).setDuration(duration);
        centerXAnimator.setInterpolator(new LinearInterpolator());
        centerXAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float a = (Float)valueAnimator.getAnimatedValue();
                        centerX = a;
                    }
                });
        centerXAnimator.start();

        centerYAnimator = ValueAnimator
                .ofFloat(centerY, viewHeight / 2.0f).setDuration(duration);
        centerYAnimator.setInterpolator(new LinearInterpolator());
        centerYAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float a = (Float)valueAnimator.getAnimatedValue();
                        centerY = a;
                    }
                });
        centerYAnimator.start();

        // Starting from rippleRadius lets a finishing growth continue from where the cancelled one
        // stopped.
        radiusAnimator = ValueAnimator.ofFloat(rippleRadius, maxRadius)
                .setDuration(duration);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        radiusAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float a = (Float)valueAnimator.getAnimatedValue();
                        rippleRadius = a;
                        invalidator.requestInvalidate(false);
                    }
                });
        radiusAnimator.start();
    }

    /**
     * Register a callback to be invoked when this view is clicked.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Clips to clipLeft, clipTop through viewWidth − clipLeft, viewHeight, then draws the
     * background at the view centre and the ripple at its current centre, skipping any paint with
     * zero alpha.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(this.clipLeft, this.clipTop, this.viewWidth
                - this.clipLeft, this.viewHeight);

        if (backgroundPaint != null && backgroundPaint.getAlpha() != 0) {
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius,
                    backgroundPaint);
        }

        if (ripplePaint != null && ripplePaint.getAlpha() != 0) {
            canvas.drawCircle(centerX, centerY, rippleRadius, ripplePaint);
        }
        canvas.restore();
    }

    /**
     * Only stored here; bounds picks up clipLeft and clipTop at the next setSize, while draw reads
     * them on every frame.
     */
    public void setClipBounds(float left, float top, float right, float bottom) {
        this.clipLeft = left;
        this.clipTop = top;
        this.clipRight = right;
        this.clipBottom = bottom;
    }
}
