/*
 * An ImageView that keeps spinning with the rotate animation resource: each constructor loads the
 * animation, gives it a linear interpolator and starts it, and changes to this view's visibility
 * restart or clear it.
 */
package com.us.ad.downloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.us.api.R;

public class CustomProgressBarCircle extends ImageView {
    private Animation rotateAnimation;

    public CustomProgressBarCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimation(context);
    }

    public CustomProgressBarCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAnimation(context);
    }

    public CustomProgressBarCircle(Context context) {
        super(context);
        setupAnimation(context);
    }


    private void setupAnimation(Context context) {
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // A linear interpolator keeps the rotation speed constant instead of easing at the start
        // and end of each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        startAnimation(rotateAnimation);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The null check skips the callback until setupAnimation has assigned the animation.
        if (rotateAnimation != null) {
            // Only changes to this view's own visibility count, so a change reported for a parent
            // does not start or stop the spin.
            if (changedView == this) {
                if (visibility != GONE && visibility != INVISIBLE) {
                    startAnimation(rotateAnimation);
                } else {
                    clearAnimation();
                }
            }
        }
    }
}
