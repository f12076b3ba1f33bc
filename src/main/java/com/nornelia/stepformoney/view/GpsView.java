/*
 * Shows a three-bar signal indicator whose bar colours follow an integer state. The state comes
 * from the gps_view_state XML attribute or from a later setState call. Both constructors inflate
 * view_gps into this layout, read the attribute and apply it through setState. States -1, 0 and 1
 * recolour all three bars; any other value is stored but leaves the colours as they were.
 */
package com.nornelia.stepformoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nornelia.stepformoney.run.R;

/**
 * Describe:gps信号强度
 */

public class GpsView extends LinearLayout {

    private View state1View, state2View, state0View;
    private int state;
    private LinearLayout contentView;

    public GpsView(Context context) {
        super(context);
        init(context, null);
    }

    public GpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (contentView == null) {
            // Attaches the inflated layout to this view. The null check keeps a second init call
            // from inflating the layout again.
            contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_gps, this, true);
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gps_view);
        // When the attribute is absent, getInt yields -1.
        state = ta.getInt(R.styleable.gps_view_state, -1);
        ta.recycle();
        state0View = contentView.findViewById(R.id.view_gps_state0);
        state1View = contentView.findViewById(R.id.view_gps_state1);
        state2View = contentView.findViewById(R.id.view_gps_state2);
        setState(state);
    }

    /**
     * Returns this so calls can be chained. State -1 colours the first bar gps_unknow and the
     * other two gps_normal. State 0 colours the first two gps_bad and the third gps_normal. State
     * 1 colours all three gps_good.
     */
    public GpsView setState(int state) {
        this.state = state;
        switch (state) {
            case -1:
                state0View.setBackgroundColor(getResources().getColor(R.color.gps_unknow));
                state1View.setBackgroundColor(getResources().getColor(R.color.gps_normal));
                state2View.setBackgroundColor(getResources().getColor(R.color.gps_normal));
                break;
            case 0:
                state0View.setBackgroundColor(getResources().getColor(R.color.gps_bad));
                state1View.setBackgroundColor(getResources().getColor(R.color.gps_bad));
                state2View.setBackgroundColor(getResources().getColor(R.color.gps_normal));
                break;
            case 1:
                state0View.setBackgroundColor(getResources().getColor(R.color.gps_good));
                state1View.setBackgroundColor(getResources().getColor(R.color.gps_good));
                state2View.setBackgroundColor(getResources().getColor(R.color.gps_good));
                break;
        }
        return this;
    }

    public int getState() {
        return state;
    }
}
