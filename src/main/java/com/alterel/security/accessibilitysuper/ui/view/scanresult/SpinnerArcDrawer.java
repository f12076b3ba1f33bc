/*
 * Animates the arc of an IconProgressView with four ValueAnimators: an endless rotation, a grow
 * and a shrink that start each other in turn, and a fade used for a gradual stop. Each animator
 * writes one field through a setter that invalidates the view. drawProgress combines those fields
 * into the arc's start angle and sweep. rotationOffset grows at each switch between grow and
 * shrink so the arc's ends don't jump. Each shrink blends the icon color toward the next
 * configured color, and the grow that follows starts with that color.
 */
package com.alterel.security.accessibilitysuper.ui.view.scanresult;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Draws a rotating arc whose sweep grows and shrinks while cycling through colors.
 */
class SpinnerArcDrawer implements ProgressDrawer {

    private static final long ROTATION_DURATION = 2000;
    private static final long SWEEP_DURATION = 600;
    private static final long FADE_DURATION = 200;
    private static final ArgbEvaluator COLOR_EVALUATOR = new ArgbEvaluator();
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private IconProgressView progressView;

    /**
     * Grows by minSweep at each grow start and by 360 - maxSweep at each shrink start;
     * drawProgress subtracts it, which keeps the arc's start angle continuous across each switch.
     */
    private float rotationOffset = 0f;
    private float rotationAngle = 0f;
    private float sweepAngle;
    /**
     * 1 draws the full sweep and 0 draws nothing; only the fade animator lowers it.
     */
    private float fadeFactor = 1.0f;

    /**
     * True while growing, when the tail end is fixed relative to the rotation; false while
     * shrinking, when the head end is fixed and the tail catches up.
     */
    private boolean sweeping;
    /**
     * True only for the first grow after start, which grows from 0 instead of from minSweep.
     */
    private boolean fullSweep;

    private ValueAnimator rotateAnimator;
    private ValueAnimator growAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator fadeAnimator;

    private Interpolator growInterpolator;
    private Interpolator rotateInterpolator;

    /**
     * Index into colors of the color the arc currently uses; it advances by one, wrapping around,
     * at the end of each shrink.
     */
    private int colorIndex;
    private int[] colors;
    private int currentColor;

    private float sweepSpeed;
    private float rotateSpeed;
    private int minSweep;
    private int maxSweep;

    private IconProgressView.ProgressStopListener pendingStopListener;

    public SpinnerArcDrawer(@NonNull IconProgressView progressView,
            @NonNull SpinnerConfig config) {
        this.progressView = progressView;
        this.growInterpolator = config.growInterpolator;
        this.rotateInterpolator = config.rotateInterpolator;
        this.colorIndex = 0;
        this.colors = config.colors;
        // colors must have at least one entry.
        this.currentColor = colors[colorIndex];
        this.sweepSpeed = config.sweepSpeed;
        this.rotateSpeed = config.rotateSpeed;
        this.minSweep = config.minSweep;
        this.maxSweep = config.maxSweep;

        setupAnimators();
    }

    private void resetArc() {
        fullSweep = true;
        fadeFactor = 1.0f;
        progressView.getIconView().setColor(currentColor);
    }

    @Override
    public void drawProgress(Canvas canvas, Paint paint) {
        // While shrinking, the start moves forward by 360 - sweep, which leaves the head fixed: at
        // rotation 100, offset 0 and sweep 200, the start is 260 and the end is 460, which is 100
        // degrees.
        float start = rotationAngle - rotationOffset;
        float sweep = sweepAngle;
        if (!sweeping) {
            start += (360 - sweep);
        }
        start %= 360f;
        // Fading trims the arc from its start end: a sweep of 200 at factor 0.25 becomes 50 with
        // the start moved forward 150, so the far end stays put.
        if (fadeFactor < 1.0f) {
            float faded = sweep * fadeFactor;
            start += sweep - faded;
            start %= 360f;
            sweep = faded;
        }
        canvas.drawArc(progressView.getArcBounds(), start, sweep, false, paint);
    }

    @Override
    public void start() {
        // A running fade is cancelled before the arc is reset to full opacity and the first color.
        fadeAnimator.cancel();
        resetArc();
        rotateAnimator.start();
        growAnimator.start();
    }

    @Override
    public void stop() {
        cancelAll();
    }

    private void cancelAll() {
        rotateAnimator.cancel();
        growAnimator.cancel();
        shrinkAnimator.cancel();
        fadeAnimator.cancel();
    }

