/*
 * Decodes images from files, byte arrays, app resources and assets into Bitmaps while keeping
 * memory use bounded, and offers resizing, rotation, copying, cropping, PNG encoding and recycling
 * helpers. The decoders follow one pattern: an optional plain decode, then a bounds-only pass
 * whose dimensions feed computeRawSampleSize and computePowerOfTwoSampleSize, then a sampled
 * decode retried twice with a larger inSampleSize on OutOfMemoryError. The loadScaled methods
 * chain such a decode, an optional 90-degree turn of landscape images and scaleBitmap, recycling
 * each intermediate bitmap that is not the one returned. Failures mostly surface as a null result
 * rather than an exception.
 */
package com.cmcm.ad.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.WindowManager;

import com.cmcm.ad.common.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    private static final String nullPath = null;
    /**
     * Together with maxHeight this gives the pixel budget the loadScaled methods hand to the
     * decoders: 1200 * 1200 = 1,440,000 pixels in total, not a per-side limit. It is only applied
     * when their plain decode runs out of memory.
     */
    private static final int maxWidth = 1200;
    private static final int maxHeight = 1200;

    /**
     * Accepts null and already recycled bitmaps, so callers can release intermediates without
     * checking their state first.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Encodes the whole bitmap as PNG in memory and returns the bytes; bitmap must not be null. A
     * failure to close the in-memory stream is only logged and does not affect the returned array.
     */
    public static byte[] toPngBytes(Bitmap bitmap){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);  
        byte[] bytes = baos.toByteArray();
        try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bytes;
    }
    
    /**
     * Decodes the file (plain decode first, the 1200*1200 budget only after an OutOfMemoryError),
     * then fits it into width x height. The decoded bitmap is recycled only when scaling produced
     * a different object, so the returned bitmap is never one that was recycled. Returns null for
     * a null path, an undecodable file or a failed scale.
     */
    public static Bitmap loadScaledFile(String path, int width, int height) {
        Bitmap bitmap = null;
        if (path != null) {
            Bitmap decoded = decodeFileSampled(path, false, maxWidth, maxHeight);
            if (decoded != null) {
                bitmap = scaleBitmap(decoded, new ImageSize(width, height), false);
                if (bitmap != decoded) {
                    recycleBitmap(decoded);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Like loadScaledFile, but a landscape image (wider than tall) is first rotated 90 degrees to
     * portrait; if rotation runs out of memory the unrotated image is scaled instead. keepRatio is
     * passed to computeScaleSize, where true lets the result grow larger than the source.
     */
    public static Bitmap loadScaledFileFit(String path, int width, int height, boolean keepRatio) {
        Bitmap bitmap = null;
        if (path != null) {
            Bitmap decoded = decodeFileSampled(path, false, maxWidth, maxHeight);
            if (decoded != null) {
                if (decoded.getWidth() > decoded.getHeight()) {
                    Bitmap rotated = rotateBitmap(decoded, 90);
                    if (rotated != null) {
                        recycleBitmap(decoded);
                        decoded = rotated;
                    }
                }
                bitmap = scaleBitmap(decoded, new ImageSize(width, height), keepRatio);
                if (bitmap != decoded) {
                    recycleBitmap(decoded);
                }
            }
        }
        return bitmap;
    }

    /**
     * Byte-array counterpart of loadScaledFile, with the same decode, scale and recycle sequence.
     */
    public static Bitmap loadScaledBytes(byte[] bytes, int width, int height) {
        Bitmap bitmap = null;
        if (bytes != null) {
            Bitmap decoded = decodeBytesSampled(bytes, false, maxWidth, maxHeight);
            if (decoded != null) {
                bitmap = scaleBitmap(decoded, new ImageSize(width, height), false);
                if (bitmap != decoded) {
                    recycleBitmap(decoded);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Byte-array counterpart of loadScaledFileFit, with the same landscape rotation and fallback
     * to the unrotated image.
     */
    public static Bitmap loadScaledBytesFit(byte[] bytes, int width, int height, boolean keepRatio) {
        Bitmap bitmap = null;
        if (bytes != null) {
            Bitmap decoded = decodeBytesSampled(bytes, false, maxWidth, maxHeight);
            if (decoded != null) {
                if (decoded.getWidth() > decoded.getHeight()) {
                    Bitmap rotated = rotateBitmap(decoded, 90);
                    if (rotated != null) {
                        recycleBitmap(decoded);
                        decoded = rotated;
                    }
                }
                bitmap = scaleBitmap(decoded, new ImageSize(width, height), keepRatio);
                if (bitmap != decoded) {
                    recycleBitmap(decoded);
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null bitmap; scalSize must not be null. The result can be the input
     * itself when no target size applies, which is why callers compare references before
     * recycling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, ImageSize scalSize, boolean keepRatio) {
        return bitmap == null ? null : scaleBitmapTo(bitmap, scalSize.width, scalSize.height, keepRatio);
    }

    /**
     * Scales with filtering to the size from computeScaleSize. When that size is null the input is
     * returned unchanged; on OutOfMemoryError null is returned and the input is left intact.
     */
    private static Bitmap scaleBitmapTo(Bitmap bitmap, int width, int height, boolean keepRatio) {
        Bitmap result = null;
        ImageSize newScaleSize = computeScaleSize(bitmap, width, height, keepRatio);
        if (newScaleSize != null) {
            try {
                result = Bitmap.createScaledBitmap(bitmap, newScaleSize.width, newScaleSize.height, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            result = bitmap;
        }
        return result;
    }

    /**
     * Fits the bitmap into the view box keeping its aspect ratio. Width is fitted first; if the
     * derived height exceeds a positive viewHeight, height is fitted instead. Example: 800x600
     * into 400x200 gives scale 2 and height 300, too tall, so height 200, scale 3, width 266. With
     * only viewHeight positive, e.g. 0 x 300, width follows from height: 800x600 becomes 400x300.
     * Returns null when neither view side is positive.
     */
    private static ImageSize computeScaleSize(Bitmap bitmap, int viewWidth, int viewHeight, boolean keepRatio) {
        ImageSize size = null;
        if (viewWidth > 0 || viewHeight > 0) {
            int width = viewWidth;
            int height = viewHeight;
            float scaleW;
            if (width > 0) {
                scaleW = (float) bitmap.getWidth() / (float) width;
                height = (int) ((float) bitmap.getHeight() / scaleW);
                if (height > viewHeight && viewHeight > 0) {
                    height = viewHeight;
                    scaleW = (float) bitmap.getHeight() / (float) height;
                    width = (int) ((float) bitmap.getWidth() / scaleW);
                }
            } else {
                scaleW = (float) bitmap.getHeight() / (float) height;
                width = (int) ((float) bitmap.getWidth() / scaleW);
            }
            // A very small box can truncate a side to 0; then no size is returned and the bitmap
            // stays unscaled.
            if (width > 0 && height > 0) {
                // Unless keepRatio is set, a result larger than the source on both sides is
                // replaced by the source size: 100x50 into 400x400 computes 400x200 and stays
                // 100x50.
                if (!keepRatio) {
                    if (width > bitmap.getWidth() && height > bitmap.getHeight()) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                }
                size = new ImageSize(width, height);
            }
        }
        return size;
    }

    /**
     * With checkBounds false a plain full-size decode is tried first and only an OutOfMemoryError
     * leads to the sampled path; with true the sampled path is used at once. That path reads
     * bounds only, picks a sample size that keeps the pixel count at most about
     * maxWidth*maxHeight, decodes, and on OutOfMemoryError retries twice with inSampleSize raised
     * by one each time. Returns null for null data, unreadable bounds or repeated memory failures.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeBytesSampled(byte[] data, boolean checkBounds, int maxWidth, int maxHeight) {
        Bitmap bmp = null;
        if (data != null) {
            if (!checkBounds) {
                try {
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (OutOfMemoryError e) {
                }
            }
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            try {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                if (!opts.mCancel) {
                    // -1 in outWidth or outHeight means the bounds pass could not read the image
                    // header, so no decode is attempted.
                    if (!(opts.outWidth == -1 || opts.outHeight == -1)) {
                        opts.inSampleSize = computePowerOfTwoSampleSize(opts, -1, maxWidth * maxHeight);
                        opts.inJustDecodeBounds = false;
                        // inScaled is turned off so no density scaling is applied on top of the
                        // chosen sample size.
                        opts.inScaled = false;
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    }
                }
            } catch (OutOfMemoryError e1) {
                // Each retry reuses the same opts, so the sample size grows from the value set
                // above, e.g. 4, then 5, then 6.
                try {
                    opts.inSampleSize++;
                    opts.inJustDecodeBounds = false;
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                } catch (OutOfMemoryError e2) {
                    try {
                        opts.inSampleSize++;
                        opts.inJustDecodeBounds = false;
                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    } catch (OutOfMemoryError e3) {
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * File counterpart of decodeBytesSampled with the same checkBounds meaning and retry ladder.
     * Every pixel decode goes through decodeFileStream, so a decode that yields null also deletes
     * the file. System.gc is requested after a failed plain decode and after the last failed
     * retry.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeFileSampled(String path, boolean checkBounds, int maxWidth, int maxHeight) {
        Bitmap bmp = null;
        if (path != null && path.length() > 0) {
            if (!checkBounds) {
                try {
                    return decodeFileStream(path, null);
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            try {
                opts.inJustDecodeBounds = true;
                // The bounds pass calls BitmapFactory.decodeFile directly, so an unreadable header
                // here does not delete the file.
                BitmapFactory.decodeFile(path, opts);
                if (!opts.mCancel) {
                    if (!(opts.outWidth == -1 || opts.outHeight == -1)) {
                        opts.inSampleSize = computePowerOfTwoSampleSize(opts, -1, maxWidth * maxHeight);
                        opts.inJustDecodeBounds = false;
                        opts.inScaled = false;
                        bmp = decodeFileStream(path, opts);
                    }
                }
            } catch (OutOfMemoryError e1) {
                try {
                    opts.inSampleSize++;
                    opts.inJustDecodeBounds = false;
                    bmp = decodeFileStream(path, opts);
                } catch (OutOfMemoryError e2) {
                    try {
                        opts.inSampleSize++;
                        opts.inJustDecodeBounds = false;
                        bmp = decodeFileStream(path, opts);
                    } catch (OutOfMemoryError e3) {
                        System.gc();
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Decodes through the descriptor of a FileInputStream, with or without options, and closes the
     * stream in every case. A missing file or I/O error is logged and yields null.
     */
    private static Bitmap decodeFileStream(String path, Options opts) {
        Bitmap bmp = null;
        FileInputStream fis = null;
        try {
            File f = new File(path);
            fis = new FileInputStream(f);
            if (opts == null) {
                bmp = BitmapFactory.decodeFileDescriptor(fis.getFD());
            } else {
                bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
            }
            // a file that cannot be decoded is removed
            if (bmp == null) {
                f.delete();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }finally {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return bmp;
    }

    /**
     * Rounds the raw sample size up to a power of two while it is at most 8, and above 8 up to a
     * multiple of 8. Example: a 4000x3000 image with a 1,440,000-pixel budget has raw size 3,
     * rounded to 4, decoding about 1000x750; a raw size of 10 becomes 16.
     */
    private static int computePowerOfTwoSampleSize(Options opts, int minSideLength,
            int maxNumOfPixels) {
        int size;
        int initialSize = computeRawSampleSize(opts, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            size = 1;
            while (size < initialSize) {
                size <<= 1;
            }
        } else {
            size = 8 * ((initialSize + 7) / 8);
        }
        return size;
    }

    /**
     * The lower bound is the smallest whole factor bringing w*h within maxNumOfPixels: for
     * 4000x3000, ceil(sqrt(12,000,000 / 1,440,000)) = ceil(2.89) = 3; an image already under
     * budget gives 1. Every caller passes -1 for minSideLength, which leaves the upper bound at
     * 128, so the result is that lower bound.
     */
    private static int computeRawSampleSize(Options opts, int minSideLength, int maxNumOfPixels) {
        double w = (double) opts.outWidth;
        double h = (double) opts.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) maxNumOfPixels)));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)),
                Math.floor(h / ((double) minSideLength)));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        return minSideLength == -1 ? lowerBound : upperBound;
    }

    /**
     * Rotates by degree with filtering into a new bitmap sized to the rotated bounds; the source
     * is not recycled. Returns null for a null source or on OutOfMemoryError.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        Bitmap bitmap = null;
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate((float) degree);
        try {
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the same size, so the copy is mutable and in
     * that format whatever the source's config. Returns null for a null, empty or recycled source
     * or on OutOfMemoryError.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        Bitmap bmp = null;
        if (src == null || src.getHeight() <= 0 || src.getWidth() <= 0) {
            return null;
        }
        try {
            bmp = (src == null || src.isRecycled())
                    ? null
                    : Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
            if (bmp != null) {
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                canvas.drawBitmap(src, 0.0f, 0.0f, paint);
            }
            return bmp;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Clips rect to the bitmap bounds before cropping, and Rect.intersect writes the clipped
     * values back into the caller's rect. Example: a 100x100 bitmap with rect (50,50,200,200)
     * yields a 50x50 crop and leaves rect as (50,50,100,100). Returns null when rect lies wholly
     * outside, the source is null, or memory runs out.
     */
    public static Bitmap cropBitmap(Bitmap src, Rect rect) {
        Bitmap bitmap = null;
        if (src == null) {
            return null;
        }
        if (!rect.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return null;
        }
        try {
            bitmap = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height(), null, false);
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
    
    /**
     * Decodes a drawable resource, always through the bounds pass, with the default display's
     * width*height as the pixel budget; a 1080x1920 screen allows 2,073,600 pixels. Memory
     * failures are retried twice with a larger inSampleSize, after which null is returned.
     */
    public static Bitmap decodeResourceSampled(Context context, int resId) {
        Bitmap bitmap = null;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                int maxHeight = wm.getDefaultDisplay().getHeight();
                int maxWidth = wm.getDefaultDisplay().getWidth();
                Options opts = new Options();
                try {
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(context.getResources(), resId, opts);
                    if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
                        opts.inSampleSize = computePowerOfTwoSampleSize(opts, -1, maxWidth * maxHeight);
                        opts.inJustDecodeBounds = false;
                        opts.inScaled = false;
                        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
                    }
                } catch (OutOfMemoryError e1) {
                    try {
                        opts.inSampleSize++;
                        opts.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
                    } catch (OutOfMemoryError e2) {
                        try {
                            opts.inSampleSize++;
                            opts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
                        } catch (OutOfMemoryError e3) {
                            bitmap = null;
                        }
                    }
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Tries a plain decode of the asset first; only an OutOfMemoryError leads to the screen-sized
     * budget and retry ladder used by decodeResourceSampled. A missing asset returns null, and if
     * no WindowManager is available the stream is closed and null returned.
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeAssetSampled(Context context, String uri) {
        Bitmap bitmap = null;
        if (context != null && uri != null && uri.length() > 0) {
            AssetManager am = context.getAssets();
            InputStream is;
            try {
                is = am.open(uri);
            } catch (IOException e) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(is);
                // A close failure here is caught by the outer IOException handler and keeps the
                // decoded bitmap.
                is.close();
            } catch (OutOfMemoryError e2) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    int maxHeight = wm.getDefaultDisplay().getHeight();
                    int maxWidth = wm.getDefaultDisplay().getWidth();
                    Options opts = new Options();
                    opts.inJustDecodeBounds = true;
                    try {
                        // The stream was consumed by the failed decode, so each pass below first
                        // reads a freshly reopened one.
                        opts.inJustDecodeBounds = true;
                        is = reopenAsset(am, uri, is);
                        BitmapFactory.decodeStream(is, null, opts);
                        if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                            IoUtils.closeQuietly(is);
                            return null;
                        }
                        opts.inSampleSize = computePowerOfTwoSampleSize(opts, -1, maxWidth * maxHeight);
                        opts.inJustDecodeBounds = false;
                        opts.inScaled = false;
                        is = reopenAsset(am, uri, is);
                        bitmap = BitmapFactory.decodeStream(is, null, opts);
                    } catch (OutOfMemoryError e5) {
                        try {
                            opts.inSampleSize++;
                            opts.inJustDecodeBounds = false;
                            is = reopenAsset(am, uri, is);
                            bitmap = BitmapFactory.decodeStream(is, null, opts);
                        } catch (OutOfMemoryError e) {
                            try {
                                opts.inSampleSize++;
                                opts.inJustDecodeBounds = false;
                                is = reopenAsset(am, uri, is);
                                bitmap = BitmapFactory.decodeStream(is, null, opts);
                            } catch (OutOfMemoryError e4) {
                                bitmap = null;
                            }
                        }
                    }
                    // Closes whichever stream the last reopen produced; reopenAsset can have
                    // returned null.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e6) {
                    }
                } else {
                    try {
                        is.close();
                    } catch (IOException e8) {
                    }
                }
            } catch (IOException e3) {
            }
        }
        return bitmap;
    }
    
    /**
     * Closes the previous stream quietly and opens the asset again from its start; returns null if
     * it can no longer be opened.
     */
    private static InputStream reopenAsset(AssetManager am, String uri, InputStream is) {
        IoUtils.closeQuietly(is);
        try {
            return am.open(uri);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Mutable width/height pair used as a scaling target and as computeScaleSize's result; the
     * constructor takes width first.
     */
    public static class ImageSize {
        public int height;
        public int width;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
