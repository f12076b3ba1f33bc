/*
 * Gives a text view a font loaded from the app's assets and, when the number_animate attribute is
 * true, counts the first number in its text up from zero once. The constructor reads the attribute
 * and installs a pre-draw listener. The first frame whose text holds digits removes that listener
 * and hands the digit string to animateNumber. animateNumber turns the text into a format template
 * and rewrites it on each animator tick, keeping the animator in a field so that a new count or a
 * detach can cancel it.
 */
package com.telbenex.keyboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.telbenex.keyboard.commonutils.R;
import com.telbenex.keyboard.utils.NumberFormatUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTextView extends AppCompatTextView {

    private static final String TAG = "CustomTextView";

    /**
     * Group 1 captures the first run of digits in single-line text, e.g. "12" in "Level 12 of 30";
     * the lazy prefix is what makes it the first run, where a greedy one would capture only the
     * trailing "0".
     */
    private final String numberPattern = "^.*?(\\d+).*?$";
    private ValueAnimator numberAnimator;
    /**
     * Read once from XML in the constructor; the listener is only added there, so changing this
     * later has no effect.
     */
    private boolean animateNumbers = false;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/Montserrat-Regular.otf"));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            if (a != null) {
                animateNumbers = a.getBoolean(R.styleable.CustomTextView_number_animate, false);
                a.recycle();
            }
        }

        if (animateNumbers) {
            // Runs before every frame until the text has digits. Every draw pass goes ahead,
            // including the pass that starts the animation.
            this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    CharSequence text = getText();
                    if (!TextUtils.isEmpty(text)) {
                        Pattern pattern = Pattern.compile(numberPattern);
                        Matcher matcher = pattern.matcher(text);
                        if (matcher.find()) {
                            // Removed before the count starts: each tick sets text that still
                            // contains digits, so a listener left in place would restart the count
                            // on every frame.
                            CustomTextView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                            animateNumber(matcher.group(1));
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Replaces the first occurrence of the digits with %s, then animates 0 to the value. "Get 1500
     * coins" becomes "Get %s coins", filled each frame with formatThousands of the current value.
     */
    private void animateNumber(String group) {
        Number number = NumberFormatUtils.toNumber(group);
        int intVal = number.intValue();
        if (numberAnimator != null) {
            numberAnimator.cancel();
        }
        // The matched run is the first digits in the text, so its first occurrence is that same
        // run, and exactly that number becomes the %s slot.
        final String originalText = getText().toString().replaceFirst(Pattern.quote(group), "%s");
        // Counts from 0 up to the int value of the parsed number, e.g. 0 to 12 for "Level 12 of
        // 30".
        numberAnimator = ValueAnimator.ofInt(0, intVal);
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                String formatThousands = NumberFormatUtils.formatThousands(animatedValue);
                setText(String.format(originalText, formatThousands));
            }
        });
        numberAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        numberAnimator.setDuration(2000);
        numberAnimator.setStartDelay(1000);
        numberAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The count is not restarted on reattach, because the pre-draw listener was removed when
        // it began; the text keeps whatever value the last tick wrote.
        super.onDetachedFromWindow();
        // stop animation when detached from window
        if (numberAnimator != null) {
            numberAnimator.cancel();
        }
    }
}
