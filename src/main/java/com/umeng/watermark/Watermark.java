/*
 * Draws a mark bitmap, supplied by a subclass through getMarkBitmap, onto a copy of a source
 * bitmap. Setters store scale, rotation, alpha, gravity, margins and an optional alignment against
 * a bounds rectangle. The watermark method then builds one Matrix that scales the mark relative to
 * the source's shorter side, rotates it, and moves it to a position taken from either gravity or
 * alignment. Margins are in dp and are converted with the Context's display density, so setContext
 * must be called before drawing.
 */
package com.umeng.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;

/**
 * 图像水印基类
 */
class Watermark {

    private final static String TAG = Watermark.class.getSimpleName();
    /**
     * Values for setHorizontalAlign and setVerticalAlign; -1 in those fields means no alignment,
     * and positioning then falls back to gravity.
     */
    static final int ALIGN_TOP = 2;
    static final int ALIGN_BOTTOM = 1;
    static final int ALIGN_RIGHT = 3;
    static final int ALIGN_LEFT = 4;

    private Context context;
    /**
     * Fraction of the source's shorter side that the mark's longer side is scaled to.
     */
    private float scale = 0.3f;
    private float alpha;
    private int rotation;

    /**
     * Reference rectangle that the ALIGN_* positions are measured from, in the source bitmap's
     * pixel coordinates.
     */
    private Rect bounds = new Rect();
    /**
     * Reused by computeRect, so each call overwrites the Rect it returned before.
     */
    private Rect outRect = new Rect();
    private int verticalAlign = -1;
    private int horizontalAlign = -1;
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private boolean transparent = false;
    private boolean dirty = false;

    private int marginBottom;
    private int marginTop;
    private int marginLeft;
    private int marginRight;

    public Watermark() {
        // -1 marks rotation and alpha as unset; the setters reject out-of-range values, so the
        // sentinel stays until a valid value is given.
        rotation = -1;
        alpha = -1;
    }

    /**
     * 设置水印图片间隔大小(dp)
     *
     * @param right  右间隔
     * @param bottom 下间隔
     * @param left   左间隔
     * @param top    上间隔
     */
    public void setMargins(int right, int bottom, int left, int top) {
        marginRight = right;
        marginBottom = bottom;
        marginLeft = left;
        marginTop = top;
    }

    public void setContext(Context context) {
        this.context = context;

    }

    /**
     * 设置水印图片位置
     * Gravity.LEFT
     * Gravity.TOP
     * Gravity.RIGHT
     * Gravity.BOTTOM
     * Gravity.CENTER_HORIZONTAL|Gravity.TOP
     * Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM
     * Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL
     *
     * @param gravity 水印图片位置
     */
    public void setGravity(int gravity) {
        // Non-positive values are ignored and the previous gravity is kept.
        if (gravity > 0 && this.gravity != gravity) {
            this.gravity = gravity;
        }
    }


    /**
     * 设置缩放比例
     *
     * @param scale 0-1之间
     */
    public void setScale(float scale) {
        // Out-of-range values are dropped silently and the old scale stays.
        if (scale < 0 || scale > 1) {
            return;
        }
        this.scale = scale;
    }

