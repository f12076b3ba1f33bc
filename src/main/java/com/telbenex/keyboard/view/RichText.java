/*
 * Shows one image from XML attributes beside the text as a compound drawable, optionally resized
 * to a fixed pixel size. The constructor reads the image, its size and its side. updateDrawable
 * then builds a new bitmap copy, scaling it through scaleBitmap when both sizes are set, and
 * places it on the chosen side.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telbenex.keyboard.commonutils.R;

public class RichText extends AppCompatTextView {
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_RIGHT = 3;
    public static final int LOCATION_BOTTOM = 4;

    private int drawableWidth;
    private int drawableHeight;
    /**
     * One of the LOCATION_ constants; any other value leaves the compound drawables unset.
     */
    private int location;
    private Drawable drawable;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichText);
        drawableWidth = a.getDimensionPixelSize(R.styleable.RichText_drawable_width, 0);
        drawableHeight = a.getDimensionPixelSize(R.styleable.RichText_drawable_height, 0);
        drawable = a.getDrawable(R.styleable.RichText_drawable_src);
        location = a.getInt(R.styleable.RichText_drawable_location, LOCATION_LEFT);
        a.recycle();
        updateDrawable();
    }

    public void updateDrawable() {
        if (drawable != null) {
            // Requires drawable_src to resolve to a BitmapDrawable; this cast fails for other
            // drawable types.
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            Drawable d;
            // Scaling needs both sizes; if either is 0, the bitmap is copied at its own size
            // instead.
            if (drawableWidth != 0 && drawableHeight != 0) {
                Bitmap scaleBitmap = scaleBitmap(b, drawableWidth, drawableHeight);
                d = new BitmapDrawable(getResources(), scaleBitmap);
            } else {
                Bitmap bitmap = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), true);
                d = new BitmapDrawable(getResources(), bitmap);
            }

            switch (location) {
                case LOCATION_LEFT:
                    setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    break;
                case LOCATION_TOP:
                    setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    break;
                case LOCATION_RIGHT:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    break;
                case LOCATION_BOTTOM:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                    break;
            }
        }
    }


    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 100x50 bitmap asked for
     * 40x40 gets factors 0.4 and 0.8.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        // Filtering (true) smooths the scaled pixels.
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBitmap;
    }
}
