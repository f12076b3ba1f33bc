/*
 * Animates a press ripple drawn as two circles on a host view and delivers the click once the
 * release animation starts. Touch events enter through handleTouchEvent. A press posts a runnable
 * that, after the tap timeout, pulses the alpha of a fixed back circle at the view centre and then
 * slowly grows a front circle from the touch point toward the centre. On release, finishRipple
 * restarts the growth over the remaining share of fadeOutDuration and fades the front circle out,
 * and the fade start posts the click to a main-thread handler. The host must call draw, and
 * setSize before any touch, so radii and centres are known.
 */
package com.cmcm.onews.ui.wave;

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

import com.cmcm.onews.ui.ThrottledAction;

public class RippleEffect {

    private static final int MSG_CLICK = 0;

    /**
     * True sizes both circles from the shorter side divided by 2.2; false uses half the diagonal,
     * so the circle reaches every corner.
     */
    private boolean rectangular = true;

    private int backColor = 0;
    private int frontColor = 0;

    /**
     * Front circle alpha: startExpand sets it to fadeStartAlpha and startFadeIn animates it to
     * fadeEndAlpha.
     */
    private int fadeStartAlpha = 255;
    private int fadeEndAlpha = 0;

    /**
     * Back circle alpha range animated by startPulse; that circle always sits at the view centre
     * with the fixed radius.
     */
    private int pulseStartAlpha = 70;
    private int pulseEndAlpha = 255;

    private Paint backPaint;
    private Paint frontPaint;

    /**
     * Set before finishRipple cancels the pulse, so the pulse's end callback, which Android also
     * runs on cancel, does not start the slow growth.
     */
    private boolean released;
    /**
     * pendingPress means expandRunnable is posted but not yet run; touchDown lets this instance
     * keep receiving events while canTouch is false.
     */
    private boolean pendingPress = false;
    private boolean touchDown = false;

    private View.OnClickListener clickListener;

    /**
     * fadeOutDuration times the release growth and the delay before fading; fadeInDuration times
     * that fade and, unless instantFinish, the click delay; expandDuration is the slow growth
     * while held; idleFadeInDuration is the fade when nothing was animating at release.
     */
    private long fadeOutDuration = 250;
    private long idleFadeInDuration = 500;
    private long expandDuration = 1200;
    private long fadeInDuration = 150;

    private boolean instantFinish = false;
    private boolean alwaysExpand = true;

    /**
     * Static, so one instance's press blocks touches on every other instance until its click is
     * delivered or it ends without one.
     */
    private static boolean canTouch = true;

    /**
     * Bound to the main looper, so the click listener runs on the UI thread; canTouch is reopened
     * just before it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_CLICK:
                canTouch = true;
                if (RippleEffect.this.clickListener != null) {
                    RippleEffect.this.clickListener.onClick(RippleEffect.this.targetView);
                }
                break;
            default:
                break;
            }
        }
    };
    private View targetView = null;

    public RippleEffect(View view, boolean rectangular) {
        targetView = view;
        this.rectangular = rectangular;
        initPaints();
    }

    public void setAlphaRange(final int fadeStartAlpha, final int fadeEndAlpha, final int pulseStartAlpha,
            final int pulseEndAlpha) {
        this.fadeStartAlpha = fadeStartAlpha;
        this.fadeEndAlpha = fadeEndAlpha;
        this.pulseStartAlpha = pulseStartAlpha;
        this.pulseEndAlpha = pulseEndAlpha;
    }

    public void setColors(final int backColor, final int fontColor) {
        this.backColor = backColor;
        this.frontColor = fontColor;
        if (backPaint != null) {
            backPaint.setColor(this.backColor);
        }
        if (frontPaint != null) {
            frontPaint.setColor(this.frontColor);
        }
    }

    public void setDurations(final long fadeOutDuration, final long fadeInDuration, final long expandDuration,
            final long idleFadeInDuration) {
        this.fadeOutDuration = fadeOutDuration;
        this.fadeInDuration = fadeInDuration;
        this.expandDuration = expandDuration;
        this.idleFadeInDuration = idleFadeInDuration;
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setColor(backColor);
        backPaint.setAntiAlias(true);
        backPaint.setAlpha(0);

        frontPaint = new Paint();
        frontPaint.setColor(frontColor);
        frontPaint.setAntiAlias(true);
        frontPaint.setAlpha(0);

        invalidator = new ThrottledAction() {
            @Override
            protected void execute() {
                super.execute();
                targetView.invalidate();
            }
        };
    }

    /**
     * Insets shrink the clip in draw; clipBounds takes only the left and top insets, and only when
     * setSize runs, so set insets before the size.
     */
    float insetLeft = 0;
    float insetTop = 0;
    float insetRight = 0;
    float insetBottom = 0;