    /***
     * 旋转图片指定的角度
     * @param angle 旋转角度(0-360)
     */
    public void setRotation(int angle) {
        if (angle < 0 || angle > 360) return;
        this.rotation = angle;
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * 设置水印图片透明度
     *
     * @param alpha (0-1)
     */
    public void setAlpha(float alpha) {
        if (alpha < 0 || alpha > 1) return;
        this.alpha = alpha;
    }

    public void enableTransparent() {
        transparent = true;
    }

    /**
     * 将水印绘制到原图上
     * 水印无效时返回原图, 出错时返回 null
     *
     * @param srcImg 原图
     * @return 添加水印后的图片
     */
    public Bitmap watermark(Bitmap srcImg) {
        try {
            Bitmap result = null;
            if (srcImg == null) {
                Log.e(TAG, "scr bitmap is null");
                return result;
            }

            Bitmap mark = getMarkBitmap();
            if (mark == null) {
                Log.e(TAG, "mark bitmap is null");
                return srcImg;
            }
            int srcWidth = srcImg.getWidth();
            int srcHeight = srcImg.getHeight();
            if (srcWidth <= 0 || srcHeight <= 0) {
                Log.e(TAG, "mark bitmap is error, markWidth:" + srcWidth + ", markHeight:" + srcHeight);
                return srcImg;
            }

            int markWidth = markWidth();
            int markHeight = markHeight();
            if (markWidth <= 0 || markHeight <= 0) {
                Log.e(TAG, "mark bitmap is error, markWidth:" + markWidth + ", markHeight:" + markHeight);
                return srcImg;
            }

            Canvas cv = null;

            // ARGB_8888 keeps an alpha channel, so transparent areas survive; RGB_565 has no alpha
            // channel and uses two bytes per pixel.
            if (transparent) {
                result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
                cv = new Canvas(result);
                cv.drawColor(Color.TRANSPARENT);
            } else {
                result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
                cv = new Canvas(result);
            }
            cv.drawBitmap(srcImg, 0, 0, null);

            Matrix m = new Matrix();

            // Example: a 1000x600 source and a 200x100 mark at scale 0.3 give a factor of
            // 600*0.3/200 = 0.9, so the mark's longer side becomes 180 px.
            int baseLenght = Math.min(srcImg.getWidth(), srcImg.getHeight());
            int maxSize = Math.max(markWidth, markHeight);
            float factor = baseLenght * scale / (float) maxSize;
            // The translation below is computed for the unscaled mark. Scaling about the pivot
            // that matches the gravity keeps the anchored corner or center where the translation
            // puts it, for example the bottom-right corner for BOTTOM|RIGHT.
            m.postScale(factor, factor, pivotX(markWidth), pivotY(markHeight));

            if (rotation != -1) {
                // Rotates about the unscaled mark's center, using integer halves of its size.
                m.postRotate(rotation, markWidth / 2, markHeight / 2);
            }

            float xTransition = hasHorizontalAlign() ? computeXFromAlign(srcWidth) : computeXFromGravity(srcWidth);
            float yTransition = hasVerticalAlign() ? computeYFromAlign(srcHeight) : computeYFromGravity(srcHeight);

            m.postTranslate(xTransition, yTransition);

            if (alpha != -1) {
                Paint p = new Paint();
                // Alpha 0.5 becomes 127 after truncation.
                p.setAlpha((int) (alpha * 255));
                cv.drawBitmap(mark, m, p);
            } else {
                cv.drawBitmap(mark, m, null);
            }
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            // The caller's source and the mark are both recycled here, so neither may be drawn
            // again after a successful call; the early returns leave them untouched.
            recycleBitmap(srcImg);
            recycleBitmap(mark);

            // Hook for subclasses; it does nothing here.
            release();

            return result;
        } catch (Exception e) {
            // Any failure, including a missing Context in dpToPx, ends with a null result.
            Log.e(TAG, "watermark failed", e);
            return null;
        }
    }

    /**
     * Vertical scaling pivot: 0 for TOP, markHeight for BOTTOM and half of it for CENTER_VERTICAL;
     * any other gravity keeps 0.
     */
    private float pivotY(int markHeight) {
        float y = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                break;
            case Gravity.BOTTOM:
                y = markHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                y = markHeight / 2;
                break;
        }
        return y;
    }

