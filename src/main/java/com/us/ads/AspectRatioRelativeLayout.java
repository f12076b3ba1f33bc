/*
 * Keeps a RelativeLayout at a set width-to-height ratio. onMeasure first measures normally, and if
 * the result is more than 1% off the target it derives one side from the other using the parent's
 * measure modes, then measures again with both sides exact. setAspectRatio changes the target.
 */
package com.us.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {
    /**
     * Target width divided by height, where 0 turns the correction off; the default 1.7777778
     * turns a 1600-wide view into 1600x900.
     */
    private float aspectRatio = 1.7777778F;

    public AspectRatioRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
        // Asks for a new layout only when the value actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.aspectRatio != 0.0F) {
            int viewWidth = this.getMeasuredWidth();
            int viewHeight = this.getMeasuredHeight();
            float ratio = (float) viewWidth / (float) viewHeight;
            // Relative gap between the target and measured ratios: positive means the view is too
            // tall for the target, negative means too wide, e.g. 1600x1000 gives 1.7778/1.6 - 1 ≈
            // 0.11.
            float offset = this.aspectRatio / ratio - 1.0F;
            if (!(Math.abs(offset) <= 0.01F)) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                // When both
                // modes match, the side that is too long shrinks, e.g. 1600x1000 becomes 1600x900.
                if ((widthMode != MeasureSpec.AT_MOST || heightMode != MeasureSpec.AT_MOST) && (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)) {
                    // Modes differ here: an exact width, or an at-most width with unconstrained
                    // height, fixes the width and derives the height; otherwise an exact or
                    // at-most height against an unconstrained width fixes the height; any other
                    // mix keeps the first measurement.
                    if (widthMode != MeasureSpec.EXACTLY && (widthMode != MeasureSpec.AT_MOST || heightMode != MeasureSpec.UNSPECIFIED)) {
                        if (heightMode != MeasureSpec.EXACTLY && (heightMode != MeasureSpec.AT_MOST || widthMode != MeasureSpec.UNSPECIFIED)) {
                            return;
                        }
                        viewWidth = (int) ((float) viewHeight * this.aspectRatio);
                    } else {
                        viewHeight = (int) ((float) viewWidth / this.aspectRatio);
                    }
                } else if (offset > 0.0F) {
                    viewHeight = (int) ((float) viewWidth / this.aspectRatio);
                } else {
                    viewWidth = (int) ((float) viewHeight * this.aspectRatio);
                }

                // The second pass makes both the measured size and the children's measurement use
                // the corrected size.
                super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            }
        }
    }
}
