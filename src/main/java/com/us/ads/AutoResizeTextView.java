/*
 * TextView that, before each measure, lowers the paint's text size one DimensionUtils.getDensity
 * step at a time until the whole text fits in the measure spec's width on one line, or until it
 * passes a floor. Then it measures normally.
 */
package com.us.ads;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cmcm.report.DimensionUtils;

public class AutoResizeTextView extends TextView {

    /**
     * Floor in unscaled units; getMinTextSize multiplies it by DimensionUtils.getDensity, e.g. 16
     * times 2 gives 32.
     */
    private float minTextSizeUnits = 16;


    public AutoResizeTextView(Context context) {
        this(context, null);
    }


    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private float getMinTextSize() {
        float minTextSize = DimensionUtils.getDensity(getContext()) * minTextSizeUnits;
        Log.d("AutoResizeTextView", "getMinTextSize: minTextSize = " + minTextSize);
        return minTextSize;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        float oldTextSize = getTextSize();
        Log.d("AutoResizeTextView", "onMeasure: textSize = " + oldTextSize);
        float newTextSize = oldTextSize;
        // Each pass measures the full text with the current paint and shrinks it by one density
        // step if it is too wide, e.g. 48 to 46 at density 2. The size can end up to one step
        // below the floor. With a spec size of 0 the text never fits, so the size falls to the
        // floor.
        while (newTextSize > getMinTextSize()) {
            TextPaint textPaint = getPaint();
            float textLength = textPaint.measureText(text, 0, text.length());
            Log.d("AutoResizeTextView", "onMeasure: textLength = " + textLength);
            int textViewWidth = MeasureSpec.getSize(widthMeasureSpec);
            Log.d("AutoResizeTextView", "onMeasure: textViewWidth = " + textViewWidth);
            if (textLength > textViewWidth) {
                newTextSize -= DimensionUtils.getDensity(getContext());
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + newTextSize);
                textPaint.setTextSize(newTextSize);
            } else {
                //已经是找到了最适合的尺寸
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + newTextSize);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