    public void setInsets(float left, float top, float right, float bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
    }

    /**
     * Touch area checked on ACTION_MOVE; leaving it ends the press without a click.
     */
    private RectF clipBounds = new RectF();

    public void setSize(float height, float width) {
        viewHeight = height;
        viewWidth = width;

        // A round ripple on a 300 by 400 view has a diagonal of 500, so both radii are 250; the
        // rectangular form gives 300 / 2.2, about 136.
        float diagonal = (float) Math.sqrt(Math.abs(viewHeight) * Math.abs(viewHeight) + Math.abs(viewWidth)
                * Math.abs(viewWidth));
        maxRadius = rectangular ? Math.min(viewHeight, viewWidth) / 2.2f : diagonal / 2;

        // radius is the fixed back circle size; maxRadius is where the front circle's growth
        // stops.
        radius = rectangular ? Math.min(viewHeight, viewWidth) / 2.2f : diagonal / 2;

        onRadiusChanged(radius);

        clipBounds.set(insetLeft, insetTop, viewWidth, viewHeight);
        targetView.invalidate();
    }

    /**
     * Hook for subclasses, called from setSize with the new radius.
     */
    protected void onRadiusChanged(float radius2) {

    }

    private float viewHeight;
    private float viewWidth;
    private float maxRadius;
    public float radius;
    private ThrottledAction invalidator;

    public void enableInstantFinish() {
        instantFinish = true;
    }

    /**
     * Fades the front circle from fadeStartAlpha to fadeEndAlpha after delay. When it starts, the
     * pulse is stopped and the back circle hidden, and with finish set the click is posted.
     * Removing any queued MSG_CLICK first keeps one click per release.
     */
    private void startFadeIn(final long duration, final long delay, final boolean finish) {
        fadeAnimator = ValueAnimator.ofInt(fadeStartAlpha, fadeEndAlpha).setDuration(duration);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setStartDelay(delay);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int alpha = (Integer) animation.getAnimatedValue();
                frontPaint.setAlpha(alpha);
                invalidator.runThrottled(false);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }
                backPaint.setAlpha(0);
                invalidator.runThrottled(false);

                if (finish) {
                    handler.removeMessages(MSG_CLICK);
                    handler.sendEmptyMessageDelayed(MSG_CLICK, instantFinish ? 0 : fadeInDuration);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidator.runThrottled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.start();
    }

    private void cancelPendingPress() {
        targetView.removeCallbacks(expandRunnable);
    }

