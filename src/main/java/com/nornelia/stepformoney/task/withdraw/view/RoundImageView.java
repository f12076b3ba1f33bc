/*
 * Draws the view's drawable as a rounded rectangle with corners of about 12.67 dp. onDraw turns
 * the drawable into a bitmap through drawableToBitmap and wraps it in a clamped BitmapShader. It
 * then scales the shader so the image covers the whole view and paints the view bounds with it.
 * The matrix and paint are made once in the constructor and reused on each draw; only the shader
 * is rebuilt each frame.
 */
package com.nornelia.stepformoney.task.withdraw.view;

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

public class RoundImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels, converted once from dp at construction and used for both the x and
     * y radius.
     */
    private int cornerRadius = DisplayUtils.dpToPx(12.67f);

    private Matrix matrix;
    private Paint paint;
    private BitmapShader shader;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable the method returns before any conversion, leaving the view empty.
        if (getDrawable() == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(getDrawable());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        // Scaling by the larger ratio fills the view in both directions, with the overflow clipped
        // at the right or bottom because the matrix has no offset; e.g. a 300x100 bitmap in a
        // 150x150 view gives max(0.5, 1.5) = 1.5, producing a 450x150 image cropped to its left
        // 150 pixels.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
    }

    /**
     * Uses the backing bitmap of a BitmapDrawable directly; any other drawable is drawn into a
     * fresh ARGB_8888 bitmap at its intrinsic size, or at the view's size for a dimension whose
     * intrinsic value is zero or negative.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