    private void beginGrow() {
        sweeping = true;
        rotationOffset += minSweep;
    }

    private void beginShrink() {
        sweeping = false;
        rotationOffset += (360 - maxSweep);
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
        progressView.invalidateProgress();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        progressView.invalidateProgress();
    }

    private void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
        progressView.invalidateProgress();
    }

    private void setupAnimators() {
        rotateAnimator = ValueAnimator.ofFloat(0, 360f);
        rotateAnimator.setInterpolator(rotateInterpolator);
        // A higher speed shortens the cycle: rotateSpeed 2 gives 1000 ms per turn.
        rotateAnimator.setDuration((long) (ROTATION_DURATION / rotateSpeed));
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The angle is 360 degrees times the animation fraction, so each repeat restarts
                // at 0.
                float rotation = 360f * AnimatorUtils.getFraction(animation);
                setRotationAngle(rotation);
            }
        });
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

        growAnimator = ValueAnimator.ofFloat(minSweep, maxSweep);
        growAnimator.setInterpolator(growInterpolator);
        growAnimator.setDuration((long) (SWEEP_DURATION / sweepSpeed));
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = AnimatorUtils.getFraction(animation);
                float sweep;
                if (fullSweep) {
                    // The first grow after start begins from an empty arc rather than from
                    // minSweep.
                    sweep = maxSweep * progress;
                } else {
                    sweep = minSweep + progress * (maxSweep - minSweep);
                }
                setSweepAngle(sweep);
            }
        });
        growAnimator.addListener(new ValidAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sweeping = true;
            }

            @Override
            protected void onValidAnimationEnd(Animator animation) {
                if (isValid()) {
                    fullSweep = false;
                    beginShrink();
                    shrinkAnimator.start();
                }
            }
        });

        shrinkAnimator = ValueAnimator.ofFloat(maxSweep, minSweep);
        shrinkAnimator.setInterpolator(growInterpolator);
        shrinkAnimator.setDuration((long) (SWEEP_DURATION / sweepSpeed));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = AnimatorUtils.getFraction(animation);
                // Sweep goes from maxSweep down to minSweep as progress goes from 0 to 1.
                float sweep = maxSweep - progress * (maxSweep - minSweep);
                setSweepAngle(sweep);

                // Color fading effect
                long duration = animation.getDuration();
                long playTime = animation.getCurrentPlayTime();
                final float fraction = (float) playTime / duration;
                final float minFraction = 0.7f;
                // Blends only over the last 30% of play time: at fraction 0.85 the factor is 0.5,
                // halfway between the current color and the next one.
                if (colors.length > 1 && fraction > minFraction) {
                    int from = currentColor;
                    int to = colors[(colorIndex + 1) % colors.length];
                    float factor = (fraction - minFraction) / 0.3f;
                    int color = (Integer) COLOR_EVALUATOR.evaluate(factor, from, to);
                    progressView.getIconView().setColor(color);
                }
            }
        });
        shrinkAnimator.addListener(new ValidAnimatorListener() {
            @Override
            protected void onValidAnimationEnd(Animator animation) {
                if (isValid()) {
                    beginGrow();
                    // The index advances only here, so the color blended toward during the shrink
                    // becomes currentColor when the next grow starts.
                    colorIndex = (colorIndex + 1) % colors.length;
                    currentColor = colors[colorIndex];
                    progressView.getIconView().setColor(currentColor);
                    growAnimator.start();
                }
            }
        });

        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = AnimatorUtils.getFraction(animation);
                setFadeFactor(1 - progress);
            }
        });
    }

    @Override
    public void progressiveStop(IconProgressView.ProgressStopListener listener) {
        // Ignored when the view isn't running or a fade is already under way, so the fade and its
        // listener are not started twice.
        if (!progressView.isRunning() || fadeAnimator.isRunning()) {
            return;
        }

        pendingStopListener = listener;
        fadeAnimator.addListener(new ValidAnimatorListener() {
            @Override
            public void onValidAnimationEnd(Animator animation) {
                // The listener removes itself so that later stops don't pile up listeners on the
                // shared fade animator.
                fadeAnimator.removeListener(this);
                // The pending listener is read and cleared before the callback, so it is called at
                // most once.
                IconProgressView.ProgressStopListener stopListener = pendingStopListener;
                pendingStopListener = null;
                if (isValid()) {
                    setFadeFactor(0f);
                    progressView.stop();
                    if (stopListener != null) {
                        stopListener.onProgressStopped(progressView);
                    }
                }
            }
        });
        fadeAnimator.start();
    }
}
