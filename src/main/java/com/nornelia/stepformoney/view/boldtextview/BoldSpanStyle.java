package com.nornelia.stepformoney.view.boldtextview;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Thickens glyphs to look bold by filling each outline and also stroking it with a one-pixel
 * stroke.
 */
public class BoldSpanStyle extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(1);
    }
}