    /**
     * Horizontal counterpart of pivotY, giving 0, markWidth or half of markWidth for LEFT, RIGHT
     * or CENTER_HORIZONTAL.
     */
    private float pivotX(int markWidth) {
        float x = 0;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = 0;
                break;
            case Gravity.RIGHT:
                x = markWidth;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = markWidth / 2;
                break;
        }
        return x;
    }

    /**
     * Skips null and already-recycled bitmaps and swallows exceptions, so a cleanup failure does
     * not reach the caller.
     */
    private void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    void release() {

    }

    /**
     * Subclasses override this to supply the mark; a null mark makes watermark return the source
     * unchanged.
     */
    Bitmap getMarkBitmap() {
        return null;
    }


    /**
     * ALIGN_TOP places the mark above bounds.top, offset by its height plus the top margin.
     * ALIGN_BOTTOM starts it below bounds.bottom plus the bottom margin. Any other value uses
     * gravity.
     */
    private float computeYFromAlign(int srcHeight) {
        float y = bounds.top;
        float height = bounds.bottom;
        switch (verticalAlign) {
            case ALIGN_TOP:
                y = y - markHeight() - dpToPx(marginTop);
                break;
            case ALIGN_BOTTOM:
                y = height + dpToPx(marginBottom);
                break;
            default:
                y = computeYFromGravity(srcHeight);
                break;
        }
        return y;
    }

    /**
     * Example for ALIGN_LEFT: bounds.left 400, mark width 100 and a marginLeft of 8dp at density 2
     * give 400 - 100 - 16 = 284.
     */
    private float computeXFromAlign(int srcWidth) {
        float x = bounds.left;
        float width = bounds.right;
        switch (horizontalAlign) {
            case ALIGN_LEFT:
                x = x - markWidth() - dpToPx(marginLeft);
                break;
            case ALIGN_RIGHT:
                x = width + dpToPx(marginRight);
                break;
            default:
                x = computeXFromGravity(srcWidth);
                break;
        }
        return x;
    }

    private float computeYFromGravity(int srcHeight) {
        float y = 0f;
        int px = dpToPx(marginTop);
        px = -px;
        int px2 = dpToPx(marginBottom);
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
            default:
                y = px2;
                break;
            case Gravity.BOTTOM:
                y = srcHeight - markHeight() + px;
                break;
            case Gravity.CENTER_VERTICAL:
                y = ((srcHeight - markHeight()) * 1.0f / 2.0f) + (px2 == 0 ? px : px2);
                break;
        }

        return y;
    }

    private float computeXFromGravity(int srcWidth) {
        float x = 0f;
        int px = dpToPx(marginRight);
        int px_ = dpToPx(marginLeft);
        px_ = -px_;

        // Horizontal gravities not listed here take the LEFT branch through the shared default
        // label.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
            default:
                x = px;
                break;
            case Gravity.RIGHT:
                x = srcWidth - markWidth() + px_;
                break;
            case Gravity.CENTER_HORIZONTAL:
                // Centering example with no margins: a source width of 1000 and a mark width of
                // 200 give x = 400.
                x = ((srcWidth - markWidth()) * 1.0f / 2.0f) + (px == 0 ? px_ : px);
                break;
        }
        return x;
    }

    /**
     * Returns -1 when there is no mark, which watermark treats as an invalid size.
     */
    private int markWidth() {
        return getMarkBitmap() == null ? -1 : getMarkBitmap().getWidth();
    }

    private int markHeight() {
        return getMarkBitmap() == null ? -1 : getMarkBitmap().getHeight();
    }

    /**
     * Replaces only the left and right edges, keeping the current top and bottom.
     */
    void setHorizontalBounds(Rect rect) {
        int top = bounds.top;
        int bottom = bounds.bottom;
        this.bounds.set(rect.left, top, rect.right, bottom);
    }

    void setBounds(Rect rect) {
        bounds = rect;
        int left = bounds.left;
        int right = bounds.right;
        bounds.set(left, rect.top, right, rect.bottom);
    }

    /**
     * Reports the unscaled mark's rectangle under gravity positioning; an axis with an alignment
     * set stays at 0 to 0.
     */
    Rect computeRect(int srcWidth, int srcHeight) {
        int left, right;
        int top, bottom;
        left = right = top = bottom = 0;
        if (!hasHorizontalAlign()) {
            left = (int) computeXFromGravity(srcWidth);
            right = left + markWidth();
        }
        if (!hasVerticalAlign()) {
            top = (int) computeYFromGravity(srcHeight);
            bottom = top + markHeight();
        }

        outRect.set(left, top, right, bottom);
        return outRect;
    }

    void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * Clears both alignments so later positioning uses gravity again; bounds are kept.
     */
    void reset() {
        horizontalAlign = -1;
        verticalAlign = -1;
    }

    boolean hasVerticalAlign() {
        return verticalAlign != -1;
    }

    boolean hasHorizontalAlign() {
        return horizontalAlign != -1;
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * Needs a Context from setContext, otherwise it throws. Adding 0.5 before truncation rounds to
     * the nearest pixel: 8dp at density 2.625 gives 21.5, truncated to 21.
     */
    int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
