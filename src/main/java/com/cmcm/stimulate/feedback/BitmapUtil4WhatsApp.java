/*
 * Decodes an image file into a scaled thumbnail in two passes: first only the bounds, then a
 * subsampled decode sized by calculateInSampleSize. compressImage fits the decoded image into a
 * target box and draws it through a scale matrix and a saturation filter onto a new bitmap. It
 * then applies an optional right-angle rotation. Any failure, including running out of memory,
 * yields null.
 */
package com.cmcm.stimulate.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapUtil4WhatsApp {
    private static final String TAG = BitmapUtil4WhatsApp.class.getSimpleName();

    /**
     * Lets compressImage decode from any source, using the options it sets for each pass.
     */
    private interface IBitMapReaderCallBack {
        public Bitmap getBitMap(BitmapFactory.Options options);
    }

    public static Bitmap createImageThumbnailScale(final String filePath, int width) {
        return createImageThumbnailScale(filePath, width, true);
    }

    /**
     * Decodes from a file path with no rotation, keeping the aspect ratio and allowing upscaling.
     * width is the target size of the longer side.
     */
    public static Bitmap createImageThumbnailScale(final String filePath,
            int width, boolean saturation) {
        return BitmapUtil4WhatsApp.compressImage(width, 0, true, true, saturation,
                new IBitMapReaderCallBack() {
                    @Override
                    public Bitmap getBitMap(BitmapFactory.Options options) {
                        return BitmapFactory.decodeFile(filePath, options);
                    }

                });
    }


    /**
     * Starts from the smaller of the two rounded ratios, so the decode stays at least box-sized on
     * one side. It then grows until the pixel count is at most twice the box area. For 4000x3000
     * into 400x300, both ratios are 10, and 12,000,000/100 = 120,000 is under 240,000, so 10 is
     * returned. A zero box dimension returns 1.
     */
    private static int calculateInSampleSize(float width, float height, float
            maxWidth, float maxheight) {
        int inSampleSize = 1;
        if (maxheight == 0 || maxWidth == 0) {
            return inSampleSize;
        }
        if (height > maxheight || width > maxWidth) {
            final int heightRatio = Math.round(height
                    / maxheight);
            final int widthRatio = Math.round(width / maxWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio
                    : widthRatio;
        }
        //parameter 这个参数决定你所能接收的内存 越小越好
        final float totalPixels = width * height;
        final float totalReqPixelsCap = maxWidth * maxheight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    private static Matrix getMatrix(int rotate) {
        final Matrix matrix = new Matrix();
        // Only right angles rotate. 0 or any other value gives an identity matrix.
        if (rotate == 90 || rotate == 180 || rotate == 270) {
            matrix.postRotate(rotate);
        }
        return matrix;
    }

    private static Bitmap compressImage(float width, int rotate, boolean optimized, boolean upscale,
            boolean saturation, IBitMapReaderCallBack callBack) {
        Bitmap b = null;
        Bitmap result = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight.
            b = callBack.getBitMap(options);

            float outHeight = options.outHeight;
            float outWidth = options.outWidth;

            if (!upscale) {
                // Without upscale, the target cannot exceed the image's longer side, so small
                // images are not enlarged.
                float maxDimension = Math.max(outHeight, outWidth);
                width = Math.min(maxDimension, width);
            }

            float height = width;
            if (outHeight > 0 && outWidth > 0 && width > 0) {
                // Optimized mode shrinks the shorter side of the square box to keep the aspect
                // ratio. For example, 4000x3000 with width 400 gives a 400x300 box.
                if (optimized) {
                    if (outHeight > outWidth) {
                        width = outWidth * width / outHeight;
                    } else if (outWidth > outHeight) {
                        height = outHeight * width / outWidth;
                    }
                }
                options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                        width, height);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16 * 1024];
                b = callBack.getBitMap(options);
                if (b != null) {
                    // Uses RGB_565 when saturation is set and ARGB_8888 otherwise. The 1.3
                    // saturation filter below is applied in both cases.
                    Bitmap dest = Bitmap.createBitmap((int) width,
                            (int) height,
                            saturation ? Bitmap.Config.RGB_565
                                    : Bitmap.Config.ARGB_8888);

                    // After the second decode, outWidth and outHeight hold the subsampled size, so
                    // these scales map the decoded bitmap onto the box.
                    float scaleX = width / options.outWidth;
                    float scaleY = height / options.outHeight;
                    float pivotX = width / 2;
                    float pivotY = height / 2;

                    if (!optimized) {
                        // Unoptimized mode uses the larger scale on both axes, so the image covers
                        // the box and the excess is cropped.
                        if (scaleX > scaleY) {
                            scaleY = scaleX;
                        } else {
                            scaleX = scaleY;
                        }

                        pivotX = (options.outWidth * scaleX) / 2;
                        pivotY = (options.outHeight * scaleY) / 2;

                    }

                    final Matrix matrix = new Matrix();
                    matrix.setScale(scaleX, scaleY, pivotX,
                            pivotY);

                    ColorMatrix saturationMatrix = new ColorMatrix();
                    saturationMatrix.reset();
                    saturationMatrix.setSaturation(1.3f);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    paint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

                    // prepare the canvas
                    final Canvas canvas = new Canvas(dest);
                    canvas.setMatrix(matrix);

                    // These offsets centre the decoded bitmap on the pivot. The unoptimized branch
                    // also shifts by half the difference between the bitmap's sides.
                    float translateX = pivotX - (b.getWidth() / 2f);
                    float translateY = pivotY - (b.getHeight() / 2f);
                    if (!optimized) {
                        float floatValue = b.getWidth() > b.getHeight() ? (b.getWidth() - b
                                .getHeight()) / 2f : 0f;
                        translateX -= floatValue;
                        floatValue = b.getWidth() > b.getHeight() ? 0f : (b.getHeight() - b
                                .getWidth()) / 2f;
                        translateY -= floatValue;
                    }
                    canvas.drawBitmap(b, translateX, translateY, paint);

                    Matrix matrix2 = getMatrix(rotate);
                    result = Bitmap.createBitmap(dest, 0, 0,
                            dest.getWidth(),
                            dest.getHeight(), matrix2, true);

                }
            }
        } catch (Throwable t) {
            // Catching Throwable means an OutOfMemoryError also ends in a null result.
            result = null;
        }
        // the decoded source is no longer needed once the result is drawn
        if (b != null && !b.isRecycled()) {
            b.recycle();
            System.gc();
        }
        return result;
    }

}
