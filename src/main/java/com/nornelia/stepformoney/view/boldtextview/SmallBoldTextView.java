package com.nornelia.stepformoney.view.boldtextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows any text given to it in the simulated bold of BoldSpanStyle.
 */
public class SmallBoldTextView extends AppCompatTextView {
    public SmallBoldTextView(Context context) {
        super(context);
    }

    public SmallBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence s, TextView.BufferType type) {
        // Each call wraps the incoming text in a new builder with a fresh span over its full
        // length, so text set later is styled as well.
        BoldSpanStyle boldSpan = new BoldSpanStyle();
        BoldSpanBuilder builder = new BoldSpanBuilder().appendWithSpan(s,boldSpan);
        super.setText(builder, type);
    }
}
