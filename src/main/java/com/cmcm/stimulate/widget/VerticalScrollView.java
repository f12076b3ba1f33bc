/*
 * Subclasses ScrollView with three pass-through constructors that add no behaviour beyond standard
 * vertical scrolling, so it can be inflated from XML.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 垂直滚动的ScrollView
 */
public class VerticalScrollView extends ScrollView{

    public VerticalScrollView(Context context) {

        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }
}
