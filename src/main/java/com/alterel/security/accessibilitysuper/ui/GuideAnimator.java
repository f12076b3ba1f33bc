/*
 * Loops a hand-guide animation over a target view. After an 800 ms delay the target slides into
 * place from an offset to the left and below over 1000 ms. Then, over 500 ms, either a tick fades
 * in or a toggle scales in while the target fades out. startAnimation builds a new AnimatorSet for
 * each cycle, and the end listener of the second animator calls startAnimation again, so the loop
 * runs until stop() sets the shared stopped flag. setViews must be called first, because the
 * animators capture target and the listeners read tickView or toggleView.
 */
package com.alterel.security.accessibilitysuper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.alterel.security.accessibilitysuper.ui.widget.TickView;
import com.alterel.security.accessibilitysuper.ui.widget.ToggleView;
import com.alterel.security.accessibilitysuper.util.DensityUtils;

public class GuideAnimator {

    /**
     * Fixed at construction; it chooses the tick fade or the toggle scale as the second phase of
     * every cycle.
     */
    private final boolean useTick;
    /**
     * Holds only the most recent cycle's set, which is the one stop() ends.
     */
    private AnimatorSet animatorSet;
    private View target;
    private TickView tickView;
    private ToggleView toggleView;

    /**
     * Starting offset of the slide-in; translation animates from these values to 0, the view's
     * resting position.
     */
    final float startX = DensityUtils.dipToPx(-60.0F);
    final float startY = DensityUtils.dipToPx(70.0F);

    /**
     * Never cleared, so after stop() a later startAnimation() plays one cycle and does not repeat.
     */
    private boolean stopped;

    public GuideAnimator(boolean useTick) {
        this.useTick = useTick;
    }

    public void setViews(View target, TickView tickView, ToggleView toggleView) {
        this.target = target;
        this.tickView = tickView;
        this.toggleView = toggleView;
    }

    public void startAnimation() {
        ValueAnimator slideIn = createSlideInAnimator();
        ValueAnimator symbolIn = useTick ? createTickAnimator() : createToggleAnimator();
        animatorSet = new AnimatorSet();
        // The symbol phase waits until the target is in place, so one full cycle takes 800 + 1000
        // + 500 = 2300 ms.
        animatorSet.playSequentially(slideIn, symbolIn);
        animatorSet.setStartDelay(800);
        animatorSet.start();
    }

    public void stop() {
        // Set before end() so the end listeners that run during end() see it and do not restart
        // the loop.
        stopped = true;
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    private ValueAnimator createSlideInAnimator() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, 0);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, 0);
        ObjectAnimator moveIn = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
        moveIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Undoes what the previous cycle left behind (tick at alpha 1, toggle shown,
                // target at alpha 0) and puts the target back at the start offset, fully visible.
                if (useTick) {
                    tickView.setAlpha(0f);
                } else {
                    toggleView.reset();
                }
                target.setTranslationX(startX);
                target.setTranslationY(startY);
                target.setAlpha(1f);
                target.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the rest position, so an early cancel or end leaves no leftover offset.
                target.setTranslationX(0);
                target.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        moveIn.setDuration(1000);
        return moveIn;
    }

    private ValueAnimator createTickAnimator() {
        ValueAnimator tickOut = ValueAnimator.ofFloat(0f, 1f);
        tickOut.setDuration(500);
        tickOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cross-fade that always sums to 1: at fraction 0.25 the tick has alpha 0.25 and
                // the target 0.75.
                float value = animation.getAnimatedFraction();
                tickView.setAlpha(value);
                target.setAlpha(1 - value);
            }
        });
        tickOut.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the final alphas even when the animation ended early, then repeats unless
                // stopped.
                tickView.setAlpha(1f);
                target.setAlpha(0f);
                if (!stopped) {
                    startAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        return tickOut;
    }

	private ValueAnimator createToggleAnimator() {
		ValueAnimator scale = ValueAnimator.ofFloat(0f, 1f);
		scale.setDuration(500);
		// With AccelerateInterpolator the animated fraction is the square of the elapsed share. At
		// 250 ms the coefficient is 0.25 and the target alpha is 0.75.
		scale.setInterpolator(new AccelerateInterpolator());
		scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                toggleView.setCoef(value);
				target.setAlpha(1 - value);
			}
		});
        scale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                toggleView.show();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the toggle hidden and the target invisible before restarting; the next
                // slide-in resets both.
                toggleView.hide();
                target.setAlpha(0f);
                if (!stopped) {
                    startAnimation();
                }
            }
        });
		return scale;
	}
}
