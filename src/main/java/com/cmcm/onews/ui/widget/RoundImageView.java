/*
 * Draws its drawable clipped to a rounded rectangle filling the view, with a 4 dp corner radius.
 * Each onDraw turns the drawable into a bitmap, scales it to cover the view and paints it through
 * a BitmapShader. The superclass drawing, and with it the scale type, is not used.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.telbenex.keyboard.commonutils.DisplayUtils;

/**
 * 圆角ImageView
 *
 */
public class RoundImageView extends AppCompatImageView {

    // 圆角的弧度
    private int cornerRadius = DisplayUtils.dpToPx(4.0F);

    // 渲染图像，使用图像为绘制图形着色
    private BitmapShader shader;
    // 着色器的缩放矩阵
    private Matrix shaderMatrix = new Matrix();
    // 绘制圆角的画笔
    private Paint roundPaint = new Paint();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 抗锯齿
        roundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn.
        if (getDrawable() == null) return;
        Bitmap source = drawableToBitmap(getDrawable());
        shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1f;
        // The larger ratio covers the view from the top-left corner with no centring offset: a
        // 200x100 bitmap in a 100x100 view keeps scale 1 and loses its right half; a 100x100
        // bitmap in a 200x100 view scales by 2 and loses its bottom half.
        if (source.getWidth() != getWidth() || source.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / source.getWidth(), getHeight() * 1.0f / source.getHeight());
        }
        // shader的变换矩阵
        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);
        roundPaint.setShader(shader);
        // CLAMP tiling only matters where the scaled bitmap falls short of the view, which the
        // covering scale avoids.
        canvas.drawRoundRect(new RectF(0f,0f,getWidth(),getHeight()), cornerRadius, cornerRadius, roundPaint);

    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } else {
            // Non-bitmap drawables are rendered into a new ARGB_8888 bitmap on every draw, sized
            // by their intrinsic size or, when that is zero or less, by the view size; if that is
            // also zero, createBitmap throws IllegalArgumentException.
            int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
