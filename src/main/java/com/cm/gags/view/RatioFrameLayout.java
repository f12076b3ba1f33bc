/*
 * Sizes its height from its measured width divided by a ratio taken from the ratio1 layout
 * attribute or setRatio. A non-positive ratio keeps the normal FrameLayout measurement.
 */
package com.cm.gags.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.R;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Default 1 gives a square when the attribute is absent.
     */
    private float ratio = 1.f;


    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = a.getFloat(R.styleable.RatioFrameLayout_ratio1, ratio);

        a.recycle();
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Takes effect at the next measure pass; no layout is requested here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced exactly: width 1080 with ratio 16/9 (about 1.778) gives 607, truncated
        // by the int cast.
        if (ratio > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
