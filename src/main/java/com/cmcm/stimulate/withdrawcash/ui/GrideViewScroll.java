/*
 * GridView that asks for its full content height, so it can sit inside a scrolling parent and show
 * every row without scrolling itself.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GrideViewScroll extends GridView{
    
    public GrideViewScroll(Context context) {
            super(context);        
    }
    
    public GrideViewScroll(Context context, AttributeSet attrs) {
            super(context, attrs);        
    }
    
    public GrideViewScroll(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
            // MeasureSpec.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
    }     
}
