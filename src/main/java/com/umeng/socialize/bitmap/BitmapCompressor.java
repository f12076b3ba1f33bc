/*
 * Turns images from bitmaps, drawable or raw resources, files and byte arrays into encoded bytes,
 * and can shrink them below a byte limit by lowering quality or scaling down. getCompressedBytes
 * is the size-limited entry point: it measures the media through getDataSize, then picks the
 * scaling loop or compressToSize by the media's compressStyle. fileToBytes runs through
 * compressFile, which reads via FileCache and, for most types, re-encodes with a sample size from
 * calculateOptions. Failures are logged through ContextInitializer, and each path then returns
 * MacUtils.getMacBytes(), null or an empty array instead of throwing. The static initializer runs
 * before any method, and saveToFile writes into a file created by FileCache.
 */
package com.umeng.socialize.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.umeng.socialize.bitmap.io.CacheCleaner;
import com.umeng.socialize.bitmap.io.CacheConfig;
import com.umeng.socialize.bitmap.io.FileCache;
import com.umeng.socialize.bitmap.io.ImageTypeDetector;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.net.request.NetUtils;
import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;
import com.umeng.socialize.utils.ImageChecker;
import com.umeng.socialize.utils.MacUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompressor
{
    static {
        // Runs once when the class is first loaded, so it happens before any caller reaches
        // saveToFile or the other methods.
        CacheCleaner.initCacheDir();
    }

    /**
     * Returns null for a null or recycled bitmap. Quality stays 100 unless the bitmap's in-memory
     * size in KB (row bytes times height, divided by 1024) exceeds CacheConfig.SIZE_LIMIT; then it
     * is scaled by the ratio of the limit to that size. Any exception is logged and
     * MacUtils.getMacBytes() is returned instead.
     */
    private static byte[] compressBitmap(final Bitmap bitmap, final Bitmap.CompressFormat compressFormat) {
        byte[] macBytes = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                final int n = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                int n2 = 100;
                if (n > CacheConfig.SIZE_LIMIT) {
                    n2 = (int)(100 * (CacheConfig.SIZE_LIMIT / n));
                }
                if (bitmap != null) {
                    bitmap.compress(compressFormat, n2, byteArrayOutputStream);
                }
                macBytes = byteArrayOutputStream.toByteArray();
            }
            catch (Exception ex) {
                ContextInitializer.logError(ErrorCode.ImageError.COMPRESS_BITMAP_FAILED, ex);
                macBytes = MacUtils.getMacBytes();
            }
            finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    }
                    catch (IOException ex2) {
                        ContextInitializer.logError(ErrorCode.ImageError.CLOSE_STREAM_FAILED, ex2);
                    }
                }
            }
        }
        return macBytes;
    }

    // sample size that keeps the decoded image within the media size limits
    private static BitmapFactory.Options calculateOptions(final byte[] array) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(array, 0, array.length, options);
        final int n = (int)Math.ceil(options.outWidth / ImageMedia.MAX_WIDTH);
        final int n2 = (int)Math.ceil(options.outHeight / ImageMedia.MAX_HEIGHT);
        if (n2 > 1 && n > 1) {
            if (n2 > n) {
                options.inSampleSize = n2;
            }
            else {
                options.inSampleSize = n;
            }
        }
        else if (n2 > 2) {
            options.inSampleSize = n2;
        }
        else if (n > 2) {
            options.inSampleSize = n;
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * A null media gives MacUtils.getMacBytes(). Missing bytes, or a size already below n, return
     * the bytes unchanged. A QUALITY style goes to compressToSize; any other style shrinks the
     * pixel dimensions instead.
     */
    public static byte[] getCompressedBytes(final ImageMedia mediaImage, final int n) {
        byte[] macBytes;
        if (mediaImage == null) {
            macBytes = MacUtils.getMacBytes();
        }
        else if (mediaImage.toBytes() == null || getDataSize(mediaImage) < n) {
            macBytes = mediaImage.toBytes();
        }
        else if (mediaImage.compressStyle != ImageMedia.CompressStyle.QUALITY) {
            try {
                byte[] bytes = mediaImage.toBytes();
                Bitmap decodeByteArray;
                if (bytes == null) {
                    bytes = new byte[1];
                }
                else {
                    if (bytes.length <= 0) {
                        return mediaImage.toBytes();
                    }
                    decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byteArrayOutputStream.write(bytes, 0, bytes.length);
                    // Each pass scales both sides by sqrt(current length / n), so the area shrinks
                    // roughly by that ratio. For example, 400,000 bytes with n = 100,000 gives
                    // sqrt(4) = 2, which halves width and height. bytes is refreshed after each
                    // encode, so the next pass uses the new length, and quality stays at 100.
                    while (byteArrayOutputStream.toByteArray().length > n) {
                        final double sqrt = Math.sqrt(1.0 * bytes.length / n);
                        decodeByteArray = Bitmap.createScaledBitmap(decodeByteArray, (int)(decodeByteArray.getWidth() / sqrt), (int)(decodeByteArray.getHeight() / sqrt), true);
                        // compress appends to the stream, so it is cleared first; otherwise the
                        // length check would count earlier attempts.
                        byteArrayOutputStream.reset();
                        if (decodeByteArray != null) {
                            decodeByteArray.compress(mediaImage.compressFormat, 100, byteArrayOutputStream);
                            bytes = byteArrayOutputStream.toByteArray();
                        }
                    }
                    if (byteArrayOutputStream.toByteArray().length > n) {
                        bytes = null;
                    }
                }
                macBytes = bytes;
            }
            catch (Throwable t) {
                ContextInitializer.logThrowable(t);
                macBytes = MacUtils.getMacBytes();
            }
        }
        else {
            macBytes = compressToSize(mediaImage.toBytes(), n, mediaImage.compressFormat);
        }
        return macBytes;
    }

    public static byte[] downloadBytes(final String s) {
        return NetUtils.getBytes(s);
    }

    /**
     * Returns null for null input; BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap decodeBitmap(final byte[] array) {
        Bitmap decodeByteArray;
        if (array != null) {
            decodeByteArray = BitmapFactory.decodeByteArray(array, 0, array.length);
        }
        else {
            decodeByteArray = null;
        }
        return decodeByteArray;
    }

    /**
     * Returns null only when creating the cache file throws IOException. Write errors are logged
     * inside writeBytesToFile, which still returns the file.
     */
    public static File saveToFile(final byte[] array) {
        try {
            return writeBytesToFile(array, FileCache.getInstance().createCacheFile());
        }
        catch (IOException ex) {
            ContextInitializer.logError(ErrorCode.ImageError.SAVE_FILE_FAILED, ex);
            return null;
        }
    }

    /**
     * The file is returned even when the write fails, so callers may get an empty or partial file.
     * The stream is closed in finally in every case.
     */
    private static File writeBytesToFile(final byte[] array, final File file) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(array);
        }
        catch (Exception ex) {
            ContextInitializer.logError(ErrorCode.ImageError.WRITE_FILE_FAILED, ex);
        }
        finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                }
                catch (IOException ex2) {
                    ContextInitializer.logError(ErrorCode.ImageError.CLOSE_STREAM_FAILED, ex2);
                }
            }
        }
        return file;
    }

    public static byte[] bitmapToBytes(final Bitmap bitmap, final Bitmap.CompressFormat compressFormat) {
        return compressBitmap(bitmap, compressFormat);
    }

    /**
     * Renders the drawable at its intrinsic size onto a fresh canvas. Opacity -1
     * (PixelFormat.OPAQUE) needs no alpha, so RGB_565 is used; everything else gets ARGB_8888.
     */
    private static Bitmap drawableToBitmap(final Drawable drawable) {
        final int intrinsicWidth = drawable.getIntrinsicWidth();
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap.Config config;
        if (drawable.getOpacity() != -1) {
            config = Bitmap.Config.ARGB_8888;
        }
        else {
            config = Bitmap.Config.RGB_565;
        }
        final Bitmap bitmap2 = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
        final Canvas canvas = new Canvas(bitmap2);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap2;
    }

    /**
     * With b false, the resource is loaded as a Drawable, rendered and encoded at quality 100.
     * With b true, it is decoded straight from the raw stream as RGB_565. Only Errors such as
     * OutOfMemoryError are caught here, giving an empty array; exceptions propagate to the caller.
     */
    public static byte[] resourceToBytes(final Context context, final int n, final boolean b, final Bitmap.CompressFormat compressFormat) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] cloneableCompressedBytes;
        if (!b) {
            final Resources resources = context.getResources();
            Drawable drawable;
            // The two-argument getDrawable with a theme exists from API 21; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = resources.getDrawable(n, null);
            }
            else {
                drawable = resources.getDrawable(n);
            }
            final Bitmap drawableToBitmap = drawableToBitmap(drawable);
            if (drawableToBitmap != null) {
                drawableToBitmap.compress(compressFormat, 100, byteArrayOutputStream);
            }
            cloneableCompressedBytes = byteArrayOutputStream.toByteArray();
        }
        else {
            cloneableCompressedBytes = new byte[0];
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                final InputStream rawStream = context.getResources().openRawResource(n);
                final Bitmap decodeStream;
                try {
                    decodeStream = BitmapFactory.decodeStream(rawStream, null, options);
                }
                finally {
                    // Closing in finally releases the resource stream even when decodeStream
                    // throws.
                    try {
                        rawStream.close();
                    }
                    catch (IOException ex) {
                        ContextInitializer.logError(ErrorCode.ImageError.CLOSE_STREAM_FAILED, ex);
                    }
                }
                if (decodeStream != null) {
                    decodeStream.compress(compressFormat, 100, byteArrayOutputStream);
                }
                return byteArrayOutputStream.toByteArray();
            }
            catch (Error error) {
                ContextInitializer.logError(ErrorCode.ImageError.DECODE_RESOURCE_FAILED, error);
            }
        }
        return cloneableCompressedBytes;
    }

    public static byte[] fileToBytes(final File file, final Bitmap.CompressFormat compressFormat) {
        return compressFile(file, compressFormat);
    }

    /**
     * Returns whatever ImageTypeDetector.detectImageType reports for the bytes.
     */
    public static String computeHash(final byte[] array) {
        return ImageTypeDetector.detectImageType(array);
    }

    /**
     * File-sourced media are measured with fileSize; all others use the byte length, where null
     * counts as 0.
     */
    public static int getDataSize(final ImageMedia mediaImage) {
        int size;
        if (mediaImage.getSourceType() == ImageMedia.SOURCE_FILE) {
            size = fileSize(mediaImage.asFile());
        }
        else {
            size = sizeOf(mediaImage.toBytes());
        }
        return size;
    }

    /**
     * Returns null when the file is null, does not exist, or ImageChecker rejects its bytes. Bytes
     * whose detected type equals ImageTypeDetector.FORMAT_NAMES[1] are returned as read; every
     * other type is decoded and re-encoded through recompress.
     */
    private static byte[] compressFile(final File file, final Bitmap.CompressFormat compressFormat) {
        byte[] array = null;
        if (file != null) {
            if (file.getAbsoluteFile().exists()) {
                final byte[] readFileBytes = FileCache.getInstance().readFileBytes(file);
                if (ImageChecker.isValid(readFileBytes)) {
                    if (!ImageTypeDetector.FORMAT_NAMES[1].equals(ImageTypeDetector.detectImageType(readFileBytes))) {
                        return recompress(readFileBytes, compressFormat);
                    }
                    return readFileBytes;
                }
            }
        }
        return array;
    }

    /**
     * Decodes with the sample size from calculateOptions and re-encodes at quality 100. The bitmap
     * is recycled right away to free its pixels. If decoding yields null, the result is an empty
     * array; an exception yields null.
     */
    private static byte[] recompress(final byte[] array, final Bitmap.CompressFormat compressFormat) {
        byte[] byteArray = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            final BitmapFactory.Options options = calculateOptions(array);
            final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(array, 0, array.length, options);
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (decodeByteArray != null) {
                decodeByteArray.compress(compressFormat, 100, byteArrayOutputStream);
                decodeByteArray.recycle();
                System.gc();
            }
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            ContextInitializer.logError(ErrorCode.ImageError.RECOMPRESS_FAILED, ex);
        }
        finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                }
                catch (IOException ex2) {
                    ContextInitializer.logError(ErrorCode.ImageError.CLOSE_STREAM_FAILED, ex2);
                }
            }
        }
        return byteArray;
    }

    /**
     * Input that is null or shorter than n is returned unchanged. Note that an input exactly n
     * long is still compressed.
     */
    public static byte[] compressToSize(final byte[] array, final int n, final Bitmap.CompressFormat compressFormat) {
        boolean b = false;
        byte[] byteArray = array;
        if (array != null && array.length >= n) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(array, 0, array.length);
            int i = 1;
            // lower the quality step by step until the output is smaller than the limit
            while (!b && i <= 10) {
                // Quality drops geometrically: i = 1 gives 80, i = 2 gives 64, i = 3 gives 51, and
                // i = 10 gives 10.
                final int n2 = (int)(Math.pow(0.8, i) * 100.0);
                if (decodeByteArray != null) {
                    decodeByteArray.compress(compressFormat, n2, byteArrayOutputStream);
                }
                // Success leaves the stream holding that attempt. The continue skips the reset,
                // and the loop then exits because b is true.
                if (byteArrayOutputStream != null && byteArrayOutputStream.size() < n) {
                    b = true;
                    continue;
                }
                // A failed attempt is cleared so the next one starts from empty. After ten
                // failures the stream is therefore empty and an empty array is returned.
                byteArrayOutputStream.reset();
                ++i;
            }
            if (byteArrayOutputStream != null) {
                byteArray = byteArrayOutputStream.toByteArray();
                if (decodeByteArray != null && !decodeByteArray.isRecycled()) {
                    decodeByteArray.recycle();
                }
                // An empty result comes either from ten failed attempts or from a bitmap that
                // could not be decoded, whose empty output already counts as under n.
                if (byteArray != null && byteArray.length <= 0) {
                    ContextInitializer.logMessage(ErrorCode.ImageError.EMPTY_RESULT);
                }
            }
        }
        return byteArray;
    }

    /**
     * Returns 0 for null, so callers never need a null check.
     */
    private static int sizeOf(final byte[] array) {
        int length;
        if (array != null) {
            length = array.length;
        }
        else {
            length = 0;
        }
        return length;
    }

    /**
     * Uses FileInputStream.available() as the size. A null file or any failure while opening gives
     * 0, and try-with-resources closes the stream.
     */
    private static int fileSize(final File file) {
        if (file != null) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                return inputStream.available();
            }
            catch (Throwable t) {
                ContextInitializer.logError(ErrorCode.ImageError.FILE_SIZE_FAILED, t);
            }
        }
        return 0;
    }
}
