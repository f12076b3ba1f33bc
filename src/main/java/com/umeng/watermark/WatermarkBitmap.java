/*
 * A Watermark whose mark is a caller-set Bitmap kept by reference; watermark recycles that bitmap
 * after a successful draw.
 */
package com.umeng.watermark;

import android.graphics.Bitmap;

public class WatermarkBitmap extends Watermark {

    private Bitmap bitmap;

    public WatermarkBitmap() {
        super();
    }

    /**
     * 设置水印图片
     *
     * @param bitmap 水印图片
     */
    public void setMarkBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    Bitmap getMarkBitmap() {
        return bitmap;
    }
}