    public void handleTouchEvent(final MotionEvent event) {

        // While another instance's press holds canTouch false, touches are dropped unless this
        // instance owns the current press.
        if (!canTouch && !touchDown) {
            return;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown = true;
            canTouch = false;
            // Cancels every animator and zeroes both alphas and the growth radius, so each press
            // starts from nothing.
            resetState();
            centerX = event.getX();
            centerY = event.getY();
            if (pendingPress) {
                cancelPendingPress();
            }
            pendingPress = true;
            // The pulse waits for the tap timeout, so a press cancelled sooner shows nothing.
            targetView.postDelayed(expandRunnable, ViewConfiguration.getTapTimeout());
            break;
        case MotionEvent.ACTION_MOVE:
            // Leaving clipBounds ends the press once, as not clicked.
            if (!released && !clipBounds.contains(event.getX(), event.getY())) {
                cancelPendingPress();
                released = true;
                finishRipple(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (pendingPress) {
                cancelPendingPress();
            }
            if (!released) {
                released = true;
                finishRipple(false);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!released) {
                // A tap shorter than the tap timeout starts the pulse at once instead of waiting
                // for the posted runnable.
                if (pendingPress) {
                    cancelPendingPress();
                    expandRunnable.run();
                }
                released = true;
                finishRipple(true);
            }
            break;
        }
    }

    private void resetState() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (centerXAnimator != null) {
            centerXAnimator.cancel();
        }
        if (centerYAnimator != null) {
            centerYAnimator.cancel();
        }
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
        released = false;

        animatedRadius = 0;
        if (backPaint != null) {
            backPaint.setAlpha(0);
        }
        if (frontPaint != null) {
            frontPaint.setAlpha(0);
        }
    }

    private void startPulse(final long duration) {

        pulseAnimator = ValueAnimator.ofInt(pulseStartAlpha, pulseEndAlpha).setDuration(duration);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int alpha = (Integer) animation.getAnimatedValue();
                backPaint.setAlpha(alpha);
                invalidator.runThrottled(false);

            }
        });
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Growth follows the pulse only while the finger is still down.
                if (!released) {
                    startExpand(expandDuration);
                }
                invalidator.runThrottled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pulseAnimator.start();
    }

    private void finishRipple(final boolean userReleased) {
        touchDown = false;
        // No click will follow, so canTouch is reopened here rather than by the handler.
        if (!userReleased) {
            canTouch = true;
        }
        float fraction;
        boolean isExpandingOrShrinking = false;
        // If a pulse or growth is in progress, growth restarts from the current radius and the
        // fade follows it; otherwise only the fade runs.
        if ((centerXAnimator != null && centerXAnimator.isRunning()) || (pulseAnimator != null && pulseAnimator.isRunning())) {
            isExpandingOrShrinking = centerXAnimator != null && centerXAnimator.isRunning();
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            if (centerXAnimator != null) {
                centerXAnimator.cancel();
            }
            if (centerYAnimator != null) {
                centerYAnimator.cancel();
            }
            if (radiusAnimator != null) {
                // Share of growth left. A running growth at fraction 0.25 gives 0.75, so with 250
                // ms the new growth lasts 187 ms and the fade is delayed 187 ms; a growth that has
                // stopped counts as 1.
                fraction = radiusAnimator.isRunning() ? (1 - radiusAnimator.getAnimatedFraction()) : 1;
                radiusAnimator.cancel();
            } else {
                fraction = 1;
            }
            if (frontPaint != null) {
                frontPaint.setAlpha(fadeStartAlpha);
            }

            // alwaysExpand keeps the growth restart even when only the pulse was running.
            if (userReleased || isExpandingOrShrinking || alwaysExpand) {
                startExpand((long) (fadeOutDuration * fraction));
            }
            startFadeIn(fadeInDuration, (long) (fadeOutDuration * fraction), userReleased);

        } else {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
            if (backPaint != null) {
                backPaint.setAlpha(0);
                invalidator.runThrottled(false);
            }
            // Nothing was animating: the back circle is hidden and the front fades over
            // idleFadeInDuration with no delay.
            startFadeIn(idleFadeInDuration, 0, userReleased);
        }
    }

    /**
     * Moves the front circle's centre from its current point to the view centre and its radius
     * from animatedRadius to maxRadius, all linearly over duration; only the radius updates
     * request a redraw.
     */
    private void startExpand(final long duration) {

        frontPaint.setAlpha(fadeStartAlpha);

        centerXAnimator = ValueAnimator.ofFloat(centerX, viewWidth / 2).setDuration(duration);
        centerXAnimator.setInterpolator(new LinearInterpolator());
        centerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float animvalue = (Float) animation.getAnimatedValue();
                centerX = animvalue;
            }
        });
        centerXAnimator.start();

        centerYAnimator = ValueAnimator.ofFloat(centerY, viewHeight / 2).setDuration(duration);
        centerYAnimator.setInterpolator(new LinearInterpolator());
        centerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float animvalue = (Float) animation.getAnimatedValue();
                centerY = animvalue;
            }
        });
        centerYAnimator.start();

        radiusAnimator = ValueAnimator.ofFloat(animatedRadius, maxRadius).setDuration(duration);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float animvalue = (Float) animation.getAnimatedValue();
                animatedRadius = animvalue;
                invalidator.runThrottled(false);
            }
        });
        radiusAnimator.start();
    }

    ValueAnimator centerXAnimator;
    ValueAnimator centerYAnimator;
    ValueAnimator radiusAnimator;
    ValueAnimator fadeAnimator;
    ValueAnimator pulseAnimator;

    float centerX, centerY, animatedRadius;

    public void setOnClickListener(final View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Clears the pending flag and starts a 140 ms back-circle pulse, whose end begins the slow
     * growth if still held.
     */
    Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            pendingPress = false;
            startPulse(140);
        }
    };

    /**
     * Clips to the view minus insets, then draws the fixed back circle at the centre and the
     * moving front circle; a circle whose alpha is 0 is skipped.
     */
    public void draw(final Canvas canvas) {
        canvas.save();
        canvas.clipRect(insetLeft, insetTop, viewWidth - insetRight, viewHeight - insetBottom);
        if (backPaint != null && backPaint.getAlpha() != 0) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, backPaint);
        }
        if (frontPaint != null && frontPaint.getAlpha() != 0) {
            canvas.drawCircle(centerX, centerY, animatedRadius, frontPaint);
        }
        canvas.restore();
    }

}
