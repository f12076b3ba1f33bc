/*
 * Paints a two-color vertical linear gradient over the whole ImageView area. The shader is built
 * once in each constructor, and every draw fills a reused rectangle with it.
 */
package com.alterel.security.accessibilitysuper.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MainBackBroundView extends android.widget.ImageView {
    private Paint paint = new Paint();
    private Rect rect = new Rect();
    public MainBackBroundView(Context context) {
        super(context);
        initShader();
    }
    public MainBackBroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShader();
    }
    public MainBackBroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShader();
    }
    private void initShader() {
        // The gradient runs from the top down to the display height in pixels, not the view
        // height. MIRROR reflects it back in any view taller than the screen.
        LinearGradient linearGradient = new LinearGradient(0,0,0,getResources().getDisplayMetrics().heightPixels,
                new int[]{Color.parseColor("#0383d0"),Color.parseColor("#0451bb")},
                null, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // This is drawn after super.onDraw, so the gradient covers whatever image the ImageView
        // painted.
        canvas.drawRect(rect, paint);
    }
}
